/*
 * Keeps a list of location names, stored as one "~"-joined string in the Location column of the
 * local Employee table, and lets the user add to it. onCreate reads that string from the first
 * Employee row. If the string is empty and the device is online, the activity runs RefreshLocalDB.
 * That task rewrites the employeeAll and Products tables and the Location column from the server's
 * response, then passes the joined locations back. The save button puts a new name at the front
 * unless CheckLocation finds it. It then writes the string to every Employee row and rebuilds the
 * list. The fields strLocations and arrLocations are shared by these paths, and CheckLocation
 * relies on arrLocations matching the stored string.
 */
package com.example.wellcurelabs;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class ActivityNewLocation extends ListActivity implements OnTouchListener, OnClickListener{
	ImageButton btnSave;
	EditText etNewLocation;
	SQLiteDatabase db;
	Button btnBack;
	ImageView imgHome;
	ListView lstLocations;
	/**
	 * Set to 1 once a row has been read from Employee.
	 */
	int flagDataFound = 0;
	ArrayAdapter<String> adapter;
	String strLocations, strSelectedLocation;
	String[] arrLocations;
	Cursor c;
	private ProgressDialog pDialog;
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();
	JSONArray jsonarrLocations = null, jsonarrProducts = null, jsonarrEmployees = null;
	private static final String TAG_SUCCESS = "success";
	private static final String FIELD_LOCATIONS = "Location";
	/**
	 * At -1 no row position matches, so getView chooses between red and yellow.
	 */
	int curSelectedItemPosition = -1;
	private LocationAdapter mAdapter;
	public String searchkey = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newlocation);
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left); 
		
		btnSave = (ImageButton) findViewById(R.id.btnSave);
		etNewLocation = (EditText) findViewById(R.id.etNewLocation);
		btnBack = (Button) findViewById(R.id.btnBack);
	    
	    imgHome = (ImageView) findViewById(R.id.imgHome);
		imgHome.setOnTouchListener(this);
		imgHome.setOnClickListener(this);
		
		lstLocations = getListView();
		strLocations = "";
		// Splitting " , " on the comma gives two single-space entries, so the list starts with two
		// blank rows.
		arrLocations = " , ".split(",");
		flagDataFound = 0;
		db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
		c = db.rawQuery("SELECT * FROM Employee", null);
		if(c.getCount()>0){
			c.moveToFirst();
			// Takes the third column of the first row by position, so this depends on the Employee
			// table's column order.
			strLocations= c.getString(2);
			flagDataFound = 1;
		}
		c.close();
		db.close();
		Log.d("Location not found in the local database: '", strLocations + "'");
		// "A~B~C" splits into three rows.
		if(!strLocations.equals("")){
			Log.d("Location found in the local database: ", strLocations);
			arrLocations = strLocations.split("~");
			mAdapter = new LocationAdapter(arrLocations);
			setListAdapter(mAdapter);
		}else{
			// With nothing stored locally and no connection, the OK button closes the screen,
			// since there is nothing to show.
			if(!Global.getNetConnectionStatus()){//Check Internet Connection status
				AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityNewLocation.this);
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
				AlertDialog  alert11 = builder1.create();
				alert11.show();	
			}else{
				arrLocations = " , ".split(",");
				mAdapter = new LocationAdapter(arrLocations);
				setListAdapter(mAdapter);
				Log.d("Location not found in the local database: '", strLocations + "'");
				// The task replaces the blank rows once it succeeds.
				new RefreshLocalDB().execute();
			}
		}
		
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btnSave.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Only an exactly empty field is refused; a name of spaces is accepted.
				if(etNewLocation.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "Location cannot be empty!", Toast.LENGTH_LONG).show();
				}else{				
					if(CheckLocation()==false){
						// New location goes to the front of the list
						strLocations = etNewLocation.getText().toString() + "~" + strLocations;
						db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
						// With no WHERE clause, every row of Employee receives the new string.
						db.execSQL("UPDATE Employee Set Location=?", new Object[]{strLocations});
						db.close();

						// Re-splitting keeps arrLocations in step with the string, so
						// CheckLocation sees the new name next time. With strLocations "B~C" and
						// input "A", the result is "A~B~C". With an empty string it is "A~", and
						// split drops the trailing empty part, which leaves ["A"].
						arrLocations = strLocations.split("~");
						mAdapter = new LocationAdapter(arrLocations);
						mAdapter.notifyDataSetChanged();
						setListAdapter(mAdapter);
					    etNewLocation.setText("");
					    Log.d("--> Location Updated: ", strLocations);
					}else{
						Toast.makeText(getApplicationContext(), "Location is already exists!", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}
	
	/**
	 * Compares the typed text against each entry without regard to case, stopping at the first
	 * match: "delhi" matches "Delhi", but " Delhi" with a leading space does not.
	 */
	public Boolean CheckLocation(){
		Boolean Found = false;
		for(int i=0; i < arrLocations.length; i++){
			if(arrLocations[i].equalsIgnoreCase(etNewLocation.getText().toString())){
				Found = true;
				break;
			}
		}
		return Found;
	}

	public int GetDipsFromPixel(float pixels){
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the pixels to dps, based on density scale
		return (int) (pixels / scale + 0.5f);
	}

	public boolean onTouch(View v, MotionEvent e) {
		System.out.println("Image is Touched");
		  switch(e.getAction())
		  {
		    case MotionEvent.ACTION_DOWN: 
		    	((ImageView) v).setImageAlpha(100);
		    	break;
		    case MotionEvent.ACTION_UP:
		    	((ImageView) v).setImageAlpha(255);
		    	// lifted outside the image: the press was cancelled
		    	if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;
		    	if (v.getId() == R.id.imgHome) {
					Intent act = new Intent(ActivityNewLocation.this, HomeActivity.class);
					startActivity(act);
					finish();
				}
		    	break;
		    case MotionEvent.ACTION_MOVE:
		    	if (e.getX() > 0 && e.getX() < v.getWidth() && e.getY() > 0 && e.getY() < v.getHeight()) {
		    		((ImageView) v).setImageAlpha(100);
				}else{
					((ImageView) v).setImageAlpha(255);
				}
		    	break;
		  }
		  // Returning false lets the view's own click handling still run.
		  return false;
	}

	@Override
	public void onClick(View arg0) {
		
	}

	public int GetPixelFromDips(float pixels){
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right); 
	}
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right); 
	}
	
	@Override
	public void onResume() {
		// on opening
	    super.onResume();
	    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right); 
	} 

	/**
	 * Shows an array of location names; the activity builds a new adapter whenever the array
	 * changes.
	 */
	private class LocationAdapter extends BaseAdapter {
		private String[] mData;  
		
		public LocationAdapter(String[] data) {
		    mData = data;
		  }
	
		public void changeData(String[] data) {
		    mData=data;
		    notifyDataSetChanged();
		}
		 	  
		public int getCount() {
		    return mData.length;
		}
	
		public String getItem(int position) {
		    return mData[position];
		}
	
		public long getItemId(int position) {
		    return position;
		}
	
		public View getView(int position, View convertView, ViewGroup parent) {
		    TextView result = null;
		    // Each row gets its colour set below, so a recycled view cannot keep the colour of an
		    // earlier row.
		    if (null == convertView) {
				result = (TextView) getLayoutInflater().inflate(R.layout.text_item, parent, false);
				result.setTextColor(Color.BLUE);
		    } else {
		    	result = (TextView) convertView;
		    }
		    String strItem = getItem(position);
		    
		    result.setText(strItem);
		    
		    // Selected item blue, populated location red, others yellow
		    if (curSelectedItemPosition == position) {
		    	result.setTextColor(Color.BLUE);
		    }else {
		    	// The location held in Global is matched without regard to case and shown in red.
		    	if(Global.getPopulatedLocation().equalsIgnoreCase(strItem)){
		    		result.setTextColor(Color.RED);
			    }else{
			    	result.setTextColor(Color.YELLOW);
			    }
		    }
		    return result;
		}	 		
	}


	
	/**
	 * Background Async Task to Load all Locations, Products, Employees by making HTTP Request
	 * */
	class RefreshLocalDB extends AsyncTask<String, String, String> {
		/**
		 * This strLocations shadows the activity field of the same name. The task writes its own
		 * copy and the database, and onPostExecute splits this copy and hands it to the activity.
		 */
		private String url_refreshlocaldb = Global.myPHP_url + "refreshHQ.php"; 
		/**
		 * The field is set to 1 before parsing, and any JSONException resets it to 0. So
		 * onPostExecute sees 1 only when all three arrays were read.
		 */
		int success;
		String strLocations;
		@Override 
		protected void onPreExecute() { 
			super.onPreExecute(); 
			// Showing progress dialog before getting all locations 
			pDialog = new ProgressDialog(ActivityNewLocation.this); 
			pDialog.setMessage("Getting Locations, Please wait..."); 
			pDialog.setIndeterminate(false); 
			pDialog.setCancelable(false); 
			pDialog.show(); 
		} 
	 
		@Override 
		protected String doInBackground(String... args) { 
			// Stays null when the task was cancelled during the request.
			String s = null;
			// Building Parameters 
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			params.add(new BasicNameValuePair("empcode", Global.getEmpID()));
			params.add(new BasicNameValuePair("EmpType", Global.getEmpType()));
			Log.d("before making http task: ", url_refreshlocaldb);
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_refreshlocaldb, "GET", params);
			if(!isCancelled()) {
				// Check your log cat for JSON reponse
				Log.d("Refresh HQ: ", json.toString()); 
				try { 
					// Checking for SUCCESS TAG
					success = json.getInt(TAG_SUCCESS);
					if (success == 1) {
						
						// Getting Array of employees
						jsonarrEmployees = json.getJSONArray("employees");
						Log.d("jsonarrEmployees - Length : ", jsonarrEmployees.length() + "");

						// Inserting employees in local database
						db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
						// Remove old records from employees
						db.execSQL("DELETE FROM employeeAll");
						//continue filling
			 			for (int i = 0; i < jsonarrEmployees.length(); i++) {
			 				JSONObject c = jsonarrEmployees.getJSONObject(i);
			 				// Values go in by position: code, then name.
			 				db.execSQL("INSERT INTO employeeAll VALUES(?,?);", new Object[]{c.getString("Code"), c.getString("Name")});
			 			}
			 			db.close();
						
						// Getting Array of Locations
						jsonarrLocations = json.getJSONArray("refreshHQ");
						Log.d("jsonarrLocations - Length : ", jsonarrLocations.length() + "");

						// Inserting locations in local database
						db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
						//Concatenate locations
			 			strLocations = "";
			 			for (int i = 0; i < jsonarrLocations.length(); i++) {
			 				JSONObject c = jsonarrLocations.getJSONObject(i);
			 				strLocations += c.getString("Location") + "~";
			 			}
			 			if(!strLocations.equals("")){
			 				// Removes the trailing separator: ["A","B"] builds "A~B~", which
			 				// becomes "A~B".
			 				strLocations = strLocations.substring(0,strLocations.length()-1);
			 			}
			 			// The same string is written again in onPostExecute.
			 			db.execSQL("UPDATE Employee Set Location=?", new Object[]{strLocations});
						db.close();
			 			Log.d("update Locations: ", strLocations);
				
						//Refresh products
			 			jsonarrProducts = json.getJSONArray("products");
						Log.d("jsonarrProducts - Length : ", jsonarrProducts.length() + "");

						// Inserting products in local database
						db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
						// Remove old records from products
						db.execSQL("DELETE FROM Products");
						//continue filling
			 			for (int i = 0; i < jsonarrProducts.length(); i++) {
			 				JSONObject c = jsonarrProducts.getJSONObject(i);
			 				db.execSQL("INSERT INTO Products VALUES(?);", new Object[]{c.getString("Products")});
			 			}
			 			db.close();
			 		}
				} catch(JSONException e) { 
					e.printStackTrace(); 
					success = 0;
					// Closes whichever database handle was open when parsing failed.
					if (db.isOpen()) {
						db.close();
					}
				} 
				// Set even when parsing failed; onPostExecute decides by the success field, not by
				// this value.
				s = "success";
			}
			return s; 

	 	}

		/** 
		* After completing background task Dismiss the progress dialog and show the locations 
		**/ 
		protected void onPostExecute(String file_url) { 
			// dismiss the dialog after getting all locations 
			pDialog.dismiss();
			if (success == 1) {
				Log.d("Debug: ", "postex");
				arrLocations = strLocations.split("~");
				// Copies the task's string into the activity field, so a later save adds to the
				// fresh list.
				ActivityNewLocation.this.strLocations = strLocations;
				mAdapter = new LocationAdapter(arrLocations);
				setListAdapter(mAdapter);
			    db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
			    db.execSQL("UPDATE Employee Set Location=?", new Object[]{strLocations});
				db.close();
			    Log.d("Location Updated: ", strLocations);
			}else{
				Toast.makeText(getApplicationContext(), "Record not Found!", Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
