/*
 * Lists the locally stored doctors and lets the user pick one to edit, filter the list by text, or
 * download one location's doctors from the server. Rows from the WellCureDB SQLite tables become
 * DoctorsListInfo objects shown through a DoctorsListAdapter. The two AsyncTasks write server JSON
 * into those tables and then reload the screen from the tables rather than from the JSON. The
 * location spinner is built from a '~'-joined string kept in the employee table, and its positions
 * index arrLocations, so the two must be rebuilt together. Both tasks share the pDialog field and
 * open and close db themselves.
 */
package com.example.wellcurelabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDocModify extends Activity implements SearchView.OnQueryTextListener,
		View.OnTouchListener, View.OnClickListener {
	Button btnBack;
	Spinner spnLocation;
	SearchView svSearch;
	ListView list;
	Cursor c;
	SQLiteDatabase db;
	/**
	 * doctorsResults backs the list adapter, while results is the list built by the latest
	 * fncGetDoctorsList call and is what that call returns.
	 */
	ArrayList<DoctorsListInfo> doctorsResults, results;
	DoctorsListAdapter docAdapter;
	Button btnViewDocList;
	ImageView imgHome;
	private ProgressDialog pDialog;
	private static final String TAG_REFRESH_HQ = "refreshHQ";
	private static final String FIELD_LOCATIONS = "Location";
	private static final String TAG_SUCCESS = "success";
	/**
	 * arrLocations stays null until fncRefreshLocationSpinner runs, and the view-doctors button
	 * uses that to tell whether any location is known.
	 */
	String[] arrLocations;
	/**
	 * One Intent is reused for every item tap, and putExtras replaces Doc_Code each time.
	 */
	Intent actModifyDocInfo;
	ArrayAdapter<String> adapter_locations;
	/**
	 * Built once from Global.myPHP_url when the class is loaded.
	 */
	private static String url_searchdoctors = Global.myPHP_url
			+ "searchdoctors.php";

	private static final String TAG_EMPLOYEES = "employees";
	private static final String TAG_PRODUCTS = "products";
	JSONParser jParser = new JSONParser();
	JSONArray jsonarrLocations = null;
	JSONArray jsonarrProducts = null;
	JSONArray jsonarrEmployees = null;
	JSONArray jsonarrDoctors = null;

	public String searchkey = "";
	String strLocations = "";
	/**
	 * Set by fncGetDoctorsList to the Location column of the last row it reads, then used to
	 * preselect the spinner and to title the list.
	 */
	String SelectedLocation = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_doctorslistformodify);
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);
		Log.d("start: ", "start");
		actModifyDocInfo = new Intent(ActivityDocModify.this,
				ActivityModifyDocInfo.class);

		svSearch = (SearchView) findViewById(R.id.tvSearch);
		int id = svSearch.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView tvSearch = (TextView) svSearch.findViewById(id);
		tvSearch.setTextColor(Color.WHITE);
		tvSearch.setTextSize(15);

		svSearch.setQueryHint(Html
				.fromHtml("<font color = #ffffff>Search Doctors...</font>"));
		svSearch.setIconifiedByDefault(false);
		svSearch.setFocusable(false);
		svSearch.setFocusableInTouchMode(false);

		spnLocation = (Spinner) findViewById(R.id.spnLocations);
		// Column 2 of the first employee row holds the '~'-joined location list that
		// RefreshLocalDB writes, such as "A~B".
		db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
		c = db.rawQuery("SELECT * FROM employee", null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			strLocations = c.getString(2);
		} else {
			strLocations = "";
		}
		c.close();
		db.close();
		// With no stored locations, the server refresh runs asynchronously and fills the spinner
		// in its onPostExecute. The steps below carry on without waiting, so arrLocations may
		// still be null here.
		if (strLocations.equals("")) {
			new RefreshLocalDB().execute();
		}
		if (!strLocations.equals("")) {
			fncRefreshLocationSpinner(strLocations);
		}
		db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
		// Must run before the spinner selection below, because it is what sets SelectedLocation
		// from the stored doctors.
		doctorsResults = fncGetDoctorsList(db);
		db.close();
		// adapter_locations is null when no locations were stored, so no selection is tried then.
		if (!SelectedLocation.equals("") && adapter_locations != null) {
			int spinnerPosition = adapter_locations.getPosition(SelectedLocation);
			spnLocation.setSelection(spinnerPosition);
		}
		list = (ListView) findViewById(R.id.lstDoctors);
		docAdapter = new DoctorsListAdapter(this, doctorsResults);
		list.setAdapter(docAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, final View v, int pos,
					long id) {
				Bundle bnd = new Bundle();
				bnd.putCharSequence("Doc_Code",
						((DoctorsListInfo) av.getItemAtPosition(pos)).getCode());
				actModifyDocInfo.putExtras(bnd);
				startActivity(actModifyDocInfo);

			}
		});

		btnBack = (Button) findViewById(R.id.btnBack);
		imgHome = (ImageView) findViewById(R.id.imgHome);
		TextView tvLocationHeading = (TextView) findViewById(R.id.lblDoctorsHeading);
		// SelectedLocation is read only here, so the heading keeps this value after GetDoctorList
		// reloads the list.
		tvLocationHeading.setText("Doctor List of Location : "
				+ SelectedLocation);
		btnViewDocList = (Button) findViewById(R.id.btnViewDoctors);
		btnViewDocList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order. With no network, a dialog appears whose OK also closes this
				// screen. With no location list yet, a toast appears. Otherwise the selected
				// location's doctors are downloaded.
				if (!Global.getNetConnectionStatus()) {
					AlertDialog.Builder builder1;
					builder1 = new AlertDialog.Builder(ActivityDocModify.this);
					builder1.setTitle("Internet Connection");
					builder1.setMessage("Internet Connection is not available.");
					builder1.setCancelable(true);
					builder1.setNeutralButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									finish();
								}
							});

					AlertDialog alert11 = builder1.create();
					alert11.show();

				} else if (arrLocations == null) {
					Toast.makeText(getApplicationContext(), "Record not Found!",
							Toast.LENGTH_LONG).show();
				} else {
					new GetDoctorList().execute();
				}
			}
		});
		imgHome.setOnTouchListener(this);
		imgHome.setOnClickListener(this);
		svSearch.setOnQueryTextListener(this);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Builds a new adapter instead of changing the old one, so a search filter applied to the
	 * previous adapter does not carry over.
	 */
	public void fncRefreshDocList(ArrayList<DoctorsListInfo> docResults) {
		docAdapter = new DoctorsListAdapter(this, docResults);
		list.setAdapter(docAdapter);
		docAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		docAdapter.getFilter().filter(newText);
		docAdapter.notifyDataSetChanged();
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		docAdapter.notifyDataSetChanged();
		return false;
	}

	/**
	 * Divides by the screen density and adds 0.5 to round to nearest, the inverse of
	 * GetPixelFromDips: 11 at density 1.5 gives 7.3 + 0.5 = 7.
	 */
	public int GetDipsFromPixel(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the pixels to dps, based on density scale
		return (int) (pixels / scale + 0.5f);
	}

	/**
	 * Dims the image while the finger is down inside it and restores it when the finger leaves or
	 * lifts. Returning false lets the event go on to the click listener, whose onClick is empty.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {

		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			((android.widget.ImageView) v).setImageAlpha(100);
			break;

		case MotionEvent.ACTION_MOVE:
			if (e.getX() > 0 && e.getX() < v.getWidth() && e.getY() > 0
					&& e.getY() < v.getHeight())
				((android.widget.ImageView) v).setImageAlpha(100);
			else
				((android.widget.ImageView) v).setImageAlpha(255);
			break;
		case MotionEvent.ACTION_UP:
			((android.widget.ImageView) v).setImageAlpha(255);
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
	 * Multiplies dips by the screen density and adds 0.5 to round to nearest: 10 at density 1.5
	 * gives 15 + 0.5, cast to 15.
	 */
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	/**
	 * Splits the '~'-joined string into spinner items, so "A~B~C" gives three entries at positions
	 * 0 to 2, and an empty string gives one blank entry. arrLocations keeps the same array, which
	 * lets GetDoctorList turn the selected position back into a location name.
	 */
	public void fncRefreshLocationSpinner(String strLocations) {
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
	 * Reads every stored doctor, highest Invested_Doc first, by column position (0 to 7, 10, 11).
	 * Null or empty text fields get an "N/A" placeholder. An empty table shows a toast and returns
	 * an empty list. The database is closed here only when rows exist.
	 */
	private ArrayList<DoctorsListInfo> fncGetDoctorsList(SQLiteDatabase db) {
		results = new ArrayList<DoctorsListInfo>();
		DoctorsListInfo dli = new DoctorsListInfo();
		c = db.rawQuery("SELECT * FROM doctorlist ORDER BY Invested_Doc DESC",
				null);
		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				dli = new DoctorsListInfo();
				dli.setCode(c.getString(0));
				dli.setName(c.getString(1));
				if (c.getString(2) == null
						|| c.getString(2).equalsIgnoreCase("")
						|| c.getString(2).isEmpty()) {
					dli.setSpeciality("N/A");
				} else {
					dli.setSpeciality(c.getString(2));
				}
				// Overwritten on every row, so after the loop it holds the location of the last
				// row in Invested_Doc order.
				SelectedLocation = c.getString(3);
				if (c.getString(4) == null
						|| c.getString(4).equalsIgnoreCase("")
						|| c.getString(4).isEmpty()) {
					dli.setClinic_Phno("N/A");
				} else {
					dli.setClinic_Phno(c.getString(4));
				}
				if (c.getString(5) == null
						|| c.getString(5).equalsIgnoreCase("")
						|| c.getString(5).isEmpty()) {
					dli.setChemistName("Chemist(N/A)");
				} else {
					dli.setChemistName(c.getString(5));
				}
				if (c.getString(6) == null
						|| c.getString(6).equalsIgnoreCase("")
						|| c.getString(6).isEmpty()) {
					dli.setChemistPhno("Chemist Ph(N/A)");
				} else {
					dli.setChemistPhno(c.getString(6));
				}
				if (c.getString(7) == null
						|| c.getString(7).equalsIgnoreCase("")
						|| c.getString(7).isEmpty()) {
					dli.setProducts("Products Prescribed(N/A)");
				} else {
					dli.setProducts(c.getString(7));
				}
				// Columns 8 and 9 are skipped. Columns 10 and 11 match the 0 and the Invested_Doc
				// value that GetDoctorList inserts.
				dli.setFollowed(c.getInt(10));
				dli.setInvestedDoc(c.getString(11));
				results.add(dli);
			}
			c.close();
			db.close();
		} else {
			c.close();
			Toast.makeText(getApplicationContext(), "No records found",
					Toast.LENGTH_LONG).show();
		}
		return results;
	}

	/**
	 * Downloads the doctors for the spinner's selected location, replaces the doctorlist table
	 * with them, and then reloads the screen from that table. The success field carries the
	 * outcome from doInBackground to onPostExecute.
	 */
	class GetDoctorList extends AsyncTask<String, String, String> {
		int success = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ActivityDocModify.this);
			pDialog.setMessage("Getting doctors, Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// The spinner position indexes arrLocations because the spinner adapter was built from
			// that same array.
			searchkey = arrLocations[spnLocation.getSelectedItemPosition()];
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("location", searchkey));

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_searchdoctors, "GET",
					params);

			try {
				// A missing key throws JSONException and sets success to 0, which shows "Record
				// not Found!".
				success = json.getInt("success");
				Log.d("success: ", success +"");
				if (success == 1) {
					jsonarrDoctors = json.getJSONArray("doctors");
					Log.d("jsonarrDoctors - Length : ",
							jsonarrDoctors.length() + "");

					db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
					// The table is emptied first so it holds only the doctors the server returned
					// for this location, all or nothing.
					db.beginTransaction();
					db.execSQL("DELETE FROM doctorlist");
					Log.d("open db and refreshed doctorList ", "Before for loop");
					for (int i = 0; i < jsonarrDoctors.length(); i++) {
						JSONObject c = jsonarrDoctors.getJSONObject(i);
						// Twelve columns: nine bound values ending with Global.getNow() in column
						// 8, then an empty column 9, a 0 in column 10 (read back as Followed) and
						// Invested_Doc in column 11.
						db.execSQL("INSERT INTO doctorList VALUES(?,?,?,?,?,?,?,?,?,'',0,?);",
								new Object[] {
										c.getString("Code"),
										c.getString("Name"),
										c.getString("Speciality"),
										c.getString("Location"),
										c.getString("Clinic_Ph_No"),
										c.getString("Chemist"),
										c.getString("Chemist_PhNo"),
										c.getString("Products_Promoted"),
										Global.getNow(),
										c.getString("Invested_Doc") });
					}
					// Without setTransactionSuccessful, endTransaction would roll back the delete
					// and every insert.
					db.setTransactionSuccessful();
					db.endTransaction();
					db.close();
					Log.d("Insertion completed", "yes");
				}
			} catch (JSONException e) {
				Log.d("Record not Found!", "Record not Found!");
				e.printStackTrace();
				success = 0;
				// nothing of a half-read answer is kept
				if (db.isOpen()) {
					if (db.inTransaction()) {
						db.endTransaction();
					}
					db.close();
				}
			}

			// onPostExecute ignores this return value and decides by success alone.
			return "success";
		}

		/**
		 * After completing background task Dismiss the progress dialog **
		 * */
		@Override
		protected void onPostExecute(String file_url) {
			// Dismissed before either branch, so the dialog closes whether or not the download
			// worked.
			pDialog.dismiss();
			if (success == 1) {
				// Reloads from the database rather than from the JSON, so the list shows exactly
				// what was stored, sorted by Invested_Doc.
				db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
				doctorsResults.clear();
				doctorsResults = fncGetDoctorsList(db);
				db.close();
				 fncRefreshDocList(doctorsResults);
			} else {
				Toast.makeText(getApplicationContext(), "Record not Found!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fetches the employee list, the location list and the products for Global.getEmpID(). It
	 * replaces the local employeeAll and products tables and the Location column of Employee. Its
	 * own strLocations field hides the activity field of the same name.
	 */
	class RefreshLocalDB extends AsyncTask<String, String, String> {
		int success;
		String strLocations;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ActivityDocModify.this);
			pDialog.setMessage("Refreshing Locations, Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		private String url_refreshlocaldb = Global.myPHP_url + "refreshHQ.php";

		@Override
		protected String doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("empcode", Global.getEmpID()));
			Log.d("before making http task: ", url_refreshlocaldb);
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_refreshlocaldb,
					"GET", params);
			// A cancelled task returns null here, and onPostExecute does not run for a cancelled
			// AsyncTask.
			if (!isCancelled()) {
				Log.d("Refresh DB: ", json.toString());
				try {
					success = json.getInt(TAG_SUCCESS);
					if (success == 1) {
						jsonarrEmployees = json.getJSONArray(TAG_EMPLOYEES);
						Log.d("jsonarrEmployees - Length : ",
								jsonarrEmployees.length() + "");
						db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
						// Each table is cleared and refilled in turn without a transaction, so a
						// JSONException partway leaves the tables already written in their new
						// state.
						db.execSQL("DELETE FROM employeeAll");
						for (int i = 0; i < jsonarrEmployees.length(); i++) {
							JSONObject c = jsonarrEmployees.getJSONObject(i);
							db.execSQL("INSERT INTO employeeAll VALUES(?,?);",
									new Object[] { c.getString("Code"),
											c.getString("Name") });
						}
						db.close();

						jsonarrLocations = json.getJSONArray(TAG_REFRESH_HQ);
						Log.d("jsonarrLocations - Length : ",
								jsonarrLocations.length() + "");
						db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
						strLocations = "";
						// Every name is followed by '~', and the last character is then removed: A
						// and B give "A~B~" and then "A~B".
						for (int i = 0; i < jsonarrLocations.length(); i++) {
							JSONObject c = jsonarrLocations.getJSONObject(i);
							strLocations = strLocations
									+ c.getString(FIELD_LOCATIONS) + "~";
						}
						if (!strLocations.equals("")) {
							strLocations = strLocations.substring(0,
									strLocations.length() - 1);
						}
						// With no WHERE clause every Employee row gets the same list, and onCreate
						// reads it back from the first row.
						db.execSQL("UPDATE Employee Set Location=?",
								new Object[] { strLocations });
						db.close();
						Log.d("update Locations: ", strLocations);

						jsonarrProducts = json.getJSONArray(TAG_PRODUCTS);
						Log.d("jsonarrProducts - Length : ",
								jsonarrProducts.length() + "");
						db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
						db.execSQL("DELETE FROM products");
						for (int i = 0; i < jsonarrProducts.length(); i++) {
							JSONObject c = jsonarrProducts.getJSONObject(i);
							db.execSQL("INSERT INTO Products VALUES(?);",
									new Object[] { c.getString("Products") });
						}
						db.close();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					success = 0;
					if (db.isOpen()) {
						db.close();
					}
				}

				return "success";
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog **
		 * */
		@Override
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			if (success == 1) {
				db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
				// Writes the same value again on the main thread. It then fills the spinner from
				// that value, which sets arrLocations for the view-doctors button.
				db.execSQL("UPDATE Employee Set Location=?",
						new Object[] { strLocations });
				db.close();
				Log.d("Location Updated: ", strLocations);
				fncRefreshLocationSpinner(strLocations);
				Toast.makeText(getApplicationContext(),
						"Table refreshed successfully!", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(getApplicationContext(), "Record not Found!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
	}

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

	@Override
	public void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
		svSearch.setQuery("", false);
		svSearch.clearFocus();
		db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
		doctorsResults = fncGetDoctorsList(db);
		db.close();
		docAdapter = new DoctorsListAdapter(this, doctorsResults);

		docAdapter.notifyDataSetChanged();
		list.setAdapter(docAdapter);
		// The new adapter needs the item listener set again so taps still open
		// ActivityModifyDocInfo with the tapped doctor's code.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, final View v, int pos,
					long id) {
				Bundle bnd = new Bundle();
				bnd.putCharSequence("Doc_Code",
						((DoctorsListInfo) av.getItemAtPosition(pos)).getCode());
				actModifyDocInfo.putExtras(bnd);
				startActivity(actModifyDocInfo);

			}
		});
	}
}
