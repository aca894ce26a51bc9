/*
 * Collects a new doctor's details on one form and saves them through two remote calls, optionally
 * also caching the doctor in the local WellCureDB database. onCreate fills the product picker, the
 * patch-day spinner and the location spinner from the local tables products, Patch and Employee.
 * Submit checks connectivity, a non-empty doctor name and that locations were loaded, then runs
 * InsertDoctor. When the server returns success code 1, InsertDoctor may write a local follow-up
 * row and then starts InsertDoctorIntoPatch. Both tasks share jsonResponse, strInsertedDocCode and
 * pDialog, and each calls finish() when it completes.
 */
package com.example.wellcurelabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.network.DetectConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so the home image can dim while pressed and navigate on release; the
 * OnClickListener part is registered on the same image but does nothing.
 */
public class ActivityAddDoctors extends Activity implements View.OnTouchListener, View.OnClickListener {

	EditText etDocName, etSpeciality, etPhno, etChemist, etChemistPhno;
	private TextView etProductsPromoted;
	private  Button btnSubmit;

	/**
	 * Both endpoints are built once from Global.myPHP_url and called with GET through
	 * jParser.makeHttpRequest.
	 */
	private static String url_insert_newDoc = Global.myPHP_url + "insertDoctor.php";
	private static String url_insert_newDoc_intoPatch = Global.myPHP_url + "insertDoctorIntoPatch.php";
	private static final String TAG_SUCCESS = "success";

	JSONParser jParser = new JSONParser();
	private ProgressDialog pDialog;

	/**
	 * Written by both background tasks and read in their onPostExecute. It stays 0 until a reply
	 * parses, and a parse failure leaves the previous value in place.
	 */
	private int jsonResponse = 0;
	private String strID = "";

	public String empCode = "", empName = "";

	String[] arrPatchDays, arrLocations;

	Spinner spnPatch, spnLocation;
	ArrayAdapter<String> adapter_PatchDays, adapter_locations;

	SQLiteDatabase db;
	Cursor c;

	/**
	 * Twelve patch-day entries separated by "~". After onCreate splits them into arrPatchDays,
	 * this field is overwritten with the active patch name from the database.
	 */
	String strPatchDays = "1st & 3rd MONDAY~2nd & 4th MONDAY~1st & 3rd TUESDAY~2nd & 4th TUESDAY~1st & 3rd WEDNESDAY~2nd & 4th WEDNESDAY~1st & 3rd THURSDAY~2nd & 4th THURSDAY~1st & 3rd FRIDAY~2nd & 4th FRIDAY~1st & 3rd SATURDAY~2nd & 4th SATURDAY";
	String strLocations = "";
	String strLocation = "";
	String strEmpID = "", strEmpName = "", strEmpType = "";
	Button btnBack;
	ImageView imgHome;
	String strReportType = "";

	String[] arrProducts = null;
	String strProducts = "", strPatch1, strPatch2;
	CheckBox chkImportant;
	String strInsertedDocCode ="";
	/**
	 * Product names from the first column of the products table, used as the items of the
	 * multi-choice dialog.
	 */
	List<CharSequence> list = new ArrayList<CharSequence>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_doctors);
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

		
		// The database is opened and closed around each query, so every block in onCreate reopens
		// WellCureDB.
		db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
		c = db.rawQuery("SELECT * FROM products", null);
		if (c.getCount() == 0) {
			Toast toast = Toast.makeText(getApplicationContext(), "No Products found", Toast.LENGTH_LONG);
			toast.show();
		}

		strProducts = "";
		// Builds a comma-terminated string that is only logged, and fills list, which the dialog
		// actually uses.
		while (c.moveToNext()) {
			strProducts = strProducts + c.getString(0) + ",";
			list.add(c.getString(0));
		}
		c.close();
		db.close();
		Log.d("products: ", strProducts);
		Log.d("list size: ", list.size() + "");
		
		etProductsPromoted = (TextView) findViewById(R.id.etProducts);
        etProductsPromoted.setOnClickListener(new View.OnClickListener() {
        	
        	String strSelectedProducts = "";
        	
			@Override
			public void onClick(View v) {
	        	// The array is rebuilt on every click, so the dialog shows the products as they
	        	// were loaded in onCreate.
	        	CharSequence[] dialogList = list.toArray(new CharSequence[list.size()]);

				
	    		AlertDialog.Builder builderDialog = new AlertDialog.Builder(ActivityAddDoctors.this);
	    		builderDialog.setTitle("Select Products:");

	    		int count = dialogList.length;
	    		// The products the field already shows start checked.
	    		boolean[] is_checked = new boolean[count];
	    		// Splits on commas and trims the spaces around them, so a field holding "A, B"
	    		// yields ["A","B"] and checks exactly those product names; names are matched
	    		// exactly, including case.
	    		List<String> shown = Arrays.asList(etProductsPromoted.getText().toString().split("\\s*,\\s*"));
	    		for (int i = 0; i < count; i++) {
	    			is_checked[i] = shown.contains(dialogList[i].toString());
	    		}

	    		// Creating multiple selection by using setMutliChoiceItem method
	    		builderDialog.setMultiChoiceItems(dialogList, is_checked,
	    				new DialogInterface.OnMultiChoiceClickListener() {
	    					// Checked state is not tracked here; the OK handler reads it back from
	    					// the dialog's ListView.
	    					@Override
	    					public void onClick(DialogInterface dialog,
	    							int whichButton, boolean isChecked) {
	    					}
	    				});

	    		builderDialog.setPositiveButton("OK",
	    				new DialogInterface.OnClickListener() {
	    					public void onClick(DialogInterface dialog, int which) {
	    						
	    						// The dialog's ListView keeps the checked state of each row, which
	    						// is why no per-click bookkeeping is needed.
	    						ListView lst = ((AlertDialog) dialog).getListView();

	    						// Start from an empty selection, then add every checked item
	    						strSelectedProducts = "";

	    						for (int i = 0; i < lst.getCount(); i++) {
	    							boolean checked = lst.isItemChecked(i);
	    							
	    							if (checked) {
	    								strSelectedProducts += lst.getItemAtPosition(i) + ",";
	    							}
	    						}
	    						if (!strSelectedProducts.equals(""))
	    						{
	    							// Removes the trailing comma: checking A and C builds "A,C,"
	    							// and sets "A,C". If nothing is checked, the field is cleared.
	    							strSelectedProducts = strSelectedProducts.substring(0, strSelectedProducts.length() - 1);
	    						}
	    						etProductsPromoted.setText(strSelectedProducts);
	    					}
	    				});

	    		// Cancel only closes the dialog, so the field keeps its previous selection.
	    		builderDialog.setNegativeButton("Cancel",
	    				new DialogInterface.OnClickListener() {
	    					public void onClick(DialogInterface dialog, int which) {
	    						dialog.dismiss();
	    					}
	    				});
	    		AlertDialog alert = builderDialog.create();
	    		alert.show();
				
			}
        });

	    etDocName  = (EditText) findViewById(R.id.etDocName);
		etSpeciality = (EditText) findViewById(R.id.etSpeciality);
		etPhno = (EditText) findViewById(R.id.etPhNo);
		etChemist = (EditText) findViewById(R.id.etChemist);
		etChemistPhno = (EditText) findViewById(R.id.etChemistPhNo);
		Log.d("line: ","1");
		spnPatch = (Spinner) findViewById(R.id.spnPatch);
		
		// The spinner position equals the index into arrPatchDays, which the background tasks rely
		// on to read the chosen patch text.
		arrPatchDays = strPatchDays.split("~");
		
		adapter_PatchDays = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrPatchDays);
		adapter_PatchDays.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spnPatch.setAdapter(adapter_PatchDays);
		adapter_PatchDays.notifyDataSetChanged();
		spnPatch.refreshDrawableState();
		
        db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
		// Only the first active row is used. Its first column must exactly match one of the twelve
		// entries for getPosition to find the spinner item.
		c = db.rawQuery("SELECT * FROM Patch WHERE ActivePatch='Active'", null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			strPatchDays = c.getString(0);  
			Log.e("strPatchDays: ", strPatchDays);
			int spinnerPosition = adapter_PatchDays.getPosition(strPatchDays);
			spnPatch.setSelection(spinnerPosition);
		}
		else
		{
			Log.e("active patch: ", "record not found");
		}
		c.close();
		db.close();
		
		strLocations = "";

		db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
		c = db.rawQuery("SELECT * FROM Employee", null);
		Log.d("empCode: ", Global.getEmpID());
		Log.d("empCode: ", c.getCount() + "");

		// Only the first Employee row is read. If the table is empty, no locations are loaded and
		// arrLocations stays null.
		if (c.getCount() > 0) {
			c.moveToFirst();
			strLocations = c.getString(2);  // third column holds the "~"-separated locations
		} else {
			strLocations = "";
		}
		c.close();
		db.close();
		Log.d("line: ","3");
		spnLocation = (Spinner) findViewById(R.id.spnLocations);
		Log.d("locations: ", strLocations);
		// With no locations the spinner gets no adapter, and submit is blocked by the arrLocations
		// null check.
		if (!strLocations.equals("")) {
			fncRefreshLocationSpinner(strLocations);
		} 
		btnBack = (Button) findViewById(R.id.btnBack);
		imgHome = (ImageView) findViewById(R.id.imgHome);

		imgHome.setOnTouchListener(this);
		imgHome.setOnClickListener(this);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
       	chkImportant  = (CheckBox)  findViewById(R.id.chkImportant);

        
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Connectivity is checked first and cached in Global. Without a connection, the
				// dialog's OK button closes the whole screen.
				Global.setNetConnectionStatus(DetectConnection.checkInternetConnection(ActivityAddDoctors.this));
				if (!Global.getNetConnectionStatus()) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityAddDoctors.this);
					builder1.setTitle("Internet Connection");
					builder1.setMessage("Internet Connection is not available.");
					builder1.setCancelable(true);
					builder1.setNeutralButton(android.R.string.ok,
					        new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
									finish();
					            }
					        });

					AlertDialog alert11 = builder1.create();
		            alert11.show();
				} 
				else if (etDocName.getText().toString().equals("")) {
					Toast toast = Toast.makeText(getApplicationContext(), "Doctor Name cannot be empty!", Toast.LENGTH_LONG);
					toast.show();
				}
				else if (arrLocations == null) {
					Toast.makeText(getApplicationContext(), "Location cannot be empty!", Toast.LENGTH_LONG).show();
				}
				else {
					// A new task object is needed for each submit, because an AsyncTask instance
					// runs only once.
					new InsertDoctor().execute();
				}
				
			}
		});

	}

	/**
	 * Sends the form to insertDoctor.php. Its onPostExecute uses the returned success code and
	 * doctor id to decide whether to cache locally and chain the patch insert.
	 */
	class InsertDoctor extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ActivityAddDoctors.this);
			pDialog.setMessage("Saving new Doctor's Info ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// Reads the form values and spinner indices directly when the task runs, not when
			// Submit was pressed.
			String emp_code = Global.getEmpID();
			String emp_name = Global.getEmpName();
			String strdoc_name = etDocName.getText().toString();
			String strSpeciality = etSpeciality.getText().toString();
			String strlocation = arrLocations[spnLocation.getSelectedItemPosition()];
			String strPhno = etPhno.getText().toString();
			String strChemist = etChemist.getText().toString();
			String strChemistPhno = etChemistPhno.getText().toString();
			String strProductsPromoted = etProductsPromoted.getText().toString();
			String strPatchDay = arrPatchDays[spnPatch.getSelectedItemPosition()];
			String strInvestedDoc = "";
			if(chkImportant.isChecked())
			{
				strInvestedDoc = "y";
			}
			else
			{
				strInvestedDoc = "n";
			}
			// Maps the weekday in the chosen patch to 1 (MONDAY) through 6 (SATURDAY), sent as
			// "iday". For example, "2nd & 4th WEDNESDAY" gives 3. Text naming none of the six days
			// would send 0.
			int intIndex = 0;
			if(strPatchDay.indexOf("MONDAY") != -1)
			{
				intIndex = 1;
			}	
			else if(strPatchDay.indexOf("TUESDAY") != -1)
			{
				intIndex = 2;
			}
			else if(strPatchDay.indexOf("WEDNESDAY") != -1)
			{
				intIndex = 3;
			}
			else if(strPatchDay.indexOf("THURSDAY") != -1)
			{
				intIndex = 4;
			}
			else if(strPatchDay.indexOf("FRIDAY") != -1)
			{
				intIndex = 5;
			}
			else if(strPatchDay.indexOf("SATURDAY") != -1)
			{
				intIndex = 6;
			}
			
			
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("empCode", emp_code));
			params.add(new BasicNameValuePair("empName", emp_name));
			params.add(new BasicNameValuePair("docName", strdoc_name));
			params.add(new BasicNameValuePair("speciality", strSpeciality));
			params.add(new BasicNameValuePair("location", strlocation));
			params.add(new BasicNameValuePair("phno", strPhno));
			params.add(new BasicNameValuePair("products", strProductsPromoted));
			params.add(new BasicNameValuePair("chemist", strChemist));
			params.add(new BasicNameValuePair("chemistphno", strChemistPhno));
			params.add(new BasicNameValuePair("patchDays", strPatchDay));
			params.add(new BasicNameValuePair("investedDoc", strInvestedDoc));
			params.add(new BasicNameValuePair("iday", intIndex + ""));

			// getting JSON Object
			JSONObject json = jParser.makeHttpRequest(url_insert_newDoc, "GET",params);

			// Check your log cat for JSON response
			Log.d("Insert New Doctor Response", json.toString());

			try {
				// The id is read only after success parses, so if "success" is missing,
				// strInsertedDocCode keeps its old value.
				jsonResponse = json.getInt(TAG_SUCCESS);
				strInsertedDocCode = json.getString("id");
				Log.d("id:", strID + "");
			} catch (JSONException e) {
				Log.d("Success main:", jsonResponse + "");
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Code 1 means inserted, code 2 means the name already exists at this location, and
		 * anything else is only logged. finish() runs in every case.
		 */
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			Log.d("Success main:", jsonResponse + "");
			if (jsonResponse == 1) {
				
				// The local row reuses the server's id, so the cached doctor and the remote record
				// share a code.
				String strCode = strInsertedDocCode;
				String strdoc_name = etDocName.getText().toString();
				String strSpeciality = etSpeciality.getText().toString();
				String strlocation = arrLocations[spnLocation.getSelectedItemPosition()];
				String strPhno = etPhno.getText().toString();

				// The doctor goes into the local follow-up list only when its location matches the
				// populated location, ignoring case. All 12 columns are filled; the last three are
				// always '', 0 and 'n'.
				if (Global.getPopulatedLocation().equalsIgnoreCase(strlocation)) {
					db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
					db.execSQL("INSERT INTO DoctorsList2BFollowedUp VALUES(?,?,?,?,?,?,?,?,?,'',0,'n');",
							new Object[] { strCode, strdoc_name, strSpeciality, strlocation, strPhno,
									etChemist.getText().toString(), etChemistPhno.getText().toString(),
									etProductsPromoted.getText().toString(), Global.getNow() });
					db.close();					
				}
				
				Log.d("Doc Code:", strInsertedDocCode + "");
				// The patch task starts only after a successful insert, because it sends
				// strInsertedDocCode as docCode. It keeps running after the finish() below, and
				// its own onPostExecute calls finish() again.
				new InsertDoctorIntoPatch().execute();
				Toast toast = Toast.makeText(getApplicationContext(),
						"New Doctor has been saved...", Toast.LENGTH_LONG);
				toast.show();
				
			} else if (jsonResponse == 2) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Doctor name of this Location is already exists.", Toast.LENGTH_LONG);
				toast.show();

			} else {
				Log.d("Failed to insert record", jsonResponse + "");
			}
			finish();
		}
	}
	
	/**
	 * Sends the same form fields as InsertDoctor plus the new docCode, but without "iday", to the
	 * patch endpoint. It overwrites the shared jsonResponse and pDialog.
	 */
	class InsertDoctorIntoPatch extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ActivityAddDoctors.this);
			pDialog.setMessage("Updating Patch, please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			String emp_code = Global.getEmpID();
			String emp_name = Global.getEmpName();
			// Set by InsertDoctor before this task is started, so the order InsertDoctor then
			// InsertDoctorIntoPatch is required.
			String strdoc_code = strInsertedDocCode;
			String strdoc_name = etDocName.getText().toString();
			String strSpeciality = etSpeciality.getText().toString();
			String strlocation = arrLocations[spnLocation.getSelectedItemPosition()];
			String strPhno = etPhno.getText().toString();
			String strChemist = etChemist.getText().toString();
			String strChemistPhno = etChemistPhno.getText().toString();
			String strProductsPromoted = etProductsPromoted.getText().toString();
			String strPatchDay = arrPatchDays[spnPatch.getSelectedItemPosition()];
			String strInvestedDoc = "";
			if(chkImportant.isChecked())
			{
				strInvestedDoc = "y";
			}
			else
			{
				strInvestedDoc = "n";
			}
			
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("empCode", emp_code));
			params.add(new BasicNameValuePair("empName", emp_name));
			params.add(new BasicNameValuePair("docCode", strdoc_code));
			params.add(new BasicNameValuePair("docName", strdoc_name));
			params.add(new BasicNameValuePair("speciality", strSpeciality));
			params.add(new BasicNameValuePair("location", strlocation));
			params.add(new BasicNameValuePair("phno", strPhno));
			params.add(new BasicNameValuePair("products", strProductsPromoted));
			params.add(new BasicNameValuePair("chemist", strChemist));
			params.add(new BasicNameValuePair("chemistphno", strChemistPhno));
			params.add(new BasicNameValuePair("patchDays", strPatchDay));
			params.add(new BasicNameValuePair("investedDoc", strInvestedDoc));

			// getting JSON Object
			JSONObject json = jParser.makeHttpRequest(url_insert_newDoc_intoPatch, "GET", params);

			// Check your log cat for JSON response
			Log.d("Insert New Doctor into Patch", json.toString());

			try {
				// Only the success code is read; this endpoint's reply carries no id that is used.
				jsonResponse = json.getInt(TAG_SUCCESS);
			} catch (JSONException e) {
				Log.d("Success main:", jsonResponse + "");
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			Log.d("Success main:", jsonResponse + "");
			if (jsonResponse == 1) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"New Doctor has been saved...", Toast.LENGTH_LONG);
				toast.show();
			} else {
				Log.d("Failed to insert record", jsonResponse + "");
			}
			// Closes the screen whether the patch update succeeded or not; a failure appears only
			// in the log.
			finish();
		}
	}
	
	/**
	 * Divides by screen density and adds 0.5 so the cast rounds to nearest for positive values.
	 * For example, 15 at density 1.5 gives 10 + 0.5 = 10.
	 */
	public int GetDipsFromPixel(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the pixels to dps, based on density scale
		return (int) (pixels / scale + 0.5f);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Gives press feedback by dimming to alpha 100 and restoring 255, and navigates only when
		// the finger lifts inside the view.
		switch (e.getAction()) {

		case MotionEvent.ACTION_DOWN:
			((ImageView) v).setImageAlpha(100);
			break;
		case MotionEvent.ACTION_UP:
			((ImageView) v).setImageAlpha(255);
			// lifted outside the image: the press was cancelled
			if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;
			// The listener is attached only to imgHome, but the id check keeps the navigation
			// limited to that view.
			int btnId = v.getId();
			if (btnId == R.id.imgHome) {
				Intent act = new Intent(this, HomeActivity.class);
				startActivity(act);
				finish();
			} 
			break;
		case MotionEvent.ACTION_MOVE:
			if (e.getX() > 0 && e.getX() < v.getWidth() && e.getY() > 0
					&& e.getY() < v.getHeight()) {
				((ImageView) v).setImageAlpha(100);
			} else {
				((ImageView) v).setImageAlpha(255);
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the view's click listener also receives
		// the tap.
		return false;
		 

	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Multiplies by screen density. For example, 10 at density 2.0 gives 20.
	 */
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}
	
	/**
	 * Splits the "~"-separated string into arrLocations. For example, "A~B~C" gives three entries
	 * at spinner positions 0 to 2, matching the indices the tasks read.
	 */
	public void fncRefreshLocationSpinner(String strLocations)
	{
		// Replacing arrLocations also replaces the array the tasks index, so the spinner and the
		// array must always be refreshed together, as done here.
		arrLocations = strLocations.split("~");
		adapter_locations = null;

		adapter_locations = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrLocations);
		adapter_locations
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		

		spnLocation.setAdapter(adapter_locations);
		adapter_locations.notifyDataSetChanged();
		spnLocation.refreshDrawableState();
	}

	/**
	 * The right-slide transitions used here and in onBackPressed and onResume mirror the
	 * left-slide pair set in onCreate.
	 */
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

	/**
	 * Also runs after onCreate, so this right-slide override is applied on the first showing as
	 * well.
	 */
	@Override
	public void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
	}

}
