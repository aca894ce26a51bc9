/*
 * Loads one doctor's record from a server, using the code passed in the starting intent, and shows
 * it in an editable form. It then sends the edited fields back to a second server script. onCreate
 * first reads product names and the employee's location list from the local WellCureDB SQLite
 * database to fill the product picker and the location spinner. It then checks connectivity and
 * starts GetDoctorsInfo, which fills the form on the UI thread once the response arrives. The
 * submit button validates the form and starts UpdateDoctor, which on a server success value of 1
 * writes the same values into the local doctorlist table and closes the screen.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the touch and click listener of the home image only; navigation happens in
 * onTouch, and onClick is empty.
 */
public class ActivityModifyDocInfo extends Activity implements
		View.OnTouchListener, View.OnClickListener {

	Button btnBack;
	ImageView imgHome;
	CheckBox  chkImportant;

	/**
	 * Shared by both background tasks: each onPreExecute creates and shows a new dialog, and the
	 * matching onPostExecute dismisses it.
	 */
	private ProgressDialog pDialog;
	/**
	 * One parser instance serves both the fetch request and the update request.
	 */
	JSONParser jParser = new JSONParser();
	JSONArray jsonarrDocInfo = null;
	/**
	 * Assigned in UpdateDoctor.doInBackground only when the response holds an integer success key,
	 * so a failed parse keeps the value it had before; onPostExecute treats 1 as success.
	 */
	private int jsonResponse = 0;
	/**
	 * Filled from the intent's Doc_Code extra; it keys the fetch, the update request and the WHERE
	 * clause of the local update.
	 */
	String strDoc_Code = "";

	// URLs of the doctor info scripts
	private static String url_searchDocInfo = Global.myPHP_url
			+ "searchDocInfo.php";
	private static String url_update_DocInfo = Global.myPHP_url + "updateDoctor.php";

	private static final String TAG_SUCCESS = "success";
	private static final String TAG_DOC_INFO = "docinfo";
	
	/**
	 * Split on tilde into twelve patch-day entries; the server's PatchName is located in the
	 * spinner by exact text match against one of these.
	 */
	String strPatchDays = "1st & 3rd MONDAY~2nd & 4th MONDAY~1st & 3rd TUESDAY~2nd & 4th TUESDAY~1st & 3rd WEDNESDAY~2nd & 4th WEDNESDAY~1st & 3rd THURSDAY~2nd & 4th THURSDAY~1st & 3rd FRIDAY~2nd & 4th FRIDAY~1st & 3rd SATURDAY~2nd & 4th SATURDAY";
	/**
	 * Tilde-separated location list taken from the third column of the first employee row; empty
	 * when that table has no rows.
	 */
	String strLocations = "";
	String strLocation = "";
	String strEmpID = "";
	String strEmpName = "";
	String strEmpType = "";
	String strReportType = "";

	/**
	 * Reused for each local query; every use opens, reads and closes before moving on.
	 */
	SQLiteDatabase db;
	Cursor c;

	ArrayAdapter<String> adapter_PatchDays;
	ArrayAdapter<String> adapter_locations;

	/**
	 * Indexed by the spinner's selected position when submitting, so it must stay in the order
	 * given to adapter_PatchDays.
	 */
	String[] arrPatchDays;
	/**
	 * Null until fncRefreshLocationSpinner first runs; the submit handler treats null as having no
	 * locations.
	 */
	String[] arrLocations;

	private Button btnSubmit;
	private static final String TAG_ERROR = "Error";
	EditText etDocCode;
	EditText etSpeciality;
	EditText etDocName;
	Spinner spnPatch;
	Spinner spnLocation;
	EditText etPhno;
	EditText etChemist;
	EditText etChemistPhno;
	private TextView etProductsPromoted;
	String[] arrProducts = null;
	String strProducts="";
	/**
	 * Product names from the first column of the products table, in query order; they become the
	 * picker dialog's items.
	 */
	List<CharSequence> list= new ArrayList<CharSequence>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_docinfo);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);
		
		// The products are read before any view is bound, so the picker has its items ready when
		// first tapped.
		db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
		
		c = db.rawQuery("SELECT * FROM products", null);
		// An empty table only raises a toast; setup continues and the picker dialog then shows no
		// items.
		if (c.getCount() == 0) {
			Toast.makeText(getApplicationContext(),
					"No Products found", Toast.LENGTH_LONG).show();
		}
		
		strProducts="";
		// Each name is appended with a trailing comma to strProducts, which is only logged, and
		// added to list for the dialog.
		while (c.moveToNext()) {						
			strProducts += c.getString(0) + ",";
			list.add(c.getString(0));
		}
		c.close();
		db.close();
		
		Log.d("products: ",strProducts);
		Log.d("list size: ",""+list.size());
		
		etProductsPromoted=(TextView) findViewById(R.id.etProducts);
		etProductsPromoted.setOnClickListener(new View.OnClickListener() {  
		// Rebuilt from scratch on every OK press, so earlier selections never leak into the new
		// text.
		String strSelectedProducts="";

		@Override  
		public void onClick(View v) {
			// The dialog is built anew on each tap, so it reflects the current list and the
			// current field text.
			CharSequence[] dialogList=list.toArray(new CharSequence[list.size()]);
	        AlertDialog.Builder builderDialog = new AlertDialog.Builder(ActivityModifyDocInfo.this);  
	        builderDialog.setTitle("Select Products:");   
	        int count = dialogList.length; 
	        // The products the field already shows start checked.
	        boolean[] is_checked = new boolean[count];  
	        // Splits on commas with any surrounding spaces, so "A , B" yields A and B and matches
	        // entries named exactly A and B.
	        List<String> shown = Arrays.asList(etProductsPromoted.getText().toString().split("\\s*,\\s*"));
	        for (int i = 0; i < count; i++) {
	        	// Matching is exact and case-sensitive; a name shown in different case starts
	        	// unchecked.
	        	is_checked[i] = shown.contains(dialogList[i].toString());
	        }
	        
	        builderDialog.setMultiChoiceItems(dialogList, is_checked, new DialogInterface.OnMultiChoiceClickListener() {  
	      @Override  
	      public void onClick(DialogInterface dialog, int which, boolean isChecked) {    
	      }  
	        }); 
	        
	        builderDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
         @Override       
         public void onClick(DialogInterface dialog, int which) {   
             // The checked state is read from the dialog's own ListView on OK, because the
             // multi-choice listener above does nothing.
             ListView lst = ((AlertDialog)dialog).getListView();
             strSelectedProducts="";
             // With items A, B and C where A and C are checked, this builds "A,C," and the step
             // below trims it to "A,C".
             for (int i=0; i<lst.getCount(); ++i) {
                   boolean checked = lst.isItemChecked(i);
                   if (checked) {
                        strSelectedProducts += lst.getItemAtPosition(i) + ",";
                   }
             } 
             // Only a non-empty result has a trailing comma to drop; with nothing checked the
             // field is set to empty text.
             if (! strSelectedProducts.equals(""))
                strSelectedProducts = strSelectedProducts.substring(0, strSelectedProducts.length() - 1);
        
             // This text is what UpdateDoctor later sends as the products parameter.
             etProductsPromoted.setText(strSelectedProducts);
         }           
	      });
	        
	        builderDialog.setNegativeButton("Cancel", new  DialogInterface.OnClickListener() {  
	          @Override  
	          public void onClick(DialogInterface dialog, int which) {  
	       dialog.dismiss();  
	          }  
	           });  
	           final AlertDialog alert = builderDialog.create();     
	           alert.show();  
		}  

		});  

		
		etDocCode = (EditText) findViewById(R.id.etDocCode);
		etDocName = (EditText) findViewById(R.id.etDocName);
		etSpeciality = (EditText) findViewById(R.id.etSpeciality);
		etPhno = (EditText) findViewById(R.id.etPhNo);
		etChemist = (EditText) findViewById(R.id.etChemist);
		etChemistPhno = (EditText) findViewById(R.id.etChemistPhNo);
		
		Log.d("line: ","1");

		spnPatch = (Spinner) findViewById(R.id.spnPatch);
		// Yields the twelve entries, in the order the spinner positions use.
		arrPatchDays = strPatchDays.split("~");
		adapter_PatchDays = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrPatchDays);
		adapter_PatchDays
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnPatch.setAdapter(adapter_PatchDays);
		adapter_PatchDays.notifyDataSetChanged();
		spnPatch.refreshDrawableState();
		spnPatch.getSelectedView();
		// The patch day cannot be changed here; it is set from the fetched record and still sent
		// back on submit.
		spnPatch.setEnabled(false);
		
		strLocations = "";
		db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
		// Only the first employee row is read for its location list.
		c = db.rawQuery("SELECT * FROM employee", null);
		

		Log.d("empCode: ", Global.getEmpID());
		Log.d("empCode: ", "" + c.getCount());
		if (c.getCount() > 0) {
			c.moveToFirst();
			// Column index 2 holds the tilde-separated locations.
			strLocations = c.getString(2);
		} else {
			strLocations = "";
		}
		c.close();
		db.close();
		Log.d("line: ","3");
		spnLocation =(Spinner) findViewById(R.id.spnLocations);			
		Log.d("locations: ",strLocations);		
		// Loading spinner locations from strLocations
		if (!strLocations.equals(""))
		{
			// When skipped, adapter_locations stays null until the fetched record supplies the
			// doctor's own location.
			fncRefreshLocationSpinner(strLocations);
		}

		btnBack = (Button) findViewById(R.id.btnBack);
		imgHome = (ImageView) findViewById(R.id.imgHome);
		// Both listeners are set; onTouch returns false, so the empty onClick still receives the
		// click.
		imgHome.setOnTouchListener(this);
		imgHome.setOnClickListener(this);
		
		// Back button click event
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityModifyDocInfo.this.finish();
			}
		});

		
		chkImportant=(CheckBox)findViewById(R.id.chkImportant);

		Intent i = getIntent();

		// Receiving the Data
		strDoc_Code = i.getExtras().getString("Doc_Code").toString();

		// The result is stored in Global, and the submit handler reads that stored value rather
		// than checking again.
		Global.setNetConnectionStatus(DetectConnection
				.checkInternetConnection(this));
		if (!Global.getNetConnectionStatus()) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("Internet Connection");
			builder1.setMessage("Internet Connection is not available.");
			builder1.setCancelable(true);
			builder1.setNeutralButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// Closing the screen here means the form is never shown without a
							// fetched record.
							ActivityModifyDocInfo.this.finish();
						}
					});

			AlertDialog alert11 = builder1.create();
			alert11.show();

		} else {
			// The fetch runs only when a connection was reported.
			new GetDoctorsInfo().execute();
		}
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// Submit button click event
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (!Global.getNetConnectionStatus()) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							ActivityModifyDocInfo.this);
					builder1.setTitle("Internet Connection");
					builder1.setMessage("Internet Connection is not available.");
					builder1.setCancelable(true);
					builder1.setNeutralButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									ActivityModifyDocInfo.this.finish();
								}
							});

					AlertDialog alert11 = builder1.create();
					alert11.show();

				} else {
					// The doctor name is checked first and then the location list; other fields
					// may be left empty.
					if (etDocName.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(),
								"Doctor Name cannot be empty!",
								Toast.LENGTH_LONG).show();
					} else if (arrLocations == null) {
						Toast.makeText(getApplicationContext(),
								"Location cannot be empty!",
								Toast.LENGTH_LONG).show();
					} else {
						// The task reads the form's current values when it runs.
						new UpdateDoctor().execute();
					}
				}
			}
		});

	}

	/**
	 * Divides by the display density and adds 0.5 so the cast rounds to the nearest whole
	 * number. For example, 15 at density 1.5 gives 10.5, which becomes 10.
	 */
	public int GetDipsFromPixel(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the pixels to dps, based on density scale
		return (int) (pixels / scale + 0.5f);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// The image dims to alpha 100 while pressed and returns to 255 on release, giving press
		// feedback.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN: { // when the user presses the image
			ImageView view = (ImageView) v;
			view.setImageAlpha(100);

			break;
		}
		case MotionEvent.ACTION_UP: {// when the user removes the finger
			ImageView view = (ImageView) v;
			view.setImageAlpha(255);
			// lifted outside the image: the press was cancelled
			if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;

			// A release inside the bounds opens the home screen and finishes this one, so back
			// does not return here.
			if (v.getId() == R.id.imgHome) { // imgHome
				Intent act = new Intent(this, HomeActivity.class);
				startActivity(act);
				this.finish();
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// While the finger moves, the image stays dimmed inside its bounds and brightens
			// outside, tracking whether a release would count.
			if (e.getX() > 0 && e.getX() < v.getWidth() && e.getY() > 0
					&& e.getY() < v.getHeight()) {
				ImageView view = (ImageView) v;
				view.setImageAlpha(100);

			} else {
				ImageView view = (ImageView) v;
				view.setImageAlpha(255);

			}

			break;
		}
		}

		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}

	
	/**
	 * Left empty; the home image's action is handled in onTouch.
	 */
	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Multiplies by the display density, the inverse of GetDipsFromPixel.
	 */
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	
	// refresh location spinners
		public void fncRefreshLocationSpinner(String strLocations) {
			// arrLocations and the adapter are rebuilt together so spinner positions index
			// arrLocations; for example "North~South" gives two entries, and position 1 is South.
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onCreate uses the left-sliding pair on entry; this and the two methods below use the
		// right-sliding pair.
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
		overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
	}

	/**
	 * Background Async Task to Download Doctor Info
	 * */
	class GetDoctorsInfo extends AsyncTask<String, String, String> {
		/**
		 * success starts at 0 and is read by onPostExecute; each string field defaults to empty
		 * until the response fills it.
		 */
		int success;
		String strDocCode = "", strDocName="", strSpeciality="", strClinic_Phno="", strProduct_Promoted="",strLocation="", strPatch="",strChemist="",strChemist_Phno="",strImportantDoc="";

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ActivityModifyDocInfo.this);
			pDialog.setMessage("Getting Doctors information, Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Fetching the doctor's info
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The intent's doctor code is the only query parameter.
			params.add(new BasicNameValuePair("doc_code", strDoc_Code));

			// getting Doctor details by making HTTP request
			JSONObject json = jParser.makeHttpRequest(url_searchDocInfo, "GET",
					params);

			// check your log for json response
			Log.d("Search DocInfo: ", json.toString());

			// A missing or non-integer success key throws here, is caught, and leaves success at
			// 0, which shows "Record not Found!".
			try {
				// Checking for SUCCESS TAG
				success = json.getInt(TAG_SUCCESS);

				// Any value other than 1 skips the array and the form is not filled.
				if (success == 1) {
					
					// Getting array of doctor info
					jsonarrDocInfo = json.getJSONArray(TAG_DOC_INFO);

					Log.d("jsonarrLocations - Length : ","" + jsonarrDocInfo.length());		
					
					// Each element overwrites the same fields, so when several come back, the last
					// one is shown.
					for (int i = 0; i < jsonarrDocInfo.length(); i++) {
						JSONObject jsonobj = jsonarrDocInfo.getJSONObject(i);
						// Storing each json item in variable DocInfo
						strDocCode = jsonobj.getString("Code");
						strDocName = jsonobj.getString("Name");
						strSpeciality = jsonobj.getString("Speciality");
						strClinic_Phno = jsonobj.getString("Clinic_Ph_No");
						strProduct_Promoted = jsonobj.getString("Products_Promoted");
						strLocation = jsonobj.getString("Location");
						strPatch = jsonobj.getString("PatchName");
						strChemist = jsonobj.getString("Chemist");
						strChemist_Phno = jsonobj.getString("Chemist_PhNo");
						strImportantDoc = jsonobj.getString("Invested_Doc");						
					}
					return TAG_SUCCESS;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// onPostExecute decides by the success field, not by this returned string.
			return TAG_SUCCESS;

		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once done
			pDialog.dismiss();
			if (success == 1) {
				Log.d("Doc Info Populated : ", strDoc_Code);
				etDocCode.setText(strDocCode);
				etDocName.setText(strDocName);
				etSpeciality.setText(strSpeciality);
				etPhno.setText(strClinic_Phno);
				etProductsPromoted.setText(strProduct_Promoted);
				
				// The doctor's own location is added to the spinner when it is not one of its
				// options, so it can be shown and sent back.
				if (adapter_locations == null || adapter_locations.getPosition(strLocation) < 0) {
					// For example, with strLocations "North~South" and a fetched location of East,
					// the list becomes "North~South~East"; with no employee locations it is just
					// "East".
					fncRefreshLocationSpinner(strLocations.equals("") ? strLocation : strLocations + "~" + strLocation);
				}
				// The lookup now succeeds because the location was added above when it was
				// missing.
				int spinnerPosition = adapter_locations.getPosition(strLocation);
				spnLocation.setSelection(spinnerPosition);				
				spinnerPosition = adapter_PatchDays.getPosition(strPatch);
				spnPatch.setSelection(spinnerPosition);
				
				etChemist.setText(strChemist);
				etChemistPhno.setText(strChemist_Phno);
				// Any case of "y" ticks the box; every other value clears it.
				if(strImportantDoc.equalsIgnoreCase("y")){
					chkImportant.setChecked(true);
				}else{
					chkImportant.setChecked(false);
				}

			} else {
				Toast.makeText(getApplicationContext(),
						"Record not Found!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Background Async Task to Edit Doctor Info
	 * */
	class UpdateDoctor extends AsyncTask<String, String, String> {
		String strID = "";

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ActivityModifyDocInfo.this);
			pDialog.setMessage("Updating Doctor's Info, Please wait ...");
			pDialog.setIndeterminate(false);
			// Unlike the fetch dialog, this one can be dismissed by the user while the update
			// runs.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Sending the modified doctor's info
		 * */
		protected String doInBackground(String... args) {
			
			String strdoc_name = etDocName.getText().toString();
			String strSpeciality = etSpeciality.getText().toString();
			// The selected position indexes arrLocations because both were set up together in
			// fncRefreshLocationSpinner.
			String strlocation = arrLocations[spnLocation.getSelectedItemPosition()];
			String strPhno=etPhno.getText().toString();
			String strChemist=etChemist.getText().toString();
			String strChemistPhno=etChemistPhno.getText().toString();
			String strProductsPromoted=etProductsPromoted.getText().toString();
			String strPatchDay=arrPatchDays[spnPatch.getSelectedItemPosition()];
			String strInvestedDoc="";
			
			// Encoded as "y" or "n", matching the "y" test used when the record was loaded.
			if(chkImportant.isChecked())
				strInvestedDoc="y";
			else
				strInvestedDoc="n";

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The code sent is the one from the intent, not the text in etDocCode.
			params.add(new BasicNameValuePair("docCode", strDoc_Code));
			params.add(new BasicNameValuePair("docName", strdoc_name));
			params.add(new BasicNameValuePair("speciality", strSpeciality));
			params.add(new BasicNameValuePair("location", strlocation));
			params.add(new BasicNameValuePair("phno", strPhno));
			params.add(new BasicNameValuePair("products", strProductsPromoted));
			params.add(new BasicNameValuePair("chemist", strChemist));
			params.add(new BasicNameValuePair("chemistphno", strChemistPhno));
			params.add(new BasicNameValuePair("patchDays", strPatchDay));
			params.add(new BasicNameValuePair("investedDoc", strInvestedDoc));

			// sending modified data through http request
			JSONObject json = jParser.makeHttpRequest(url_update_DocInfo,
					"GET", params);

			// check json success tag
			Log.d("update Doctor Response", json.toString());
			try {
				// A value of 1 is the only one onPostExecute treats as success.
				jsonResponse = json.getInt("success");
				Log.d("updated:", jsonResponse + "");
				
			} catch (JSONException e) {
				Log.d("Success main:", jsonResponse + "");
				e.printStackTrace();
			}
			
			// The outcome is passed through jsonResponse rather than through this return value.
			return null;

		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once done
			pDialog.dismiss();
			Log.d("Success main:",jsonResponse + "");
			if (jsonResponse == 1) {
				// successfully updated
				String strdoc_name = etDocName.getText().toString();
				String strSpeciality = etSpeciality.getText().toString();
				String strlocation = arrLocations[spnLocation.getSelectedItemPosition()];
				String strPhno=etPhno.getText().toString();
				String strChemist=etChemist.getText().toString();
				String strChemistPhno=etChemistPhno.getText().toString();
				String strProductsPromoted=etProductsPromoted.getText().toString();
				String strPatchDay=arrPatchDays[spnPatch.getSelectedItemPosition()];
				String strInvestedDoc="";
				
				if(chkImportant.isChecked())
					strInvestedDoc="y";
				else
					strInvestedDoc="n";
				
				// keep the local copy of the doctor list in step with the server
				db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE,null);
				// The row is matched by strDoc_Code, so nothing changes locally when that doctor
				// is not in doctorlist.
				db.execSQL("UPDATE doctorlist Set Name=?,Speciality=?,Location=?,Clinic_Ph_No=?,Products=?,Invested_Doc=?,ChemistName=?,Chemist_Phno=? WHERE Code =?",
						new Object[] { strdoc_name, strSpeciality, strlocation, strPhno, strProductsPromoted,
								strInvestedDoc, strChemist, strChemistPhno, strDoc_Code });
				db.close();
				Toast.makeText(getApplicationContext(),
						"Doctor's info has been updated successfully.",
						Toast.LENGTH_LONG).show();
				
			} else {
				Log.d("Failed to update record", jsonResponse + "");
				// the screen stays open with the edits, to try again
				Toast.makeText(getApplicationContext(),
						"Doctor's info could not be updated!", Toast.LENGTH_LONG).show();
				// Returning here skips finish, leaving the edits in place.
				return;
			}
			// Reached only after a successful update.
			finish();
		}
	}
}
