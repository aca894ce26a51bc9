/*
 * Shows one employee's report for a month, broken down by date. onCreate reads the Month, EmpCode
 * and EmpName extras, fills the header labels, wires up the list, back button and home image, then
 * starts GetDatewiseReport. That task shows a progress dialog and sends a GET request with Month
 * and Emp_Code on a background thread. It stores the success flag and the report array in fields,
 * which onPostExecute then turns into reportResults through fncGetReportList. reportResults backs
 * both the list adapter and the long-click handler, and a long-clicked row opens
 * ActivityFollowupReportResult for that row's formatted date.
 */
package com.example.wellcurelabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

public class ActivityDatewiseReport extends Activity implements View.OnTouchListener,View.OnClickListener{
	Button btnBack;
	ImageView imgHome;
	TextView lblEmpName,lblMonth,lblTotal;
	ListView lstReport;
	ArrayList<DatewiseReport_info> results;
	DatewiseReportListAdapter reportAdapter;
	ArrayList<DatewiseReport_info> reportResults; 

	/**
	 * Multiplies by the display density and adds 0.5 so the int cast rounds instead of truncating:
	 * 10 dp at density 1.5 gives 15.5, which becomes 15 px.
	 */
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}
	/**
	 * Inverse of GetPixelFromDips with the same rounding: 30 px at density 1.5 gives 20.5, which
	 * becomes 20 dp.
	 */
	public int GetDipsFromPixel(float pixels)
	{
	    // Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
	    // Convert the pixels to dps, based on density scale
	    return (int) (pixels / scale + 0.5f);
	}
	
	/**
	 * Only strMonthKey gets an initializer; the other three stay null until onCreate reads the
	 * intent extras.
	 */
	public String strEmpCode,strEmpName,strMonth,strMonthKey="";

	// Progress Dialog
	private ProgressDialog pDialog;
	// JSON parser class
	JSONParser jParser = new JSONParser();
	/**
	 * Written by doInBackground on the worker thread and read in onPostExecute on the UI thread
	 * once the task completes.
	 */
	JSONArray jsonarrReports = null;

	// url of the datewise report
	private static String url_datewise_report = Global.myPHP_url+"datewisereport.php";

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_DATEWISE_REPORT = "datewiseReport";

	// Report field names
	private static final String FIELD_FOLLOWUPDATE = "FollowUpDate";
	private static final String FIELD_LOCATION = "Location";
	private static final String FIELD_COUNT = "Count";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_datewisereport);
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
		
		Intent intent = getIntent();
		// The launching intent must carry Month, EmpCode and EmpName as strings, because each
		// value is dereferenced right away.
		strMonth=intent.getExtras().getString("Month").toString();
		strEmpCode=intent.getExtras().getString("EmpCode").toString();
		strEmpName=intent.getExtras().getString("EmpName").toString();

		lblEmpName=(TextView)findViewById(R.id.lblEmpName);
		lblMonth = (TextView) findViewById(R.id.lblMonthName);
		lblTotal=(TextView)findViewById(R.id.lblTotal);
		
		// Any '@' is stripped only for display; strMonth keeps it and is sent unchanged as the
		// Month request parameter.
		lblMonth.setText(": "+strMonth.replace("@", ""));
		lblEmpName.setText(": "+strEmpName);

		lstReport=(ListView)findViewById(R.id.lstReportResult);

		// Long click opens the follow-up report of the selected date
		lstReport.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v,
            		int index, long arg3) {
            	// When offline, the dialog's OK button both closes the dialog and finishes this
            	// activity.
            	boolean isConnected = Global.getNetConnectionStatus();
				if(!isConnected){
					AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityDatewiseReport.this);
				    builder1.setTitle("Internet Connection");
				    builder1.setMessage("Internet Connection is not available.");
				    builder1.setCancelable(true);
				    builder1.setNeutralButton(android.R.string.ok,
				            new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				                    dialog.cancel();
				            		ActivityDatewiseReport.this.finish();
				                }
				            });

				    AlertDialog alert11 = builder1.create();
				    alert11.show();
				}else{
					Bundle bnd = new Bundle();  	 
					bnd.putCharSequence("EmpCode",strEmpCode);
					bnd.putCharSequence("EmpName",strEmpName);		    	  
		    	  	// index matches a position in reportResults because the adapter is built from
		    	  	// that same list in onPostExecute.
		    	  	bnd.putCharSequence("Date",reportResults.get(index).getFollowupDate());
		    	  	
		    	  	Intent act1 = new Intent(ActivityDatewiseReport.this, ActivityFollowupReportResult.class);
					act1.putExtras(bnd);
					startActivity(act1);
				}
				// Returning false reports the long click as not consumed.
				return false;
            }
        });
		
	    btnBack=(Button)findViewById(R.id.btnBack);
	    imgHome=(ImageView)findViewById(R.id.imgHome);
	    btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        		finish();      
            }
        });
	    
	    // Navigation for the home image happens in onTouch; the registered onClick has an empty
	    // body.
	    imgHome.setOnTouchListener(this);
	    imgHome.setOnClickListener(this);
	    
    	new GetDatewiseReport().execute();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			// Pressing dims the image to alpha 100 of 255 as visual feedback.
			case MotionEvent.ACTION_DOWN:
				((ImageView)v).setImageAlpha(100);
				break;
			case MotionEvent.ACTION_UP:
				((ImageView)v).setImageAlpha(255);
				// lifted outside the image: the press was cancelled
				if (event.getX() <= 0 || event.getX() >= v.getWidth() || event.getY() <= 0 || event.getY() >= v.getHeight()) break;
				if (v.getId() == R.id.imgHome){
					Intent act = new Intent(this, HomeActivity.class);
					startActivity(act);
					// Finishing removes this screen, so it does not stay underneath HomeActivity.
					finish();	       
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// While dragging, the image stays dimmed only while the finger is strictly inside
				// the view bounds.
				if ((event.getX()>0) && (event.getX()<v.getWidth()) && (event.getY()>0)&&(event.getY()<v.getHeight())){
					((ImageView)v).setImageAlpha(100);
				} else {
					((ImageView)v).setImageAlpha(255);
				}
				break;
		}
		// Returning false leaves the event unconsumed, so other handling of the view still
		// receives it.
		return false;
	}
	
	@Override
	public void onClick(View v) { }
	/**
	 * Background Async Task to load the datewise report by making HTTP Request
	 * */
	class GetDatewiseReport extends AsyncTask<String, String, String> {
		/**
		 * Stays 0 unless the response carries a success value; any value other than 1 leads to the
		 * toast in onPostExecute.
		 */
		int success=0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ActivityDatewiseReport.this);
			pDialog.setMessage("Getting report, Please wait...");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the user cannot dismiss the dialog while the request is running.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting the report from url
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Month",strMonth));
			params.add(new BasicNameValuePair("Emp_Code",strEmpCode));

			// getting JSON Object
			JSONObject json = jParser.makeHttpRequest(url_datewise_report,"GET", params);
			
			// check log cat for response
			Log.d("Report: ", json.toString());

			// check for success tag
			try {
				// If the success key is missing or the array read fails, the JSONException is
				// logged, and success keeps whatever value it already had.
				success = json.getInt(TAG_SUCCESS);
				Log.d("success: ", String.valueOf(success));
				if (success == 1) {
					// Getting Array of Reports
					jsonarrReports = json.getJSONArray(TAG_DATEWISE_REPORT);
				}
			} catch (JSONException e) {
				Log.d("Record not Found!", "Record not Found!");
				e.printStackTrace();
			}

			// The return value is a constant; onPostExecute decides what to show from the success
			// field instead.
			return "success";
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// The dialog is dismissed first, whether the list is then filled or the toast is
			// shown.
			pDialog.dismiss();
			if(success==1){
				reportResults = fncGetReportList(jsonarrReports);
				reportAdapter=new DatewiseReportListAdapter(ActivityDatewiseReport.this,reportResults);
				// updating listview
				lstReport.setAdapter(reportAdapter);						
			}
			else{
				Toast.makeText(getApplicationContext(), "Record not Found!",Toast.LENGTH_LONG).show();			
			}
		}
	}

	private ArrayList<DatewiseReport_info> fncGetReportList(JSONArray jsonarrReports) {
		ArrayList<DatewiseReport_info> results = new ArrayList<DatewiseReport_info>();
		DatewiseReport_info eq1=new DatewiseReport_info();
		try {
			Log.d("total rec", String.valueOf(jsonarrReports.length()));
			// Shows the number of returned rows, not a sum of their Count fields.
			lblTotal.setText(": "+jsonarrReports.length());
			for (int i = 0; i <jsonarrReports.length(); i++) {
				JSONObject jsonObj = jsonarrReports.getJSONObject(i);
				DatewiseReport_info obj=new DatewiseReport_info();
				String strFollowupDate=jsonObj.getString(FIELD_FOLLOWUPDATE);
				
				// Reformats each date from "yyyy-MM-dd hh:mm" to "dd-MMM-yyyy", meaning two-digit
				// day, abbreviated month name and four-digit year, with the time dropped.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm");
				Date date;
				// If parsing fails, the raw server string is kept as the date and the parser
				// message is shown as a toast, so the row is still added.
				try {
					date = formatter.parse(strFollowupDate);
					SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MMM-yyyy");
					strFollowupDate = formatter2.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				} catch (java.text.ParseException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				}
				
				// This formatted string is also what the long-click handler passes on as the Date
				// extra.
				obj.setFollowupDate(strFollowupDate);
				obj.setLocation(jsonObj.getString(FIELD_LOCATION));
				obj.setDateCount(jsonObj.getString(FIELD_COUNT));	
				results.add(obj);
			}
			Log.d("loop after", String.valueOf(results.size()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Closing, going back and resuming use the right-slide animations, while onCreate uses the
	    // left-slide ones.
	    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}
	
	@Override
	public void onBackPressed() {
			super.onBackPressed();
			overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}
}
