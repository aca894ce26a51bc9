/*
 * Shows the employee's patches as a list kept in the local WellCureDB Patch table, and opens
 * DoctorsList for a chosen patch. onCreate fills the list from the table. If the table is empty
 * and the device is online, it runs GetPatch instead, which downloads the patches for
 * Global.getEmpID(), folds consecutive records of each patch into one row and redraws the list. A
 * long press runs GetDoctorList, which replaces DoctorsList2BFollowedUp with that patch's doctors,
 * marks the patch Active and starts DoctorsList. Both tasks write through the shared db field
 * inside a transaction and share one progress dialog field, and the Active row read in onCreate
 * sets the heading.
 */
package com.example.wellcurelabs;

import android.app.AlertDialog;
import android.app.ListActivity;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.network.DetectConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It display the patch screen and navigates to the doctors list of selected patch
 *
 */
public class ActivityPatch extends ListActivity implements View.OnTouchListener,View.OnClickListener {

	/**
	 * Shared handle to WellCureDB; each block that uses it opens the database into it first and
	 * closes it afterwards, including the background part of both tasks.
	 */
	SQLiteDatabase db;
	Cursor c;
	TextView lblHeading;
	
	String[] arrPatchs;
	/**
	 * Rows read by fncGetPatchList; each reload replaces the whole list, and patchAdapter is
	 * rebuilt around the new one.
	 */
	ArrayList<PatchInfo> patchResults;
	PatchAdapter patchAdapter;
	ListView lstPatch;

	Button btnShowDoctorsListActivity;
	Button btnRefreshList;
	Button btnBack;
	Button btnReset;
	String strPatchs;
	String strSelectedPatch;
    Intent actDoctorsList, actPatch;
    private static final String TAG_SUCCESS = "success";
    
    /**
     * Endpoint queried by GetPatch with the employee code; the URL is built from Global.myPHP_url
     * when the class loads.
     */
    private static String url_searchPatch = Global.myPHP_url + "searchPatch.php";
    
    private static String url_searchdoctorsByPatch = Global.myPHP_url + "searchdoctorsByPatch.php";
    
    
  //TAGS FOR JSON OBJECT
    private static final String TAG_PATCH = "patch";
    /**
     * JSON keys read from each patch record by GetPatch; Name feeds the doctor names column.
     */
    private static final String FIELD_DOC_NAME = "Name";
    private static final String FIELD_LOCATION = "Location";
    private static final String FIELD_PATCHNAME = "PatchName";
    
  //****JSON ADDITIONS
    private ProgressDialog pDialog;
    JSONParser jParser = new JSONParser();
    JSONArray jsonarrPatch = null;
    JSONArray jsonarrDoctors = null;
    
    /**
     * Last value sent as the search parameter: the employee code in GetPatch, the patch name in
     * GetDoctorList.
     */
    public String  searchkey="";
    int flagDataFound=0;
    ImageView imgHome;
    
    /**
     * Index of the last tapped row, -1 until a row is tapped.
     */
    int curSelectedItemPosition=-1;
    /**
     * Text handed to DoctorsList as "Location", built on long press as "Locations (PatchName)", so
     * locations "X" and patch "A" give "X (A)".
     */
    String strSelectedPatchInfo="";
    /**
     * Holds a patch name: first the one read from the Active row in onCreate, then the
     * long-pressed row, which GetDoctorList sends.
     */
    String strPatchDays="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_patch);
        
        overridePendingTransition(R.anim.anim_slide_in_left,  R.anim.anim_slide_out_left);
        lblHeading = (TextView) findViewById(R.id.lblHeading);

		// Built once and reused by the show-list button and by GetDoctorList, which each put the
		// "Location" extra before starting it.
		actDoctorsList  = new Intent(ActivityPatch.this, DoctorsList.class);
		Log.e("start 1: ", "");
		
        btnShowDoctorsListActivity  = (Button) findViewById(R.id.btnShowDoctorslist);
        btnBack = (Button) findViewById(R.id.btnBack);
         btnRefreshList = (Button) findViewById(R.id.btnRefreshList);
               
        imgHome = (ImageView) findViewById(R.id.imgHome);
        
        imgHome.setOnTouchListener(this);
        imgHome.setOnClickListener(this);
       
        lstPatch = this.getListView();
         
        //***** Read the data from the local database
    	strPatchs="";
        flagDataFound=0;
        	    
        	 //Load Patchs from Patch Table
        	db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
		    // Used only to test for rows; fncGetPatchList runs its own query.
		    c = db.rawQuery("SELECT * FROM Patch", null);
		    if(c.getCount()>0){
		    	Log.e("Patch 1: ", "");
		    	// Closed before fncGetPatchList, which reassigns c to its own cursor.
		    	c.close();
		    	patchResults = fncGetPatchList(db);
		    	patchAdapter = new PatchAdapter(ActivityPatch.this,patchResults );
		    	lstPatch.setAdapter(patchAdapter); 
		    	flagDataFound = 1;
		    }
		    
		    else 
		    {
		    	// The connection status in Global is refreshed here only, when the table is empty;
		    	// the long-press handler reads this stored value.
		    	Global.setNetConnectionStatus(DetectConnection.checkInternetConnection(this));
				if (!Global.getNetConnectionStatus()) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityPatch.this);
					builder1.setTitle("Internet Connection");
		    		builder1.setMessage("Internet Connection is not available.");
					builder1.setCancelable(true);
					// Dismissing the dialog also finishes the activity, since there is no list to
					// show.
					builder1.setNeutralButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									finish();
								}
							});
					AlertDialog alert11 = builder1.create();
					alert11.show();
				}
				else{
				   	Log.d("Patch table is empty in the local database", "");
					// GetPatch fills the table and list asynchronously, so onCreate carries on and
					// the Active query below sees the table as it was before the download.
					new GetPatch().execute();
				}

		    }
		    c.close();
		    db.close();
		    
        	//***** <START> Find out Selected Patch Days
    		db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
    		
    		// Column 0 is PatchName, as fncGetPatchList reads it; only the first Active row is
    		// used. GetDoctorList clears every flag before setting one.
    		c = db.rawQuery("SELECT * FROM Patch WHERE ActivePatch='Active'", null);
        	if(c.getCount()>0){
        		c.moveToFirst();
		    		strPatchDays=c.getString(0);
		    		flagDataFound=1;
		    		Log.e("strPatchDays: ",strPatchDays );
        	}
        	else
        	{
        		Log.e("active patch: ", "record not found");
        	}
        	
	    	c.close();
		    db.close();
        	//***** <END> Find out Selected Patch Days
		    if(!strPatchDays.equals("")){
	    		//Setting active patch
	    		lblHeading.setText("Active Patch: " + strPatchDays);
	    	}
            
			//POSTION is the selected listView item index.
         	lstPatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            		  @Override
            		  public void onItemClick(AdapterView<?> parent, View view
                              , int position, long id) {
            			  view.setSelected(true);	
            			  
            			   // Remembers the tapped row and asks the adapter to redraw the list.
            			   curSelectedItemPosition=position;
            			  patchAdapter.notifyDataSetChanged();
            			  
            			  
            		  }
            });
         	
         	 lstPatch.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
         		 @Override
                 public boolean onItemLongClick(AdapterView<?> av, View v,
                         int position, long arg3) {
         	     	
         	     	// Reads the status stored in Global rather than checking the connection again.
         	     	if(!Global.getNetConnectionStatus()) {
         	    		AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityPatch.this);
         	    		builder1.setTitle("Internet Connection");
         		    		builder1.setMessage("Internet Connection is not available.");
         	    		builder1.setCancelable(true);
         	    		builder1.setNeutralButton(android.R.string.ok,
         	    				new DialogInterface.OnClickListener() {
         	    					public void onClick(DialogInterface dialog,
         	    							int id) {
         	    						dialog.cancel();
         	    						finish();
         	    					}
         	    				});
         	    		AlertDialog alert11 = builder1.create();
         	    		alert11.show();
         	    	}
         	    	else{
         	    		// Rows come from patchAdapter, which wraps patchResults.
         	    		PatchInfo item = (PatchInfo) av.getItemAtPosition(position);
         	    		strSelectedPatchInfo= item.getLocations() + " (" + item.getPatchName() + ")";
         	    		strPatchDays=item.getPatchName();
         	    		Log.e("strPatchDays: ",strPatchDays);
						// doInBackground reads strPatchDays, so it must be set before execute;
						// strSelectedPatchInfo is used later in onPostExecute.
						new GetDoctorList().execute();
						

         	    	}
                     // Returning false leaves the long press unconsumed.
                     return false;
         		 }
         	 });
             
          //Show the selected Patch in the DoctorsList Activity 
			btnShowDoctorsListActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
           
            	Bundle bnd = new Bundle();
				Log.d("Location: ", Global.getPopulatedLocation());
            	// Sends the location that the last successful GetDoctorList stored in Global, not
            	// the row just tapped.
            	bnd.putCharSequence("Location", Global.getPopulatedLocation());
                actDoctorsList.putExtras(bnd);
                startActivity(actDoctorsList);
                // This path closes the patch screen, while GetDoctorList leaves it open beneath
                // DoctorsList.
                finish();
              
            }
        });
		
		 //Navigate to back screen
	    	btnBack.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	            	finish();
	            }
	        });
	    	
	      //Refresh the list of Patch from the internet
	    	btnRefreshList.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
                    // Downloads again whether or not the local table has rows and without
                    // consulting the stored connection flag.
                    new GetPatch().execute();
	            }
	        });
    }
    
  //Convert Pixels to DIPS
	public int GetDipsFromPixel(float pixels)
	{
	   // Get the screen's density scale
	   final float scale = getResources().getDisplayMetrics().density;
	    // Convert the pixels to dps, based on density scale
	   return (int) (pixels / scale + 0.5f);
	}

	/**
	 * Gives the home image a pressed look and goes to HomeActivity when the finger is lifted
	 * inside it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		System.out.println("Image is Touched");
        
		// Down dims to alpha 100 of 255, move dims only while the finger is inside, and up
		// restores full opacity.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
            // PRESSED
            ((ImageView) v).setImageAlpha(100); // with transp effect
            break;
        case MotionEvent.ACTION_UP:
            // RELEASED
            ((ImageView) v).setImageAlpha(255); // with non-transp effect
            // lifted outside the image: the press was cancelled
            if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;
            
            //Navigate to Home Screen
            if(v.getId() == R.id.imgHome){
            	// Reached only on a release inside the bounds; on a 48-pixel-wide image, lifting
            	// at x=50 breaks out before this.
            	Intent act = new Intent(ActivityPatch.this, HomeActivity.class);
				startActivity(act);
				finish();
            }
            
            break;
        // Toggles the dimming as the finger leaves and re-enters, matching whether a release there
        // would navigate.
        case MotionEvent.ACTION_MOVE:
            // MOVE
            if (e.getX() > 0 &&  e.getX() < v.getWidth() && e.getY() > 0 && e.getY() < v.getHeight())
            {
                ((ImageView) v).setImageAlpha(100); // with transp effect
            }       
            else
            {
                ((ImageView) v).setImageAlpha(255); // with non-transp effect
            }
            break;
		}
		// Returning false lets the view handle the event itself as well, so its registered click
		// listener still runs.
		return false;
	}

	/**
	 * Left empty; navigation for the home image happens in onTouch.
	 */
	@Override
	public void onClick(View arg0) {
		
	}
	/**
	 * Rounds to the nearest pixel: 11 dp at density 1.5 gives 16.5 + 0.5 = 17. GetDipsFromPixel is
	 * the inverse: 45 pixels at density 2 gives 22.5 + 0.5 = 23.
	 */
	public int GetPixelFromDips(float pixels)
	{
	   // Get the screen's density scale
	   final float scale = getResources().getDisplayMetrics().density;
	   // Convert the dps to pixels, based on density scale
	   return (int) (pixels * scale + 0.5f);
	}
	
	//##########CUSTOM METHODS################
	private ArrayList<PatchInfo> fncGetPatchList(SQLiteDatabase db){
		// Assigns a new list to the field on every call, so callers must build a new adapter from
		// the result.
		patchResults = new ArrayList<PatchInfo>();
		
		PatchInfo objPatch = new PatchInfo();
		//Selecting all patches
		c = db.rawQuery("SELECT * FROM Patch", null);
		if(c.getCount()!=0){
			while (c.moveToNext()) {
		    	// Add all the patch records to the list				
				PatchInfo objPatchSub = new PatchInfo();
				// Column order is patch name, locations, doctor names, matching the INSERT in
				// GetPatch; the fourth column, ActivePatch, is not read.
				objPatchSub.setPatchName(c.getString(0));
				objPatchSub.setLocations(c.getString(1));
				objPatchSub.setName(c.getString(2));
				
				patchResults.add(objPatchSub);	
			}
			
			  	
			// The passed database is closed only on this path; on the empty path it stays open for
			// the caller.
			c.close();
	        db.close();
			return patchResults;
		}
		else{
			c.close();
			// An empty table gives an empty list and this toast rather than null.
			Toast.makeText(getApplicationContext(), "No Patch records found", Toast.LENGTH_LONG).show();
			return patchResults;
		}
		
	}
	//****************************************
	// Loading JSON to view the list
	/**
	 * Background Async Task to Load all Patch by making HTTP Request
	 * */
	class GetPatch extends AsyncTask<String, String, String> {
		
	
		/**
		 * Server success flag, written in doInBackground and read in onPostExecute; it is set to 0
		 * on a JSON error.
		 */
		int success;
		
		 /**
		 * Before starting background thread Show Progress Dialog
		 * */
		 @Override
		 protected void onPreExecute() {
		 super.onPreExecute();
		 // pDialog is shared with GetDoctorList; it is not cancelable, so the screen waits for the
		 // task.
		 pDialog = new ProgressDialog(ActivityPatch.this);
		 pDialog.setMessage("Getting Patch List, Please wait...");
		 pDialog.setIndeterminate(false);
		 pDialog.setCancelable(false);
		 pDialog.show();
		 }
		 
		/**
		 * getting all patch details from url
		 * */
		protected String doInBackground(String... args) {
		// Building Parameters
			searchkey=Global.getEmpID();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			//Building a parameter 'search by employee code' for PHP script
			params.add(new BasicNameValuePair("empcode", searchkey));
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_searchPatch, "GET", params);
			
			try {
					// Checking for SUCCESS TAG
					success = json.getInt(TAG_SUCCESS);
					
					// Any other value leaves the Patch table untouched, and onPostExecute shows
					// "Record not Found!".
					if (success == 1) {
						JSONObject c;
						String strPrePatch, strPreLocation;
						String strCurPatch, strCurLocation;
						// Doctor names and locations of the group being built, each entry followed
						// by ", ".
						String strDocNames = "";
						String strLocations = "";
						// patches found
						// Getting Array of Patches
						jsonarrPatch = json.getJSONArray(TAG_PATCH);
						Log.d("debug 1", jsonarrPatch.length() + "");
						db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
						// The table is cleared only when success is 1, then rebuilt from the
						// response, all or nothing.
						db.beginTransaction();
						// The delete runs inside the transaction, so a JSON error below rolls it
						// back and the old rows remain.
						db.execSQL("DELETE FROM Patch");
						Log.d("debug 2", jsonarrPatch.length() + "");
						// Records are grouped by PatchName, compared case-insensitively. Only
						// consecutive records join one group, so a patch that appears again later
						// gets another row.
						if(jsonarrPatch.length() > 0){
							//Load the data in the first record
							c = jsonarrPatch.getJSONObject(0);
							strPrePatch = c.getString(FIELD_PATCHNAME).trim();
							strPreLocation = c.getString(FIELD_LOCATION).trim();
							for (int i = 0; i < jsonarrPatch.length(); i++) {
								// looping through all patch records
								c = jsonarrPatch.getJSONObject(i);
								
								strCurPatch = c.getString(FIELD_PATCHNAME).trim();
								strCurLocation = c.getString(FIELD_LOCATION).trim();
								
								// A new, non-empty patch name closes the previous group; a record
								// with an empty PatchName joins the current one.
								if ((strCurPatch.equalsIgnoreCase(strPrePatch) == false) && strCurPatch.equals("") == false) {
									
									// Adds the group's last location if it is not already in the
									// string.
									if(strLocations.equalsIgnoreCase("")){
										strLocations = strPreLocation;
									}	
									else 
									{
										if(strLocations.contains(strPreLocation) == false) {
											strLocations += ", " + strPreLocation;
											strLocations = strLocations.replace(", ,", ", ");
										}
									}
									
									
									//********* Remove the unwanted "," with entire string
									strDocNames = strDocNames.substring(0,strDocNames.length()-2);
									
									// Cuts a trailing comma, with or without its space, left by
									// the location appends.
									if (strLocations.endsWith(",")) {
										strLocations = strLocations.substring(0, strLocations.length() - 1);
									} else if (strLocations.endsWith(", ")) {
										strLocations = strLocations.substring(0, strLocations.length() - 2);
									}
									//****************
									
									db.execSQL("INSERT INTO Patch VALUES(?,?,?,'');",
											new Object[] { strPrePatch, strLocations, strDocNames });
							
									// Starts the next group from the current record, in the same
									// "value, " form.
									strLocations =c.getString(FIELD_LOCATION).trim() + ", ";
									strDocNames= c.getString(FIELD_DOC_NAME).trim() + ", ";
								} else {
									strDocNames += c.getString(FIELD_DOC_NAME).trim()+ ", ";
									// A location is appended only when it changes from the
									// previous one and is not already contained.
									if (strCurLocation.equalsIgnoreCase(strPreLocation) == false && strCurLocation.equals("") == false) {
										if(strLocations.contains(strPreLocation) == false)
											 strLocations += strPreLocation + ", ";
									}
								}
								
								// Empty names or locations do not replace the previous values,
								// which carry forward.
								if (strCurPatch.equals("") == false)
									strPrePatch = strCurPatch;

								if (strCurLocation.equals("") == false)
									strPreLocation = strCurLocation;
							}
							
							//Writing to db for the last patch
							if (strPrePatch.equals("") == false){
								
								// Flushes the last group. Records (A,X,d1), (A,X,d2), (B,Z,d3)
								// give rows (A, "X", "d1, d2") and (B, "Z", "d3"). When B starts,
								// group A is written and strLocations becomes "Z, ". Here "Z" is
								// already contained, so only the trailing ", " is cut.
								if(strLocations.equalsIgnoreCase("")){
									strLocations = strPreLocation;
								}	
								else 
								{
									if(strLocations.contains(strPreLocation) == false) {
										strLocations += ", " + strPreLocation;
										strLocations = strLocations.replace(", ,", ", ");
									}
								}
								
								
								//********* Remove the unwanted "," with entire string
								strDocNames = strDocNames.substring(0,strDocNames.length()-2);
								
								if (strLocations.endsWith(",")) {
									strLocations = strLocations.substring(0, strLocations.length() - 1);
								} else if (strLocations.endsWith(", ")) {
									strLocations = strLocations.substring(0, strLocations.length() - 2);
								}
								//****************
								db.execSQL("INSERT INTO Patch VALUES(?,?,?,'');",
										new Object[] { strPrePatch, strLocations, strDocNames });
							}		
						}
						
						// Commits the delete and all inserts together.
						db.setTransactionSuccessful();
						db.endTransaction();
						db.close();
					}
					
				} catch (JSONException e) {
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
			// The return value is ignored; success decides what onPostExecute does.
			return "success";
		}
		/**
		* After completing background task Dismiss the progress dialog
		* **/
		 protected void onPostExecute(String file_url) {
			 // dismiss the dialog
			 pDialog.dismiss();
			
			 // If success is 1 but the array is empty, the table is left empty, and
			 // fncGetPatchList shows "No Patch records found".
			 if(success == 1){
			  
				 // Reloads from the table rather than the JSON, so the list shows exactly what was
				 // stored.
				 db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
				 patchResults = fncGetPatchList(db);
			     patchAdapter = new PatchAdapter(ActivityPatch.this,patchResults );
			     lstPatch.setAdapter(patchAdapter); 
			     db.close();
			  
			     Log.d("Patch Updated: ", "");
			 }
		     else
		     {
		    	 Toast.makeText(getApplicationContext(), "Record not Found!", Toast.LENGTH_LONG).show();
			 }
		 } 
	}
	
	
	
	//****************************************
	// Loading JSON to view the list
		/**
		 * Background Async Task to Load all Doctors by making HTTP Request
		 * */
		class GetDoctorList extends AsyncTask<String, String, String> {

		
			/**
			 * Same role as in GetPatch: set in doInBackground, read in onPostExecute, 0 on a JSON
			 * error.
			 */
			int success;
			 /**
			 * Before starting background thread Show Progress Dialog
			 * */
			 @Override
			 protected void onPreExecute() {
			 super.onPreExecute();
			 pDialog = new ProgressDialog(ActivityPatch.this);
			 pDialog.setMessage("Getting doctors, Please wait...");
			 pDialog.setIndeterminate(false);
			 pDialog.setCancelable(false);
			 pDialog.show();
			 }
			 
			/**
			 * getting All doctors details from url
			 * */
			protected String doInBackground(String... args) {
			// Building Parameters
				searchkey=strPatchDays;
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				//Building a parameter 'search by selected paths' 
				params.add(new BasicNameValuePair("patchname",searchkey));
				// Sends the selected patch name together with the employee code.
				params.add(new BasicNameValuePair("Emp_Code", Global.getEmpID()));
				
				//getting JSON string from URL
				JSONObject json = jParser.makeHttpRequest(url_searchdoctorsByPatch, "GET", params);
				try {
						// Checking for SUCCESS TAG
						success = json.getInt(TAG_SUCCESS);
						Log.d("success: ", success+"");
						 
						if (success == 1) {
							JSONObject c;
							// doctors found
							// Getting Array of Doctors
							jsonarrDoctors = json.getJSONArray("doctors");
							
							Log.d("jsonarrLocations - Length : ", jsonarrDoctors.length() + "");
							
							db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
							// The whole table is replaced by the doctors of the selected patch,
							// all or nothing.
							db.beginTransaction();
							// The table holds one patch's doctors at a time; the whole list is
							// replaced, never merged.
							db.execSQL("DELETE FROM DoctorsList2BFollowedUp");
							
							Log.d("open db and refreshed DoctorsList2BFollowedUp ", "Before for loop");
							
							for (int i = 0; i < jsonarrDoctors.length(); i++) {
								// looping through all doctor records
								c = jsonarrDoctors.getJSONObject(i);
								// Twelve columns: nine bound values (eight JSON fields and
								// Global.getNow()), the literals '' and 0, then Invested_Doc. A
								// missing key in any record throws JSONException and rolls back
								// the whole replacement.
								db.execSQL("INSERT INTO DoctorsList2BFollowedUp VALUES(?,?,?,?,?,?,?,?,?,'',0,?);",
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
							db.setTransactionSuccessful();
							db.endTransaction();
							db.close();
							Log.d("Insertion completed", jsonarrDoctors.length() + "");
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
					return "success";
				}
			/**
			* After completing background task Dismiss the progress dialog
			* **/
			 protected void onPostExecute(String file_url) {
				
				 // dismiss the dialog
				 pDialog.dismiss();
				 // Only on success is the Active flag moved and DoctorsList opened; the heading on
				 // this screen is not updated.
				 if(success == 1)
				 {
					  
					 db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
					 // Clears every flag before setting one, so only rows with the chosen name are
					 // Active; onCreate reads that row for the heading next time.
					 db.execSQL("Update Patch Set ActivePatch=''");
					 db.execSQL("Update Patch Set ActivePatch='Active'  WHERE PatchName=?", new Object[] { strPatchDays });
					 db.close();
					 // Stored so the show-list button can reopen DoctorsList with the same
					 // location later.
					 Global.setPopulatedLocation(strSelectedPatchInfo);
					 
	            	Bundle bnd = new Bundle();
	                bnd.putCharSequence("Location", strSelectedPatchInfo);
					actDoctorsList.putExtras(bnd);
					
	                // The patch screen stays open underneath, unlike the button path, which
	                // finishes it.
	                startActivity(actDoctorsList);
				 }
			     else
			     {
			    	 // Also shown after a JSON error, since that sets success to 0.
			    	 Toast.makeText(getApplicationContext(), "Record not Found!", Toast.LENGTH_LONG).show();
				 }
			} 
		}
		
		
		//*******Override Methods for Transitions
		@Override
		protected void onDestroy() {
		  super.onDestroy();
		  // Slide-right animations on leaving mirror the slide-left pair used on entry in
		  // onCreate.
		  overridePendingTransition(R.anim.anim_slide_in_right,  R.anim.anim_slide_out_right);
		}

		@Override
		public void onBackPressed() {
		  super.onBackPressed();
		  overridePendingTransition(R.anim.anim_slide_in_right,  R.anim.anim_slide_out_right);
		}

		@Override
		public void onResume() {
		        super.onResume();
			// The same pair is applied on resume, so returning to this screen also slides right.
			overridePendingTransition(R.anim.anim_slide_in_right,  R.anim.anim_slide_out_right);	        
		}
}
