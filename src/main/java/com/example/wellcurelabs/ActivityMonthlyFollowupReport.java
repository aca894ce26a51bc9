/*
 * Shows one employee's follow-ups for one month as a list fetched from the server. onCreate reads
 * the employee code, name and month from the launching intent, fills the name label and starts
 * GetFollowupReport. The task sends the code and month as GET parameters and keeps the returned
 * array and success flag in fields. On the UI thread, onPostExecute passes the array to
 * fncGetDoctorsList, which builds DoctorsListInfo items and sets the called/total label, then
 * binds them through MonthlyReportAdapter. The home image dims while pressed and opens
 * HomeActivity only when released inside its bounds.
 */
package com.example.wellcurelabs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMonthlyFollowupReport extends Activity implements OnTouchListener, OnClickListener{
	Button btnBack;
	ImageView imgHome;
	private ProgressDialog pDialog;
	// Creating JSONParser object
	JSONParser jParser = new JSONParser();
	/**
	 * Set by doInBackground only when the server answers with success 1, and read in onPostExecute
	 * on the UI thread.
	 */
	JSONArray jsonarrReports = null;
	// url to get the monthly followup report
	private static String url_followup_report = Global.myPHP_url + "monthlyreport.php";
	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_FOLLOWUP_REPORT = "followupReport";
	public String empCode = "", followupDate = "";
	String strEmpCode, strEmpName, strFollowupMonth;
	TextView lblEmpName, lblTotal;
	/**
	 * results is rebuilt on each fncGetDoctorsList call, and reportResults receives that same list
	 * for the adapter.
	 */
	ArrayList<DoctorsListInfo> results, reportResults;
	ListView lstReport;
	MonthlyReportAdapter reportAdapter;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_monthly_report);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left); 
        Log.d("activity_monthly_report ", "Start");

        Intent i = getIntent();
		// The launching intent must carry EmpCode, EmpName and Month string extras; if one is
		// missing, toString throws NullPointerException here.
		strEmpCode = i.getExtras().getString("EmpCode").toString();
		strEmpName = i.getExtras().getString("EmpName").toString();
		strFollowupMonth = i.getExtras().getString("Month").toString(); 
		
        lblEmpName = (TextView) findViewById(R.id.lblEmpName);
        lblEmpName.setText(": " + strEmpName);
        
        lblTotal = (TextView) findViewById(R.id.lblTotal);
		
		// execute shows the dialog at once, but the result arrives on the UI thread only after
		// onCreate returns, so the views and listeners set below are ready by then.
		new GetFollowupReport().execute();
		
	    btnBack = (Button) findViewById(R.id.btnBack);
	    
	    imgHome = (ImageView) findViewById(R.id.imgHome);
		imgHome.setOnTouchListener(this);
		imgHome.setOnClickListener(this);
	    
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
    }
    
    /**
	 * Background Async Task to load the monthly followup report by making HTTP Request
	 * */
	class GetFollowupReport extends AsyncTask<String, String, String> {
		/**
		 * Shared between the background step and onPostExecute, and stays 0 unless the server
		 * returns exactly 1.
		 */
		int success = 0;
		
		@Override 
		protected void onPreExecute() { 
			super.onPreExecute(); 
			pDialog = new ProgressDialog(ActivityMonthlyFollowupReport.this); 
			pDialog.setMessage("Getting report, Please wait...");
			pDialog.setIndeterminate(false); 
			// The user cannot dismiss the dialog while the request is running.
			pDialog.setCancelable(false); 
			pDialog.show(); 
		} 
	 
		@Override 
		protected String doInBackground(String... args) {  
			// Building Parameters 
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			params.add(new BasicNameValuePair("empCode", strEmpCode));
			params.add(new BasicNameValuePair("month", strFollowupMonth));
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_followup_report, "GET", params);
			// Check your log cat for JSON reponse
			Log.d("Search doctors: ", json.toString()); 
			try { 
				// Checking for SUCCESS TAG
				success = json.getInt(TAG_SUCCESS);
				Log.d("success: ", ""+success);
				
				// Any other value leaves jsonarrReports null, so onPostExecute shows the toast
				// instead of a list.
				if (success == 1) { 
					jsonarrReports = json.getJSONArray(TAG_FOLLOWUP_REPORT); 
		 		}
			} catch(JSONException e) { 
				Log.d("Record not Found!", "Record not Found!");
				e.printStackTrace(); 
				// A missing success field or a missing followupReport array both end here, and
				// resetting to 0 sends onPostExecute down the toast path.
				success = 0;
			} 
			// onPostExecute ignores this value and decides by the success field.
			return "success"; 

	 	}

		/** 
		* After completing background task Dismiss the progress dialog and show the report 
		**/ 
		protected void onPostExecute(String file_url) { 
			// dismiss the dialog after getting the report 
			pDialog.dismiss(); 
			if (success == 1) {
				reportResults = fncGetDoctorsList(jsonarrReports);
				
				lstReport = (ListView) findViewById(R.id.lstReportResult);
		    	reportAdapter = new MonthlyReportAdapter(ActivityMonthlyFollowupReport.this, reportResults); 
				
	        	lstReport.setAdapter(reportAdapter);
			}else{
	        	Toast.makeText(getApplicationContext(), "Record not Found!", Toast.LENGTH_LONG).show();
			}
		} 
	 
	}
		
	

	/**
	 * Converts pixels to dp, the inverse of GetPixelFromDips: 15 at density 1.5 gives 10, and
	 * adding 0.5 then truncating gives 10. The rounding holds only for non-negative input.
	 */
	public int GetDipsFromPixel(float pixels){
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the pixels to dps, based on density scale
		return (int) (pixels / scale + 0.5f);
	}

	public boolean onTouch(View v, MotionEvent e) {
		switch(e.getAction()){

		case MotionEvent.ACTION_DOWN: 
			((ImageView) v).setImageAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			((ImageView) v).setImageAlpha(255);
			// lifted outside the image: the press was cancelled
			if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;
			if (v.getId() == R.id.imgHome) {
				Intent act = new Intent(ActivityMonthlyFollowupReport.this, HomeActivity.class);
				startActivity(act);
				finish();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Keeps the dim state in step with the finger: on a 48-pixel-wide image, x = 50 is
			// outside, so full alpha is restored.
			if (e.getX() > 0 && e.getX() < v.getWidth() && e.getY() > 0 && e.getY() < v.getHeight()) {
				((ImageView) v).setImageAlpha(100);
			}else{
				((ImageView) v).setImageAlpha(255);
			}
			break;
		}
		// Returning false passes the event on to the view's own handling, so the click listener
		// still receives it.
		return false;
	}

	@Override
	public void onClick(View arg0) {
		
	}

	/**
	 * The inverse of GetDipsFromPixel: 10 dp at density 1.5 gives 15, plus 0.5 gives 15.5, and
	 * truncation gives 15.
	 */
	public int GetPixelFromDips(float pixels){
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	private ArrayList<DoctorsListInfo> fncGetDoctorsList(JSONArray jsonDoctors) {
		// Counts entries that have no usable callCount, for the label set at the end.
		int iCalled = 0;
		results = new ArrayList<DoctorsListInfo>();
		try {
			DoctorsListInfo dli = new DoctorsListInfo();
			// A JSONException on any item ends the loop, and the items added before it are still
			// returned.
			for(int i = 0; i < jsonDoctors.length(); i++){
				JSONObject c = jsonDoctors.getJSONObject(i);
				dli = new DoctorsListInfo();
				// Storing each json item values in variable
				dli.setCode(c.getString("Code"));
				dli.setName(c.getString("Name"));
				// optString returns "" for a missing key and the text "null" for a JSON null, so
				// both {"Speciality": null} and a missing key give "N/A".
				if(c.optString("Speciality")!=null && !"null".equals(c.optString("Speciality")) && c.optString("Speciality").length()!=0){
					dli.setSpeciality(c.optString("Speciality"));
				}else{
					dli.setSpeciality("N/A");
				}
				dli.setLocation(c.optString("Location"));
				dli.setProducts(c.optString("Products_Promoted"));
				if(c.optString("Chemist")!=null && !"null".equals(c.optString("Chemist")) && c.optString("Chemist").length()!=0){
					dli.setChemistName(c.optString("Chemist"));
				}else{
					dli.setChemistName("Chemist(N/A)");
				}
				if(c.optString("Chemist_PhNo")!=null && !"null".equals(c.optString("Chemist_PhNo")) && c.optString("Chemist_PhNo").length()!=0){
					dli.setChemistPhno(c.optString("Chemist_PhNo"));
				}else{
					dli.setChemistPhno("Chemist Ph(N/A)");
				}
				// Only the presence of a follow-up date matters here; the date itself is not
				// stored.
				if(c.optString("FollowUpDate")!=null && !"null".equals(c.optString("FollowUpDate")) && c.optString("FollowUpDate").length()!=0){
					dli.setFollowed(1);
				}else{
					dli.setFollowed(0);
				}
				if(c.optString("Invested_Doc")!=null && !"null".equals(c.optString("Invested_Doc")) && c.optString("Invested_Doc").length()!=0){
					dli.setInvestedDoc(c.optString("Invested_Doc"));
				}else{
					dli.setInvestedDoc("n");
				}
				// Unlike the other checks, this one trims the value, so a value of only spaces
				// also gives "n".
				if(c.optString("meet_chemist")!=null && !"null".equals(c.optString("meet_chemist")) && c.optString("meet_chemist").trim().length()!=0){
					dli.setMeetChemist(c.optString("meet_chemist"));
				}else{
					dli.setMeetChemist("n");
				}
				if(c.optString("rating")!=null && !"null".equals(c.optString("rating")) && c.optString("rating").length()!=0){
					// A fractional rating such as "4.5" is kept.
					float rating = (float) c.getDouble("rating");
					dli.setRating(rating);
				}else{
					dli.setRating(0.0f);
				}
				if(c.optString("callCount")!=null && !"null".equals(c.optString("callCount")) && c.optString("callCount").length()!=0){
					// getInt also accepts a numeric string, and a non-numeric value throws and
					// ends the loop.
					int callcount = c.getInt("callCount");
					dli.setCallCount(callcount);
				}else{
					dli.setCallCount(0);
					iCalled ++;
				}
				Log.d("debug", "ok");
				// Adding item to results list
				results.add(dli);	
			}
		} catch (JSONException e) {
			Log.d("Record not Found!", "Record not Found!");
			e.printStackTrace();
		}
		// 10 entries with 2 lacking callCount show "8/10". The total is the full array length,
		// even if the loop stopped early.
		lblTotal.setText((jsonDoctors.length() - iCalled) + "/" + jsonDoctors.length());
		Log.d("debug", "return");
		return results;
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Plays the slide-right animation when this screen closes or returns.
	    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right); 
	    
	}
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right); 
	}
	@Override
	public void onResume(){
	    super.onResume();  
	    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right); 
	}   
	

}
