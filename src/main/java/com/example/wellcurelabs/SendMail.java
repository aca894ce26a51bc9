/*
 * Screen that mails a login and password to the address passed in. onCreate reads the Login, PWD
 * and Email extras from the starting Intent and builds a two-line body from the first two. It then
 * shows the address and splits it into a recipient list. The Send button hands the recipients and
 * body to SendMailTask. All three extras must be present, since a missing one makes the toString
 * call throw.
 */
package com.example.wellcurelabs;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.email.SendMailTask;

import java.util.Arrays;
import java.util.List;

public class SendMail extends Activity {
	
	String strLogin;
	String strPSW;
	String strEmailID;
	List<String> toEmailList;
	String strMailBody;
	
	TextView txtMailID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpassword);
		
		//Set the action bar title and subtitle
				ActionBar actionBar = getActionBar();
				actionBar.setTitle("MEDIREP");
				actionBar.setSubtitle(Html.fromHtml("<small>Laboratories PVT. LTD.</small>"));
				
		overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left); 
		
		Intent i = getIntent();
		
		strLogin = i.getExtras().getString("Login").toString();
		strPSW = i.getExtras().getString("PWD").toString();
		strEmailID = i.getExtras().getString("Email").toString();
		
		strMailBody = "Login: " + strLogin + "\n";
		strMailBody = strMailBody + "Password: " + strPSW + "\n";
		
		txtMailID = (TextView) findViewById(R.id.txtEmail);
		txtMailID.setText(strEmailID);
		
		//Converting string to list by split with respect to "," delimiter
		toEmailList = Arrays.asList(strEmailID.split("\\s*,\\s*"));
		// The split pattern also drops spaces around each comma, so an Email value of "x , y"
		// becomes [x, y]; a value with no comma gives a one-element list.
		Log.i("SendMail", "To List: " + toEmailList);
		
		//Initializing button for send mail
		Button sendBtn = (Button) findViewById(R.id.btnSend);
		
		// The click runs after onCreate has finished, so it uses the recipient list and body
		// already stored in fields.
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			//SendMailTask sends the mail in the background
				new SendMailTask(SendMail.this).execute("sender@mail.example", 
								"YOUR_MAIL_PASSWORD", toEmailList, "Forgot Password", strMailBody);
				}
		});
		
	}

}
