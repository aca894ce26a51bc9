/*
 * Records one visit to a doctor, filled from the launching intent's extras and from Global. The
 * user can pick a time, rate the doctor and tick whether the chemist was met or the call was with
 * RSM. onCreate stores the last GPS fix in Global, and submit checks connectivity before starting
 * InsertFollowup. InsertFollowup reads the screen in onPreExecute and sends it from doInBackground
 * through JSONParser. onPostExecute marks the doctor followed in local SQLite only when the
 * backend's success value is 1. The time label holds the time that is actually sent.
 */
package com.example.wellcurelabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.network.DetectConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the visit of the doctor picked in DoctorsList: time, rating, remarks, chemist met,
 * call with RSM and GPS position.
 */
public class ActivityFollowup extends Activity implements View.OnTouchListener, View.OnClickListener {

	/**
	 * Built once from Global.myPHP_url when the class is initialised, so a later change to that
	 * field does not reach this URL.
	 */
	private static String url_insert_followup = Global.myPHP_url + "insertFollowup.php";
	private static final String TAG_SUCCESS = "success";

	JSONParser jParser = new JSONParser();
	private ProgressDialog pDialog;
	/**
	 * Stays 0 until a backend answer with a success field is parsed; written in doInBackground on
	 * the background thread and read in onPostExecute on the UI thread.
	 */
	private int jsonResponse = 0;

	TextView lblSelectedLocation, txtSelectedDoctorHeading, tvDate, tvTime, txtGeo;
	ImageView imgHome, imgTimePicker;
	Button btnBack, btnSubmit;
	RatingBar rbDoctor;
	EditText txtRemarks;
	CheckBox chkChemist, chkCallwithRSM;
	/**
	 * Only strSpeciality starts as empty, so the heading shows "()" when Global's doctor info
	 * lacks that field; the other strings are set in onCreate.
	 */
	String strDocName, strDocCode, strLocation, strDate, strChemist, strSpeciality = "";
	/**
	 * Computed once in InsertFollowup.onPreExecute, so the request and the local UPDATE use the
	 * same remarks and date text.
	 */
	String strFollowupDate, strRemarks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_followup);
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

		Bundle bnd = getIntent().getExtras();
		// Doc_Name, Doc_Code, Location and dtDate must be in the extras, because toString is
		// called on the result; only Chemist falls back to empty.
		strDocName = bnd.getCharSequence("Doc_Name").toString();
		strDocCode = bnd.getCharSequence("Doc_Code").toString();
		strLocation = bnd.getCharSequence("Location").toString();
		strDate = bnd.getCharSequence("dtDate").toString();
		strChemist = bnd.getCharSequence("Chemist", "").toString();
		// empID, code, name, clinic phone, speciality, location
		String[] arrDocInfo = Global.getSelectedDoctorInfo().split(",");
		// A string with fewer than five comma-separated parts, for example four, leaves the
		// speciality empty instead of indexing past the array.
		if (arrDocInfo.length > 4) {
			strSpeciality = arrDocInfo[4];
		}

		lblSelectedLocation = (TextView) findViewById(R.id.lblSelectedLocation);
		txtSelectedDoctorHeading = (TextView) findViewById(R.id.txtSelectedDoctorHeading);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvTime = (TextView) findViewById(R.id.tvTime);
		txtGeo = (TextView) findViewById(R.id.txtGeo);
		rbDoctor = (RatingBar) findViewById(R.id.rbDoctor);
		txtRemarks = (EditText) findViewById(R.id.txtRemarks);
		chkChemist = (CheckBox) findViewById(R.id.chkChemist);
		chkCallwithRSM = (CheckBox) findViewById(R.id.chkCallwithRSM);

		lblSelectedLocation.setText("Location : " + strLocation);
		txtSelectedDoctorHeading.setText(strDocName + " (" + strSpeciality + ")");
		tvDate.setText(strDate);
		chkChemist.setText("Met Chemist : " + strChemist);

		// No time chosen yet: the current time is shown and sent
		Global.setTime(-1, -1);
		// The label starts at the current time, zero-padded as HH:mm, so 9:05 shows as "09:05";
		// onPreExecute later reads this label, not Global's time.
		Calendar now = Calendar.getInstance();
		tvTime.setText(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));

		// Last known GPS position of the device, empty without a fix
		Global.setGPSLocation("");
		// Without location permission getLastKnownLocation throws SecurityException; the catch
		// keeps the empty position set above, so GPS_Location is sent empty.
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (loc != null) {
				// Stored as latitude and longitude in Double's default text form, so 9.5 and 76.25
				// become "9.5,76.25".
				Global.setGPSLocation(loc.getLatitude() + "," + loc.getLongitude());
			}
		} catch (SecurityException e) {
			Log.d("GPS", "no permission");
		}
		txtGeo.setText(Global.getGPSLocation());

		imgHome = (ImageView) findViewById(R.id.imgHome);
		// The home image has both listeners; onTouch handles its press and navigation, and onClick
		// ignores it because it acts only on imgTimePicker.
		imgHome.setOnTouchListener(this);
		imgHome.setOnClickListener(this);
		imgTimePicker = (ImageView) findViewById(R.id.imgTimePicker);
		imgTimePicker.setOnClickListener(this);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back closes the screen without saving anything.
				finish();
			}
		});

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Connectivity is checked again on every press and stored in Global before
				// choosing between the alert and the upload.
				Global.setNetConnectionStatus(DetectConnection.checkInternetConnection(ActivityFollowup.this));
				if (!Global.getNetConnectionStatus()) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityFollowup.this);
					builder1.setTitle("Internet Connection");
					builder1.setMessage("Internet Connection is not available.");
					builder1.setCancelable(true);
					builder1.setNeutralButton(android.R.string.ok,
					        new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int id) {
					                // With no connection, confirming the alert also closes this
					                // screen, so what was entered is not kept.
					                dialog.cancel();
									finish();
					            }
					        });
					AlertDialog alert11 = builder1.create();
		            alert11.show();
				} else {
					// A new task is created for each press because an AsyncTask instance can be
					// executed only once.
					new InsertFollowup().execute();
				}
			}
		});
	}

	/**
	 * Sends the visit to insertFollowup.php. On success the local row of the doctor becomes
	 * followed, with its remarks and date.
	 */
	class InsertFollowup extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ActivityFollowup.this);
			pDialog.setMessage("Saving Follow-up, Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();

			// dtDate is dd-MM-yyyy, the backend takes yyyy-MM-dd HH:mm:ss
			String[] arrDate = strDate.split("-");
			String strTime = tvTime.getText().toString();
			// dtDate split on "-" gives day, month and year, which are reversed; with a 09:05
			// label the result is year-month-day followed by " 09:05:00". A dtDate with fewer than
			// two dashes throws here.
			strFollowupDate = arrDate[2] + "-" + arrDate[1] + "-" + arrDate[0] + " " + strTime + ":00";
			// Reading the text views here, on the UI thread, fixes their values before the
			// background request starts.
			strRemarks = txtRemarks.getText().toString();
		}

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// All fields travel as GET query parameters; the rating is truncated to an int, so 3.5
			// stars sends "3", and each checkbox becomes "y" or "n".
			params.add(new BasicNameValuePair("Emp_Code", Global.getEmpID()));
			params.add(new BasicNameValuePair("Doc_Code", strDocCode));
			params.add(new BasicNameValuePair("Location", strLocation));
			params.add(new BasicNameValuePair("FollowUpDate", strFollowupDate));
			params.add(new BasicNameValuePair("Remarks", strRemarks));
			params.add(new BasicNameValuePair("GPS_Location", Global.getGPSLocation()));
			params.add(new BasicNameValuePair("meet_chemist", chkChemist.isChecked() ? "y" : "n"));
			params.add(new BasicNameValuePair("rating", String.valueOf((int) rbDoctor.getRating())));
			params.add(new BasicNameValuePair("callWithRSM", chkCallwithRSM.isChecked() ? "y" : "n"));

			// JSONParser returns an empty object when the request or parse fails; getInt then
			// throws JSONException, which is only printed and leaves jsonResponse unchanged.
			JSONObject json = jParser.makeHttpRequest(url_insert_followup, "GET", params);
			Log.d("Insert Followup Response", json.toString());
			try {
				jsonResponse = json.getInt(TAG_SUCCESS);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			// Only a success value of exactly 1 counts. Any other value keeps the screen open with
			// its input, so the user can submit again.
			if (jsonResponse == 1) {
				// Updates the doctor's row in the local to-follow-up table, matched by code, with
				// the same remarks and date string that were sent, using bound arguments.
				SQLiteDatabase db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
				db.execSQL("UPDATE DoctorsList2BFollowedUp SET Followed=1, Remarks=?, Followed_Up_Date=? WHERE Code=?",
						new Object[] { strRemarks, strFollowupDate, strDocCode });
				db.close();
				Toast.makeText(getApplicationContext(), "Follow-up has been saved...", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "Follow-up could not be saved!", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// ACTION_DOWN dims the image to alpha 100 of 255 as press feedback, and ACTION_UP restores
		// full opacity before the lift position is checked.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			((ImageView) v).setImageAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			((ImageView) v).setImageAlpha(255);
			// lifted outside the image: the press was cancelled
			if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;
			// Only the home image navigates: it starts HomeActivity and finishes this screen so it
			// is not left beneath home.
			if (v.getId() == R.id.imgHome) {
				Intent act = new Intent(this, HomeActivity.class);
				startActivity(act);
				finish();
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still runs
		// and reaches onClick.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the time-picker image is handled here; a click on the home image does nothing.
		if (v == imgTimePicker) {
			// A fresh dialog is built on every click. Set stores the picked time in Global and
			// writes it to the label. Cancel closes it and leaves the label as it was.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_datepickert);
			final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
			((Button) dialog.findViewById(R.id.btnSet)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// TimePicker.getHour and getMinute need API level 23; hour 9 and minute 5 are
					// shown as "09:05".
					Global.setTime(timePicker.getHour(), timePicker.getMinute());
					tvTime.setText(String.format("%02d:%02d", Global.getHours(), Global.getMinutes()));
					dialog.dismiss();
				}
			});
			((Button) dialog.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving plays the right-hand slide animations, the reverse of the left-hand ones used on
		// entry.
		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}
}
