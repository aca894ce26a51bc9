/*
 * Shows the about screen with a slide-in transition, plus a button that opens a mail app with a
 * draft to a fixed mailto address.
 */
package com.example.wellcurelabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ActivityAboutUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		// Called right after setContentView in onCreate so these slide animations replace the
		// default opening transition.
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

		Button btnContactUs = (Button) findViewById(R.id.btnContactUs);
		btnContactUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Write a mail to the company
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:sender@mail.example")));
			}
		});
	}
}
