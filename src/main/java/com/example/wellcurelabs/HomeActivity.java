/*
 * Home menu screen of the app. onCreate wires eight image buttons to onTouch and reads the active
 * patch label from the local SQLite database "WellCureDB". onTouch dims a button while it is
 * pressed. Only when the finger lifts inside the button does it act on the view id: it opens
 * another activity, passing employee details from Global, or starts RefreshLocalDB. RefreshLocalDB
 * downloads employees, locations and products on a background thread and rewrites the local
 * tables. After a successful refresh the app restarts from SplashScreen.
 */
package com.example.wellcurelabs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements OnTouchListener, OnClickListener{

	//Progress Dialog
	private ProgressDialog pDialog;
	
	//JSON parser class
	JSONParser jParser = new JSONParser();
	/**
	 * Filled by RefreshLocalDB from the server's JSON response and kept as activity fields, so
	 * they outlive one loop.
	 */
	JSONArray jsonarrLocations = null;
	JSONArray jsonarrProducts = null;
	JSONArray jsonarrEmployees = null;
	
	//JSON Node Names
	private static final String TAG_SUCCESS = "success";
	/**
	 * Key of the location array in the refresh response.
	 */
	private static final String TAG_REFRESH_HQ = "refreshHQ";
	
	public String searchkey="";
	int flagDataFound =0;
	
	ImageView imgCloseApp, imgLocations, imgDailyReport, imgDoctors, imgMonthlyReport, imgRefreshDb, imgNewLocation, imgNewDoctor;
	/**
	 * Built in onCreate, started only after a successful refresh, then cleared.
	 */
	Intent actSplashScreen, act1;
	
	/**
	 * Opened and closed around each use; RefreshLocalDB reassigns this same field from its worker
	 * thread.
	 */
	SQLiteDatabase db;
	Cursor c;
	
	String strLocations;
	/**
	 * Label passed to DoctorsList under the key "Location".
	 */
	String strSelectedLocation;
	
	
	//JSON field of a location
	private static final String FIELD_LOCATIONS = "Location";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
		
		actSplashScreen = new Intent(this, SplashScreen.class);
		
		imgCloseApp = (ImageView)findViewById(R.id.imgCloseApp);
		// Every button gets both listeners, but onTouch returns true for each event, so the click
		// listener is never reached and all actions run from onTouch.
		imgCloseApp.setOnTouchListener(this);
		imgCloseApp.setOnClickListener(this);
		
		imgLocations = (ImageView)findViewById(R.id.imgLocations);
		imgDailyReport = (ImageView)findViewById(R.id.imgDailyReport);
		imgDoctors = (ImageView)findViewById(R.id.imgDoctors);
		imgMonthlyReport = (ImageView)findViewById(R.id.imgMonthlyReport);
		imgRefreshDb = (ImageView)findViewById(R.id.imgRefreshDB);
		imgNewLocation = (ImageView)findViewById(R.id.imgNewLocation);
		imgNewDoctor = (ImageView)findViewById(R.id.imgNewDoctor);
		
		imgLocations.setOnTouchListener(this);
		imgDailyReport.setOnTouchListener(this);
		imgDoctors.setOnTouchListener(this);
		imgMonthlyReport.setOnTouchListener(this);
		imgRefreshDb.setOnTouchListener(this);
		imgNewLocation.setOnTouchListener(this);
		imgNewDoctor.setOnTouchListener(this);
		
		imgLocations.setOnClickListener(this);
		imgDailyReport.setOnClickListener(this);
		imgDoctors.setOnClickListener(this);
		imgMonthlyReport.setOnClickListener(this);
		imgRefreshDb.setOnClickListener(this);
		imgNewLocation.setOnClickListener(this);
		imgNewDoctor.setOnClickListener(this);
		
		// Default label from Global, replaced below if the Patch table has an active row.
		strSelectedLocation = Global.getPopulatedLocation();

		db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
		// Only the first active row is read; row columns "P01","North" give the label "North
		// (P01)".
		c = db.rawQuery("SELECT * FROM Patch WHERE ActivePatch='Active'", null);
		if(c.getCount()>0){
			c.moveToFirst();
			strSelectedLocation = c.getString(1) +" ("+c.getString(0)+")";
		}	
		// Cursor and database are closed here, so every later use must reopen them.
		c.close();
		db.close();
	}
	
	/**
	 * Tracks one press: ACTION_DOWN dims the image, ACTION_MOVE dims or restores it as the finger
	 * enters or leaves the bounds, and ACTION_UP restores it and then acts.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		
		////Highlight imageview on touch
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// The cast assumes only ImageViews register this listener; any other view type
				// would throw ClassCastException.
				ImageView view = (ImageView) v;
	            // Alpha 100 out of 255 shows the pressed state; 255 restores full opacity.
	            view.setImageAlpha(100);       
				break;
			}
			case MotionEvent.ACTION_UP: {
				ImageView view = (ImageView) v;
	            view.setImageAlpha(255);
	            // lifted outside the image: the press was cancelled
	            if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;
	            
	            //close app
				if(v.getId() == R.id.imgCloseApp){
					// Close moves the task to the background and then kills its own process, so
					// all static state in Global is lost.
					moveTaskToBack(true);
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
				//LOCATIONS
				else if(v.getId() == R.id.imgLocations){
					Intent act1 = new Intent(this, ActivityLocation.class);
					Log.d("0 ", "imgLocations()");
					startActivity(act1);
					Log.d("1 ", "imgLocations()");
				}
				//DOCTORS LIST
				else if(v.getId() == R.id.imgDoctors){
					
					// Employee type "ADMIN" in any letter case gets the patch-wise report; every
					// other type gets the doctor list of the active location.
					if(Global.getEmpType().equalsIgnoreCase("ADMIN")){
						Intent act1 = new Intent(this, ActivityPatchDoclistReport.class);
						startActivity(act1);	
					}
					else{
						Bundle bnd = new Bundle();
						bnd.putCharSequence("Location", strSelectedLocation);
						Intent act1 = new Intent(this, DoctorsList.class);
						act1.putExtras(bnd);
						startActivity(act1);
					}
					
				}
				//DAILY REPORT
				else if(v.getId() == R.id.imgDailyReport){
					
					// The daily and monthly buttons open the same screen with the same extras and
					// differ only in ReportType.
					Bundle bnd = new Bundle();
						bnd.putCharSequence("empType", Global.getEmpType());
						bnd.putCharSequence("empID", Global.getEmpID());
						bnd.putCharSequence("empName", Global.getEmpName());
						bnd.putCharSequence("ReportType", "DAILY");
					Intent act1 = new Intent(this, ActivityFollowupReport.class);
					act1.putExtras(bnd);
					startActivity(act1);
				}
				//MONTHLY REPORT
				else if(v.getId() == R.id.imgMonthlyReport){
					Bundle bnd = new Bundle();
						bnd.putCharSequence("empType", Global.getEmpType());
						bnd.putCharSequence("empID", Global.getEmpID());
						bnd.putCharSequence("empName", Global.getEmpName());
						bnd.putCharSequence("ReportType", "MONTHLY");
					Intent act1 = new Intent(this, ActivityFollowupReport.class);
					act1.putExtras(bnd);
					startActivity(act1);
				}
				//REFRESH LOCAL DB
				else if(v.getId() == R.id.imgRefreshDB){
					//REFRESH HQ and get new update; the local lists are cleared once it arrives

					new RefreshLocalDB().execute();
					
				}	
				//NEW LOCATION
				else if(v.getId() == R.id.imgNewLocation){
					// Only non-admin users may add locations or doctors; admins get a toast
					// instead.
					if(!Global.getEmpType().equalsIgnoreCase("ADMIN")){
						Intent act1 = new Intent(this, ActivityNewLocation.class);
						startActivity(act1);
					}
					else
						Toast.makeText(getApplicationContext(), "You are logged in as 'ADMIN'.", Toast.LENGTH_LONG).show();
	            }
				//NEW DOCTOR
				else if(v.getId() == R.id.imgNewDoctor){
					if(!Global.getEmpType().equalsIgnoreCase("ADMIN")){
						Intent act1 = new Intent(this, ActivityEditDoc.class);
						startActivity(act1);
					}
					else
						Toast.makeText(getApplicationContext(), "You are logged in as 'ADMIN'.", Toast.LENGTH_LONG).show();
	            }
				break;
			}
			case MotionEvent.ACTION_MOVE:
				// Strict bounds here match the ACTION_UP check, so a finger exactly on an edge
				// counts as outside in both.
				if (e.getX() > 0.0f && e.getX() < v.getWidth() &&
						e.getY() > 0.0f && e.getY() < v.getHeight()) {
					ImageView view = (ImageView) v;
	                view.setImageAlpha(100);
				} 
				else {
					ImageView view = (ImageView) v;
	                view.setImageAlpha(255);
				}
				break;
		}
		// Consuming ACTION_DOWN is what makes Android deliver the later MOVE and UP events of the
		// same gesture to this listener.
		return true; // Indicate event was handled
	}	


	/**
	 * Empty because every action is handled in onTouch.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
/****************************
 * 
 * AsyncTask Class
 *
 ****************************/
	//Background Async Task to Refresh Local Database
	class RefreshLocalDB extends AsyncTask<String, String, String> {
		/**
		 * Holds this task's '~'-joined location list; it hides the activity field of the same
		 * name.
		 */
		String strLocations;
		/**
		 * Stays 0 unless the server reports 1 and every table step succeeds; onPostExecute chooses
		 * its message from this, not from the returned string.
		 */
		int success;
		private String url_refreshlocaldb = Global.myPHP_url + "refreshHQ.php";
		
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        
	        // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
	        // dismisses it.
	        pDialog = new ProgressDialog(HomeActivity.this);
	        pDialog.setMessage("Refreshing Local DB, Please wait...");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(false);
	        pDialog.show();
	    }
	    protected String doInBackground(String... args) {
	    	// Building Parameters
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        // Employee code and type come from Global and are sent with a GET request.
	        params.add(new BasicNameValuePair("empcode", Global.getEmpID()));
	        params.add(new BasicNameValuePair("EmpType", Global.getEmpType()));
    
	        Log.d("before making http task: ", url_refreshlocaldb);
	        // Refresh HQ, get new update
	        JSONObject json = jParser.makeHttpRequest(url_refreshlocaldb, "GET", params);
	 
    		// A cancelled task returns before touching the database; AsyncTask then calls
    		// onCancelled instead of onPostExecute.
    		if(isCancelled()){
    			return null;
    		}
    		else{
    			//Check your log cat for JSON response
		        Log.d("Refresh HQ: ", json.toString());
		        
		        try {
		            // Checking for SUCCESS TAG
		            success = json.getInt(TAG_SUCCESS);
		            // Any value other than 1 leaves every local table unchanged.
		            if (success == 1) {
                    	
		            	//GET EMPLOYEE LIST and store it
                    	jsonarrEmployees = json.getJSONArray("employees");
                    	Log.d("jsonarrEmployees - Length : ", String.valueOf(jsonarrEmployees.length()));
                    	// employeeAll is emptied and refilled with one (Code, Name) row per array
                    	// element.
                    	db=openOrCreateDatabase("WellCureDB",Context.MODE_PRIVATE,null);
		       			db.execSQL("DELETE FROM employeeAll");
			       		for(int i=0; i<jsonarrEmployees.length();i++){
			       			JSONObject c = jsonarrEmployees.getJSONObject(i);
			       			db.execSQL("INSERT INTO employeeAll VALUES(?,?);", new Object[]{c.getString("Code"), c.getString("Name")});
			       		}
		       			db.close();   
		                    
		                
		                //Locations from the JSON array into the Sqlite db
		                jsonarrLocations = json.getJSONArray(TAG_REFRESH_HQ);
		
		                Log.d("jsonarrLocations - Length : ", String.valueOf(jsonarrLocations.length()));
		                
		                db=openOrCreateDatabase("WellCureDB",Context.MODE_PRIVATE,null);
		                //Join locations with '~' and store them in Employee table - Location.
		                strLocations ="";
		       			// Locations are joined with '~': ["A","B","C"] gives "A~B~C" after the
		       			// trailing '~' is cut; an empty array leaves "".
		       			for(int i=0; i<jsonarrLocations.length();i++){
		       				JSONObject c = jsonarrLocations.getJSONObject(i);
		       				strLocations += c.getString(FIELD_LOCATIONS) + "~";
		       			}
		       			if(!strLocations.equals("")){
		       				strLocations = strLocations.substring(0, strLocations.length()-1);
		       			}
		                // The UPDATE has no WHERE clause, so every Employee row gets the same
		                // location list.
		                db.execSQL("UPDATE Employee Set Location=?", new Object[]{strLocations});
		                db.close();
		 
		                Log.d("update Locations: ", strLocations);
		                
		       			//GET PRODUCT LIST and store it
                    	jsonarrProducts = json.getJSONArray("products");
                    	Log.d("jsonarrProducts - Length : ", String.valueOf(jsonarrProducts.length()));
                    	db=openOrCreateDatabase("WellCureDB",Context.MODE_PRIVATE,null);
		       			// the local lists go only with a complete product list
		       			db.beginTransaction();
		       			db.execSQL("DELETE FROM DoctorsList2BFollowedUp");
		       			db.execSQL("DELETE FROM Patch");
		       			db.execSQL("DELETE FROM Products");
			       		for(int i=0; i<jsonarrProducts.length();i++){
			       			JSONObject c = jsonarrProducts.getJSONObject(i);
			       			db.execSQL("INSERT INTO Products VALUES(?);", new Object[]{c.getString("Products")});
			       		}
		       			// Marking success before endTransaction commits the three deletes and all
		       			// inserts together. A JSONException jumps to the catch, whose
		       			// endTransaction rolls them back and keeps the old tables.
		       			db.setTransactionSuccessful();
		       			db.endTransaction();
		       			db.close();   
		       			
		            }
		        } catch (JSONException e) {
		            e.printStackTrace();
		            // Forcing 0 makes onPostExecute show the failure toast; the database is closed
		            // only if an earlier step left it open.
		            success = 0;
		            if (db.isOpen()) {
		            	if (db.inTransaction()) {
		            		db.endTransaction();
		            	}
		            	db.close();
		            }
		        }
		        
		        // The returned string is ignored; onPostExecute reads the success field.
		        return "success";
    		}
	    }
	    // After completing background task Dismiss the progress dialog
	    protected void onPostExecute(String file_url) {
	        // dismiss the dialog once done
	        pDialog.dismiss();
	        // On success the splash screen is started and this activity finishes, so the home
	        // screen is rebuilt from the refreshed tables.
	        if (success == 1) {
	        	Log.d("Debug: ", "postex");
	        	Toast.makeText(getApplicationContext(), "Data refreshed successfully!", Toast.LENGTH_LONG).show();
	        	//restart from the splash screen to reload the data
	        	startActivity(actSplashScreen);
	        	actSplashScreen=null;
	        	finish();	        	
	        }
	        else{
	        	Toast.makeText(getApplicationContext(), "Record not Found!", Toast.LENGTH_LONG).show();
	        }
	    }
	}
	
	
	
	
/****************************
 * 
 * LIFE-CYCLE METHODS 
 *
 ****************************/
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // These lifecycle overrides all play the right-slide animation, the reverse of the left
	    // slide in onCreate.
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
