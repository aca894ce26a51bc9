/*
 * Menu screen with three image buttons: add a doctor, modify a doctor through ActivityDocModify,
 * or go home. All navigation runs in the shared onTouch handler, which dims the pressed image and
 * acts only when the finger lifts inside it. Going home also finishes this screen, while the other
 * two leave it on the back stack.
 */
package com.example.wellcurelabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

public class ActivityEditDoc extends Activity implements View.OnTouchListener, View.OnClickListener{
	
	Button btnBack;
	ImageView imgAddDoc,imgModifyDoc,imgHome;
	String strDoc_Code = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_editdoc);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);
		
		// All three images share this activity as touch and click listener, and onTouch tells them
		// apart by view id.
		imgAddDoc=(ImageView) findViewById(R.id.imgAddDoctor);
		imgModifyDoc=(ImageView) findViewById(R.id.imgModifyDoc);
		imgAddDoc.setOnTouchListener(this);
		imgModifyDoc.setOnTouchListener(this);
		imgAddDoc.setOnClickListener(this);
		imgModifyDoc.setOnClickListener(this);
		
		
		btnBack = (Button) findViewById(R.id.btnBack);
		imgHome=(ImageView) findViewById(R.id.imgHome);
		imgHome.setOnTouchListener(this);
		imgHome.setOnClickListener(this);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
	}
	
	/**
	 * Returning true consumes every touch, so the empty onClick never runs. Navigation happens
	 * here on ACTION_UP inside the image.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {

		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			((android.widget.ImageView) v).setImageAlpha(100);
			break;

		case MotionEvent.ACTION_MOVE:
			// Moving out of the image restores full opacity, so the user can see that lifting
			// there will not count.
			if (e.getX() > 0 && e.getX() < v.getWidth() && e.getY() > 0
					&& e.getY() < v.getHeight()) {
				((android.widget.ImageView) v).setImageAlpha(100);
			} else
				((android.widget.ImageView) v).setImageAlpha(255);
			break;
		case MotionEvent.ACTION_UP:
			((android.widget.ImageView) v).setImageAlpha(255);
			// lifted outside the image: the press was cancelled
			if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;
			if (v.getId() == R.id.imgHome) {
				Intent act= new Intent(this,HomeActivity.class);
				startActivity(act);
				finish();
			}
			else if (v.getId() == R.id.imgAddDoctor) {
				Intent act= new Intent(this,ActivityAddDoctors.class);
				startActivity(act);
			}
			else if (v.getId() == R.id.imgModifyDoc) {
				Intent act= new Intent(this,ActivityDocModify.class);
				startActivity(act);
			}
			
			break;
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	 
		@Override
		protected void onDestroy() {
			super.onDestroy();
			overridePendingTransition(R.anim.anim_slide_in_right,
					R.anim.anim_slide_out_right);
		}
		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			overridePendingTransition(R.anim.anim_slide_in_right,
					R.anim.anim_slide_out_right);
		}

}
