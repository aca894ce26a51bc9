/*
 * Lists every employee's allowance total for one month, with the grand total. onCreate reads the
 * Month extra, wires the controls and starts GetAllowanceReport. Its background step requests the
 * report with Month as the only GET parameter and stores success and the allowanceReport array.
 * onPostExecute then uses fncGetReportList to build AllowanceReportInfo rows, sum their totals
 * into gTotal_Allowance and set the total label. Tapping a row opens AllowanceDetails with that
 * row's Emp_Code and the same Month, the two extras that screen requires.
 */
package com.example.wellcurelabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllowanceReportActivity extends Activity implements View.OnTouchListener, View.OnClickListener {

		/**
		 * Used by doInBackground for the single request each load makes.
		 */
		JSONParser jParser = new JSONParser();
		// url to get the allowance report
		private static String url_allowance_report = Global.myPHP_url + "allowanceReport.php";
		// JSON Node names
		private static final String TAG_SUCCESS = "success";
		private static final String TAG_ALLOWANCE_REPORT = "allowanceReport";
		// report JSONArray
		JSONArray jsonarrReports = null;
		
		public String strMonth, strEmpCode, strEmpName;
		public String strMonthKey = "";
		TextView lblMonth, lblTotal,lblEmpName;
		ListView lstReport;
		Button btnBack;
		ImageView imgHome;
		/**
		 * One intent is reused for every tap; each tap's putExtras replaces the Emp_Code and Month
		 * values from the previous tap.
		 */
		Intent actAllowanceDetails;
		
		// Progress Dialog
		private ProgressDialog pDialog;

    AllowanceReportAdapter reportAdapter;
    /**
     * Built by fncGetReportList and wrapped by the adapter that getItemAtPosition reads from.
     */
    ArrayList<AllowanceReportInfo> reportResults;
    ArrayList<AllowanceReportInfo> results ;

		@SuppressLint("NewApi")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_allowance_report);

		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);

			Log.d("start: ", "activity_allowance_report");

			lstReport = (ListView) findViewById(R.id.lstAllowanceReport);
			actAllowanceDetails = new Intent(this, AllowanceDetails.class);
			
			Intent i=getIntent();
			// getExtras() and the Month key must be present, or onCreate fails here.
			strMonth = i.getExtras().getString("Month").toString();
 
			lblMonth = (TextView) findViewById(R.id.lblMonthNameAllwR);
			lblTotal = (TextView) findViewById(R.id.lblTotalAllwR);
			// The '@' characters are removed only for display; the request and the detail screen
			// receive strMonth unchanged.
			lblMonth.setText(": " +strMonth.replace("@", ""));
			
			btnBack = (Button) findViewById(R.id.btnBack);
			imgHome = (ImageView) findViewById(R.id.imgHome);
			
			btnBack.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View view) {
		        	finish();
		        }
		    });			

			 lstReport.setOnItemClickListener(
				        new AdapterView.OnItemClickListener() {
				    		@Override
				            public void onItemClick(AdapterView<?> parent, View view, int position,
				            long id) {
	
				    			// The adapter's getItem returns the AllowanceReportInfo at this
				    			// position.
				    			AllowanceReportInfo item = (AllowanceReportInfo) parent.getItemAtPosition(position); 
				    			Bundle bnd = new Bundle();
				    			bnd.putCharSequence("Emp_Code", item.getEmpCode().toString());
				    			// Month is passed on raw, because AllowanceDetails strips the '@'
				    			// itself and sends the raw value to its own request.
				    			bnd.putCharSequence("Month", strMonth);
				    			actAllowanceDetails.putExtras(bnd);
				    			startActivity(actAllowanceDetails);
				    		}
				        });

			imgHome.setOnTouchListener(this);
			imgHome.setOnClickListener(this);

			new GetAllowanceReport().execute();
		}

		/**
		 * Divides by density and rounds to the nearest integer: at density 2, 25 px gives 12.5 +
		 * 0.5 = 13.
		 */
		public int GetDipsFromPixel(float pixels) {
			// Get the screen's density scale
			final float scale = getResources().getDisplayMetrics().density;
			// Convert the pixels to dps, based on density scale
			return (int) (pixels / scale + 0.5f);
		}

		 /**
		  * The image is dimmed while pressed and inside its bounds. On ACTION_UP inside it,
		  * HomeActivity opens.
		  */
		 @SuppressLint("NewApi")
         @Override
			public boolean onTouch(View v, MotionEvent e) {
				switch(e.getAction())
				{
				case MotionEvent.ACTION_DOWN :
						((ImageView) v).setImageAlpha(100);
					break;
				case MotionEvent.ACTION_MOVE:
					if (((e.getX() > 0) && (e.getX() < v.getWidth())) && ((e.getY() > 0) && (e.getY() < v.getHeight()))) {
						((ImageView) v).setImageAlpha(100);
						} else {
							((ImageView) v).setImageAlpha(255);
						}
					break;
				case MotionEvent.ACTION_UP :
					((ImageView) v).setImageAlpha(255);
					// lifted outside the image: the press was cancelled
					if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;
					if (v.getId() == R.id.imgHome){
						Intent act = new Intent(this, HomeActivity.class);
						startActivity(act);
						finish(); }
					break;
				}
				// Returning false leaves the event unconsumed, so the view's click handling still
				// runs.
				return false;
			}

			@Override
			public void onClick(View arg0) {
					
			}

		/**
		 * Multiplies by density and rounds: at density 2, 7 dp gives 14 + 0.5 = 14.
		 */
		public int GetPixelFromDips(float pixels) {
			// Get the screen's density scale
			final float scale = getResources().getDisplayMetrics().density;
			// Convert the dps to pixels, based on density scale
			return (int) (pixels * scale + 0.5f);
		}

		/**
		 * ------------------------------------------------------------
		 * Background Async Task to load the allowance report by making HTTP Request
		 * --------------------------- --------------------------------------------------------------- *
		 * */

		class GetAllowanceReport extends AsyncTask<String, String, String> {
			/**
			 * Stays 0 if the response lacks an integer success field, which leads to the "Record
			 * not Found!" toast.
			 */
			int success = 0;
			/**
			 * Before starting background thread Show Progress Dialog
			 * */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// This dialog blocks interaction until onPostExecute dismisses it.
				pDialog = new ProgressDialog(AllowanceReportActivity.this);
				pDialog.setMessage("Getting report, Please wait...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}

			/**
			 * getting the report records from url
			 * */
			protected String doInBackground(String... args) {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Only the month is sent, so the server returns a row for each employee in it.
				params.add(new BasicNameValuePair("Month", strMonth));				
		
				Log.d("makeHttpRequest: ", url_allowance_report);
				// getting JSON string from URL
				JSONObject json = jParser.makeHttpRequest(url_allowance_report,
						"GET", params);

				// Check your log cat for JSON reponse
				Log.d("Report>: ", json.toString());

				try {
					// Checking for SUCCESS TAG
					success = json.getInt(TAG_SUCCESS);
					Log.d(TAG_SUCCESS + ": ", success+"");

					if (success == 1) {
						// records found
						// Getting Array of report records
						jsonarrReports = json.getJSONArray(TAG_ALLOWANCE_REPORT);
					} 
				} catch (JSONException e) {
				Log.d("Record not Found!", "Record not Found!");
					e.printStackTrace();
				}

				return TAG_SUCCESS;
			}

			/**
			 * After completing background task Dismiss the progress dialog
			 * **/
			protected void onPostExecute(String file_url) {
				// dismiss the dialog after getting the report
				pDialog.dismiss();

				// Runs on the UI thread, so fncGetReportList can update lblTotal directly.
				if (success == 1) {
						 reportResults = fncGetReportList(jsonarrReports);
						 reportAdapter = new AllowanceReportAdapter(AllowanceReportActivity.this, reportResults);
						 lstReport.setAdapter(reportAdapter);
				} else {
					// no records found
					Toast.makeText(AllowanceReportActivity.this.getApplicationContext(), "Record not Found!",Toast.LENGTH_LONG).show();
				}

			}

	}

		/**
		 * Starts at 0 and receives each row's unformatted total; one load runs per instance.
		 */
		Double gTotal_Allowance = 0.00;
		
		/**
		 * Builds one AllowanceReportInfo per record, with the code, name and formatted total, then
		 * shows the formatted grand total. A JSONException ends the loop early, but the rows built
		 * so far are returned and included in the total.
		 */
		private	ArrayList<AllowanceReportInfo> fncGetReportList(JSONArray jsonarrReports) {
			String strEmpCode = "";
		JSONObject temJsonObject = null;
		// "#,000.00" gives grouping, at least three integer digits and two decimals: 98765.4
		// becomes "98,765.40" and 7 becomes "007.00".
		DecimalFormat formatter = new DecimalFormat("#,000.00");
		String strEmpName="", strTot_Allowance="";
		Double dblTot_Allowance=0.00;

		ArrayList<AllowanceReportInfo> results = new ArrayList<AllowanceReportInfo>();
		AllowanceReportInfo obj = new AllowanceReportInfo();

		try {
				Log.d("total rec",jsonarrReports.length()+"");
				// A temporary record count, replaced by the grand total after the loop.
				lblTotal.setText(": "+jsonarrReports.length());
				
				for (int i = 0; i < jsonarrReports.length(); i++) {
					temJsonObject = jsonarrReports.getJSONObject(i);
					obj = new AllowanceReportInfo();
					
					strEmpCode = temJsonObject.getString("Emp_Code");
					strEmpName = temJsonObject.getString("Name");					

					// The parsed number is formatted for the row and added unformatted to the sum,
					// so grouping commas never reach the arithmetic.
					dblTot_Allowance = Double.parseDouble(temJsonObject.getString("Tot_Allowance").toString());
					strTot_Allowance = formatter.format(dblTot_Allowance);

					obj.setEmpCode(strEmpCode);
					obj.setempName(strEmpName);
					obj.setTotal_allowance(strTot_Allowance);
					
					gTotal_Allowance = gTotal_Allowance + dblTot_Allowance;

					results.add(obj);						
				}

				Log.d("loop after",results.size()+"");
        	} catch (JSONException e) { e.printStackTrace(); }
		
		strTot_Allowance = formatter.format(gTotal_Allowance);		
		lblTotal.setText(": "+strTot_Allowance);
		
		return results;
	}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.activity_allowance_report, menu);
			return true;
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
		overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
		}

		@SuppressLint("NewApi")
		@Override
		public void onBackPressed() {
			super.onBackPressed();
		// The right-slide pair is used when leaving by back, the reverse of the entry animation.
		overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
		}

	@Override
	public void onResume() {
		super.onResume();
		// The right-slide pair is also requested on every resume, including returns from
		// AllowanceDetails.
		overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
	}
}
