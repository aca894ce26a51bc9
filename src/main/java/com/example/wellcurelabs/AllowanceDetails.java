/*
 * Shows one employee's allowance entries for a month. onCreate reads the Month and Emp_Code
 * extras, wires the back button, home image and list, then starts GetAllowanceReport. Its
 * background step sends both values as GET parameters and keeps success and the allowanceReport
 * array in fields. onPostExecute then runs on the UI thread and hands the array to
 * fncGetReportList, which builds AllowanceDetailsInfo rows, adds each allowance into
 * gTotal_Allowance and fills the total and name labels. The adapter wraps that same reportResults
 * list, so a long-pressed position indexes it directly to open ActivityFollowupReportResult for
 * that row's date.
 */
package com.example.wellcurelabs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllowanceDetails extends Activity implements
		View.OnTouchListener, View.OnClickListener {

	/**
	 * Used by doInBackground for the single report request each load makes.
	 */
	JSONParser jParser = new JSONParser();
	// url to get the allowance report details
	private static String url_allowance_report = Global.myPHP_url
			+ "allowanceReportDetails.php";
	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	/**
	 * The array under this key is read only when the success value is 1.
	 */
	private static final String TAG_ALLOWANCE_REPORT = "allowanceReport";
	// report JSONArray
	JSONArray jsonarrReports = null;

	/**
	 * strMonth and strEmpCode come from the starting intent, and strEmpName is taken from the name
	 * label on a long press.
	 */
	public String strMonth, strEmpCode, strEmpName;
	public String strMonthKey = "";
	TextView lblMonth, lblTotal, lblEmpName;
	ListView lstReport;
	Button btnBack;
	ImageView imgHome;

	// Progress Dialog
	private ProgressDialog pDialog;

	AllowanceDetailsAdapter reportAdapter;
	/**
	 * The list the adapter shows; long-press positions index into it, so it must remain the
	 * adapter's list.
	 */
	ArrayList<AllowanceDetailsInfo> reportResults;
	ArrayList<AllowanceDetailsInfo> results;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_allowance_details);
		
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);

		Log.d("start: ", "start");

		lstReport = (ListView) findViewById(R.id.lstAllowanceReportDt);

		Intent i = getIntent();
		// getExtras() and both keys must be present; AllowanceReportActivity supplies Month and
		// Emp_Code when a row is tapped.
		strMonth = i.getExtras().getString("Month").toString();
		strEmpCode = i.getExtras().getString("Emp_Code").toString();

		lblMonth = (TextView) findViewById(R.id.lblMonthNameAllwDt);
		lblTotal = (TextView) findViewById(R.id.lblTotalAllwDt);
		// The '@' characters are dropped only for display; strMonth keeps them for the request.
		lblMonth.setText(": " + strMonth.replace("@", ""));
		lblEmpName = (TextView) findViewById(R.id.lblEmpNameDt);

		btnBack = (Button) findViewById(R.id.btnBack);
		imgHome = (ImageView) findViewById(R.id.imgHome);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// onTouch gives the press feedback and performs the navigation; it returns false, so the
		// view's click handling still runs.
		imgHome.setOnTouchListener(this);
		imgHome.setOnClickListener(this);

		lstReport
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						// When offline, an alert is shown, and its OK button also closes this
						// screen.
						if (Global.getNetConnectionStatus() == false) {
							android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(
									AllowanceDetails.this);
							builder1.setTitle("Internet Connection");
							builder1.setMessage("Internet Connection is not available.");
							builder1.setCancelable(true);
							builder1.setNeutralButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											finish();
										}
									});
							android.app.AlertDialog alert11 = builder1
									.create();
							alert11.show();
						} else {
							// The label holds the Name of the last row that fncGetReportList read.
							strEmpName = lblEmpName.getText().toString();
							Bundle bnd = new Bundle();
							bnd.putCharSequence("EmpCode", strEmpCode);
							bnd.putCharSequence("EmpName", strEmpName);
							// This is the row's display date: dd-MMM-yyyy, or the raw server value
							// if parsing it failed.
							bnd.putCharSequence("Date",
									reportResults.get(position).getFDate());

							Intent act1 = new Intent(AllowanceDetails.this,
									ActivityFollowupReportResult.class);
							act1.putExtras(bnd);
							startActivity(act1);
						}
						// Returns false, so the long click is reported as not consumed.
						return false;
					}
				});

		// onCreate runs once per instance, so each instance makes exactly one request.
		new GetAllowanceReport().execute();
	}

	/**
	 * The inverse of GetPixelFromDips: divide by density and round to the nearest int. At
	 * density 1.5, 15 gives 10 + 0.5 = 10.
	 */
	public int GetDipsFromPixel(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the pixels to dps, based on density scale
		return (int) (pixels / scale + 0.5f);
	}

	/**
	 * The image is dimmed while pressed and the finger is inside its bounds, and restored when the
	 * finger leaves. On ACTION_UP inside it, HomeActivity opens.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			((ImageView) v).setImageAlpha(100);
			break;
		case MotionEvent.ACTION_MOVE:
			if (((e.getX() > 0) && (e.getX() < v.getWidth()))
					&& ((e.getY() > 0) && (e.getY() < v.getHeight()))) {
				((ImageView) v).setImageAlpha(100);
			} else {
				((ImageView) v).setImageAlpha(255);
			}
			break;
		case MotionEvent.ACTION_UP:
			((ImageView) v).setImageAlpha(255);
			// lifted outside the image: the press was cancelled
			if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;
			if (v.getId() == R.id.imgHome) {
				Intent act = new Intent(this, HomeActivity.class);
				startActivity(act);
				finish();
			}
			break;
		}
		return false;
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * The inverse conversion: it multiplies by density and rounds. At density 1.5, 10 dp gives 15
	 * + 0.5 = 15.
	 */
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	/**
	 * ------------------------------------------------------------ Background
	 * Async Task to load the allowance report by making HTTP Request
	 * ---------------------------
	 * ---------------------------------------------------------------
	 * */

	class GetAllowanceReport extends AsyncTask<String, String, String> {
		/**
		 * Stays 0 when the response has no integer success field, and onPostExecute treats that as
		 * no records.
		 */
		int success = 0;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			pDialog = new ProgressDialog(AllowanceDetails.this);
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
			// Month is sent with any '@' characters still in it.
			params.add(new BasicNameValuePair("Month", strMonth));
			params.add(new BasicNameValuePair("Emp_Code", strEmpCode));

			Log.d("makeHttpRequest: ", url_allowance_report);
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_allowance_report,
					"GET", params);

			// Check your log cat for JSON reponse
			Log.d("Report>: ", json.toString());

			try {
				// Checking for SUCCESS TAG
				success = json.getInt(TAG_SUCCESS);
				Log.d(TAG_SUCCESS + ": ", success + "");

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

			// Runs on the UI thread, which is why fncGetReportList may set the labels directly.
			if (success == 1) {
				reportResults = fncGetReportList(jsonarrReports);
				reportAdapter = new AllowanceDetailsAdapter(
						AllowanceDetails.this, reportResults);
				lstReport.setAdapter(reportAdapter);
			} else {
				// no records found
				Toast.makeText(getApplicationContext(), "Record not Found!",
						Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Starts at 0, and fncGetReportList adds every parsed allowance to it. With one load per
	 * instance, it ends as that load's total.
	 */
	Double gTotal_Allowance = 0.00;

	/**
	 * Turns each JSON record into an AllowanceDetailsInfo with a reformatted date and the
	 * allowance shown as " (amount)". It adds each amount to gTotal_Allowance, then writes the
	 * grand total and employee name to the labels. A JSONException stops the loop, but the rows
	 * built so far are still returned and counted in the total.
	 */
	private ArrayList<AllowanceDetailsInfo> fncGetReportList(
			JSONArray jsonarrReports) {

		Double dbAllowance = 0.00;
		String strAllowance = "";

		// The pattern forces grouping, at least three integer digits and two decimals: 1234.5
		// becomes "1,234.50" and 5 becomes "005.00".
		DecimalFormat rate_formatter = new DecimalFormat("#,000.00");
		String strFDate = "", strEmpName = "", strLocation = "", strFcount = "";
		ArrayList<AllowanceDetailsInfo> results = new ArrayList<AllowanceDetailsInfo>();
		AllowanceDetailsInfo obj = new AllowanceDetailsInfo();
		JSONObject temJsonObject = null;

		try {
			Log.d("total rec", jsonarrReports.length() + "");
			// This record count is shown only briefly; the formatted total overwrites it after the
			// loop.
			lblTotal.setText(": " + jsonarrReports.length());

			for (int i = 0; i < jsonarrReports.length(); i++) {
				temJsonObject = jsonarrReports.getJSONObject(i);
				obj = new AllowanceDetailsInfo();

				strEmpName = temJsonObject.getString("Name");
				strLocation = temJsonObject.getString("Location");
				// The count is shown with a " (Doc)" suffix.
				strFcount = temJsonObject.getString("fCount") + " (Doc)";
				strFDate = temJsonObject.getString("vF_DATE");
				Log.d("fCount: ", temJsonObject.getString("vF_DATE"));

				// input format yyyy-MM-dd
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// The server date arrives as yyyy-MM-dd and is re-rendered with a three-letter
					// month. If either parse exception occurs, strFDate keeps the raw value and
					// the message is toasted.
					Date date = formatter.parse(strFDate);
					SimpleDateFormat formatter2 = new SimpleDateFormat(
							"dd-MMM-yyyy");
					strFDate = formatter2.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				} catch (java.text.ParseException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();

				}
				// out format dd-MMM-yyyy

				if ((temJsonObject.getString("Allowance") == null || temJsonObject
						.getString("Allowance").equalsIgnoreCase("null"))) {
					strAllowance = "0";
				} else {
					strAllowance = temJsonObject.getString("Allowance");
				}
				dbAllowance = Double.parseDouble(strAllowance);
				// For example, 250 becomes " (250.00)" for the row, while the unformatted 250 goes
				// into the total.
				strAllowance = " (" + rate_formatter.format(dbAllowance) + ")";

				obj.setempName(strEmpName);
				obj.setallowance(strAllowance);
				obj.setFDate(strFDate);
				obj.setFCount(strFcount);
				obj.setLocation(strLocation);

				// Global Total Amount
				gTotal_Allowance = gTotal_Allowance + dbAllowance;

				results.add(obj);
			}

			Log.d("loop after", results.size() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		strAllowance = rate_formatter.format(gTotal_Allowance);
		lblTotal.setText(": " + strAllowance);
		// Shows the last row's Name, or an empty string when the array had no rows.
		lblEmpName.setText(strEmpName);

		return results;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the right-slide pair while leaving, the reverse of the left slide used on entry.
		overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The right-slide pair is also requested on every resume, including the first one after
		// onCreate.
		overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_allowance_details, menu);
		return true;
	}

}
