/*
 * Shows one employee's follow-up report for one date, fetched from the server. onCreate reads the
 * employee code, name and date from the starting Intent, converts the date from dd-MMM-yyyy to
 * yyyy-MM-dd, and starts GetFollowupReport. That task sends the request off the UI thread and
 * keeps the success flag and the returned JSON array in shared fields. onPostExecute then passes
 * the array to fncGetReportList, which fills the total label and builds the rows that
 * ReportListAdapter shows. lblTotal must be looked up before the task finishes, because
 * fncGetReportList writes to it.
 */
package com.example.wellcurelabs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFollowupReportResult extends Activity implements View.OnTouchListener, View.OnClickListener {


	ReportListAdapter reportAdapter;
	// Progress Dialog
	private ProgressDialog pDialog;
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	
	/**
	 * Holds the rows built by fncGetReportList; it is assigned in onPostExecute only when the
	 * server reports success.
	 */
	ArrayList<FollowupInfo> reportResults;
	ArrayList<FollowupInfo> results;

	// url to get the follow-up report
	private static String url_followup_report = Global.myPHP_url + "searchreport.php";


	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	/**
	 * Key of the report array in the response, read only when the success value is 1.
	 */
	private static final String TAG_FOLLOWUP_REPORT = "followupReport";

	/**
	 * Keys read from each report object; getString throws JSONException if one is absent, which
	 * ends the loop in fncGetReportList.
	 */
	private static final String FIELD_DOCNAME = "Doc_Name";
	private static final String FIELD_LOCATION = "Location";
	private static final String FIELD_SPECIALITY = "Speciality";
	private static final String FIELD_FOLLOWUPDATE = "FollowUpDate";
	private static final String FIELD_REMARKS = "Remarks";
	private static final String FIELD_GPS = "GPS_Location";

	
	String strEmpCode;
	String strEmpName;
	/**
	 * Starts as the Intent's "Date" text and is rewritten in onCreate to yyyy-MM-dd, the form sent
	 * as the followupdate parameter.
	 */
	String strFollowupDate;
	// reports JSONArray
	JSONArray jsonarrReports = null;
	Button btnBack;
	ImageView imgHome;
	ListView lstReport;

	
	TextView lblEmpName;
	TextView lblTotal;
	public String empCode="";
	public String followupDate="";

	
	
	@Override
	    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_followupreport_result);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            
           	//Get Intent values
            Intent i = getIntent();
            // Each extra must be present: a missing key gives null and the toString call throws.
            strEmpCode = i.getExtras().getString("EmpCode").toString();
            strEmpName = i.getExtras().getString("EmpName").toString();
            strFollowupDate = i.getExtras().getString("Date").toString();
            
            lblEmpName = (TextView)findViewById(R.id.lblEmpName);	
        	lblEmpName.setText(":" + " " + strEmpName);
        	
        	lblTotal = (TextView)findViewById(R.id.lblTotal);
        
            // If parsing fails, strFollowupDate keeps the Intent's original text, a toast shows
            // the error, and the request still goes out with that text.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
            try {
    			Date date = formatter.parse(strFollowupDate);   			
    			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
    			strFollowupDate = formatter2.format(date); 
    		}
    		catch (ParseException e) {
    			e.printStackTrace();
    			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
    		}
    		catch (java.text.ParseException e) {
    			e.printStackTrace();
    			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
    		}
        
            // onPostExecute is posted to the main thread, so it runs only after onCreate returns,
            // when the views found below are already assigned.
            new GetFollowupReport().execute();
            //Set controls
            btnBack = (Button)findViewById(R.id.btnBack);
            imgHome = (ImageView)findViewById(R.id.imgHome);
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
	 * Multiplies by the display density and adds 0.5 so the int cast rounds; for 10 at density
	 * 0.75, 7.5 + 0.5 = 8.
	 */
	public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
	}
    
    /**
     * Inverse of GetPixelFromDips; for 15 at density 1.5, 10 + 0.5 truncates to 10.
     */
    public int GetDipsFromPixel(float pixels)
    {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the pixels to dps, based on density scale
        return (int) (pixels / scale + 0.5f);
    }
	   
	@Override
	public boolean onTouch(View v, MotionEvent e) { 
			// Dims the image while pressed and restores full alpha on release, giving touch
			// feedback for the home icon.
			switch (e.getAction()) {
            	case MotionEvent.ACTION_DOWN:
            		((ImageView) v).setImageAlpha(100);
            		break;
            	case MotionEvent.ACTION_UP:
            		((ImageView) v).setImageAlpha(255);
            		// lifted outside the image: the press was cancelled
            		if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;
            		// Opens HomeActivity and finishes this screen so it does not stay on the back
            		// stack.
            		if(v.getId() == R.id.imgHome){
            			Intent act = new Intent(ActivityFollowupReportResult.this, HomeActivity.class);
            			startActivity(act);
            			finish();
            		}
                    break;
            	case MotionEvent.ACTION_MOVE:
                    // Keeps the dimmed look only while the finger stays inside the view's bounds.
                    if(e.getX() > 0 && e.getX() < v.getWidth() && e.getY() > 0 && e.getY() < v.getHeight()){
                            ((ImageView) v).setImageAlpha(100);
                    }else{
                            ((ImageView) v).setImageAlpha(255);
                    }
                    break;
			}
			// Returning false lets the view continue its own handling, so the registered click
			// listener still receives events.
			return false;
	}
	
	   private ArrayList<FollowupInfo> fncGetReportList(JSONArray jsonarrReports){
	    	ArrayList<FollowupInfo> results = new ArrayList<FollowupInfo>();
	    	FollowupInfo fluObj = new FollowupInfo();
	    	String strFollowupDate;
	    	
	    	try {
				Log.d("total rec", "" + jsonarrReports.length());
				// The total comes from the array length before any entry is parsed, so it can
				// exceed the rows returned if an entry fails.
				lblTotal.setText(":" + " " + jsonarrReports.length());
				for (int i = 0; i < jsonarrReports.length(); i++) {
					JSONObject c = jsonarrReports.getJSONObject(i);
					
					// Storing each json item in variable
					FollowupInfo FLU = new FollowupInfo();
					FLU.setDocName(c.getString(FIELD_DOCNAME));
					FLU.setLocation(c.getString(FIELD_LOCATION));
					FLU.setSpeciality(c.getString(FIELD_SPECIALITY));
					// An empty speciality is shown as "N/A".
					if (c.getString(FIELD_SPECIALITY).equalsIgnoreCase("")) {
						FLU.setSpeciality("N/A");
					} else {
						FLU.setSpeciality(c.getString(FIELD_SPECIALITY));
					}
					
					strFollowupDate = c.getString(FIELD_FOLLOWUPDATE);
					// Server times in yyyy-MM-dd HH:mm:ss are shown as dd-MMM-yyyy HH:mm; on a
					// parse failure the raw server text is kept.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date date = formatter.parse(strFollowupDate);
						SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
						strFollowupDate = formatter2.format(date);
					} catch (ParseException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					} catch (java.text.ParseException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
					FLU.setFollowupDate(strFollowupDate);
					FLU.setRemarks(c.getString(FIELD_REMARKS));
					
					// An empty GPS value is shown as "GPS:N/A".
					if (c.getString(FIELD_GPS).equalsIgnoreCase("")) {
						FLU.setGPS("GPS:N/A");
					} else {
						FLU.setGPS(c.getString(FIELD_GPS));
					}
					results.add(FLU);
				};
				Log.d("loop after", "" + results.size());
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	return results;
	    }
	    
	    
		/**
		 * Background Async Task to load the follow-up report by making HTTP Request
		 **/
		class GetFollowupReport extends AsyncTask<String, String, String> {
			/**
			 * Set on the background thread and read in onPostExecute; AsyncTask makes the value
			 * written in doInBackground visible there.
			 */
			int success = 0 ;
			/**
			 * Before starting background thread Show Progress Dialog
			 * */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
				// dismisses it.
				pDialog = new ProgressDialog(ActivityFollowupReportResult.this);
				pDialog.setMessage("Getting report, Please wait...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
	
			/**
			 * getting Reports from url
			 * */
			protected String doInBackground(String... args) {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				// Both values come from onCreate; the date has already been converted, unless
				// parsing failed.
				params.add(new BasicNameValuePair("empCode", strEmpCode));
				params.add(new BasicNameValuePair("followupdate", strFollowupDate));
				// getting JSON string from URL
				JSONObject json = jParser.makeHttpRequest(url_followup_report, "GET", params);
				// Check your log cat for JSON reponse
				Log.d("Search doctors: ", json.toString());
	
				try {
					// Checking for SUCCESS TAG
					success = json.getInt(TAG_SUCCESS);
					Log.d("success: ", "" + success);
					// The array is read only for success 1; any other value leaves jsonarrReports
					// as it was.
					if (success == 1) {
						// Getting Array of report entries
						jsonarrReports = json.getJSONArray(TAG_FOLLOWUP_REPORT);
					}
				} catch (JSONException e) {
					Log.d("Record not Found!", "Record not Found!");
					e.printStackTrace();
				}	
				return TAG_SUCCESS;
			}
	
			/**
			 * After completing background task Dismiss the progress dialog **
			 * */
			protected void onPostExecute(String file_url) {
				// dismiss the dialog after getting the report
				pDialog.dismiss();
				// Any success value other than 1, including a failed JSON read, shows a toast and
				// leaves the list without an adapter.
				if (success == 1) {
					reportResults = fncGetReportList(jsonarrReports);
					lstReport = (ListView)findViewById(R.id.lstReportResult);
					
					reportAdapter = new  ReportListAdapter(ActivityFollowupReportResult.this, reportResults);

					lstReport.setAdapter(reportAdapter);
				}else{
					Toast.makeText(getApplicationContext(), "Record not Found!" ,Toast.LENGTH_LONG).show();
				}
			}

	}
	
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // The right-slide pair is applied when the screen is destroyed.
	    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}

	@Override
    public void onBackPressed() {
       super.onBackPressed();
       // Back navigation uses the right-slide pair, the reverse of the left slide set in onCreate.
       overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
	
	@Override
	public void onResume() {
	    super.onResume();
	    // The same right-slide pair is requested every time the activity resumes.
	    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}
    
	/**
	 * Left empty: the home navigation happens in onTouch on ACTION_UP.
	 */
	@Override
	public void onClick(View arg0) {

	}

}
