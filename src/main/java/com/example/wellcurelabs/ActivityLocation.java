/*
 * Shows the employee's locations as a list. For a chosen location, it downloads that location's
 * doctors into the local SQLite database and then opens the doctors list. onCreate reads a
 * "~"-joined location string from the first row of the employee table. When that string is empty
 * and the device is online, it starts RefreshLocalDB, which fetches employees, locations and
 * products from the server, rewrites those tables and rebuilds the list. A tap only marks an item;
 * a long press or the create button runs GetDoctorList. Both tasks share the pDialog,
 * jsonarrLocations and db fields.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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
 * The activity is its own touch and click listener, but only for the home image; every other
 * button gets an anonymous listener in onCreate.
 */
public class ActivityLocation extends ListActivity implements OnTouchListener, OnClickListener {

	Intent actDoctorsList;
	Intent actPatch;
	ArrayAdapter<String> adapter;

	Button btnCreate;
	Button btnShowDoctorsListActivity;
	Button btnShowPatch;
	Button btnBack;
	Button btnReset;

	/**
	 * Shared by RefreshLocalDB and GetDoctorList. Each task's onPreExecute replaces it with a new
	 * dialog, and its onPostExecute dismisses whichever dialog the field holds at that moment.
	 */
	private ProgressDialog pDialog;

	JSONParser jParser = new JSONParser();

	/**
	 * Holds location rows in RefreshLocalDB but doctor rows in GetDoctorList, so its content
	 * depends on which task ran last.
	 */
	JSONArray jsonarrLocations = null;
	JSONArray jsonarrProducts = null;
	JSONArray jsonarrEmployees = null;

	/**
	 * Set from strSelectedLocation on the background thread of GetDoctorList and sent as the
	 * "location" request parameter.
	 */
	public String searchkey = "";

	String strLocations;
	String strSelectedLocation;
	String[] arrLocations;

	/**
	 * One handle field reused by onCreate and both tasks; each opens it, uses it and closes it
	 * before the next step opens it again.
	 */
	SQLiteDatabase db;
	Cursor c;
	
	private LocationAdapter mAdapter;
	
// url to search doctors by location
	private static String url_searchdoctors = Global.myPHP_url + "searchdoctors.php";

// JSON Node names
	private static final String TAG_SUCCESS = "success";

	private static final String FIELD_LOCATIONS = "Location";
	TextView lblHeading;
	/**
	 * -1 means nothing is selected; it never equals a list position, so no row is drawn in the
	 * selection colour until a tap.
	 */
	int curSelectedItemPosition = -1;
	int flagDataFound=0;
	
	ListView lstLocations;
	ImageView imgHome;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after the content is set
        // throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.activity_location);
    	
    	// Slides in from the left on entry; onResume, onBackPressed and onDestroy switch to the
    	// right-hand slide animations.
    	overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);

        Log.d("0 ","onCreate()");
        lblHeading = (TextView) findViewById(R.id.lblHeading);
        actDoctorsList = new Intent(ActivityLocation.this,DoctorsList.class);
    	actPatch = new Intent(ActivityLocation.this, ActivityPatch.class);
    	Log.d("1 ","onCreate()");
    // Buttons
    	btnCreate = (Button) findViewById(R.id.btnCreatelist);
    	btnShowDoctorsListActivity = (Button) findViewById(R.id.btnShowDoctorslist);
    	Log.d("2 ","onCreate()");
        btnShowPatch = (Button) findViewById(R.id.btnShowPatch);
        btnBack = (Button) findViewById(R.id.btnBack);
        imgHome = (ImageView) findViewById(R.id.imgHome);
        Log.d("3","onCreate()");

        imgHome.setOnTouchListener(this);
        imgHome.setOnClickListener(this);

      // retrieve the list of locations from the local database table 'Employee'
       Log.d("Before Location set ","1");
        lstLocations = getListView();
        Log.d("Before Location set ","1");

		strLocations = "";
		flagDataFound=0;
        // Opens the app database in private mode, creating the file if it does not exist yet.
        db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
        c= db.rawQuery("SELECT * FROM employee",null);
        if(c.getCount()>0)
         {
	        c.moveToFirst();
	        // Only the first row's third column is read; it holds every location joined by "~",
	        // e.g. "North~South".
	        strLocations = c.getString(2);
	        flagDataFound=1;
	        
         }
        // Cursor and database are closed before any UI work, so the later task code must reopen
        // the database itself.
        c.close();
		db.close();
		Log.d("Location not found in the local database: '", strLocations+"'" );
      // If data found in 'Employee' table
		if(!strLocations.equals(""))
        {
			// show active location & load the locations in listview
			lblHeading.setText("Active Location: " + Global.getPopulatedLocation());
			Log.d("Location found in the local database: ", strLocations);
			// "North~South" gives the two rows "North" and "South". arrLocations is the same array
			// given to the adapter, so list positions index it directly in the click handlers.
			arrLocations = strLocations.split("~");
     	   mAdapter  = new LocationAdapter(arrLocations);
    	   setListAdapter(mAdapter);
        }
        else // if data not found in 'Employee' table
        {
        	// check for internet availability
    		Global.setNetConnectionStatus(DetectConnection.checkInternetConnection(this));
        	if(!Global.getNetConnectionStatus()) // Internet connection is not present
        	{
        		// Ask user to connect to internet
                AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityLocation.this);
                builder1.setTitle("Internet Connection");
                builder1.setMessage("Internet Connection is not available.");
                // Cancelling with the back key only closes the dialog and leaves this screen open
                // with an empty list; only the OK button also finishes the activity.
                builder1.setCancelable(true);

                builder1.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // OK closes both the dialog and this activity, because without a
                                // network there is no way to fill the empty list.
                                finish();
                            }

                        });
                AlertDialog alert11 = builder1.create();

                alert11.show();

        	}
        	else // Internet connection is available
        	{
                // " , ".split(",") yields two single-space strings, so two blank rows show while
                // RefreshLocalDB runs; its onPostExecute replaces the adapter with the real
                // locations.
                arrLocations= " , ".split(",");
        	   mAdapter  = new LocationAdapter(arrLocations);
        	   setListAdapter(mAdapter);
        		
			Log.d("Location not found in the local database: '", strLocations+"'" );
         		
        		// Runs the server download off the UI thread; the list is rebuilt in onPostExecute
        		// only when the server reports success 1.
        		new RefreshLocalDB().execute();

        	}
        }

        lstLocations.setOnItemClickListener(new OnItemClickListener()
        {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// A tap only marks a location; nothing is fetched until a long press or the create
				// button.
				view.setSelected(true);
				strSelectedLocation = arrLocations[position];
				curSelectedItemPosition = position;
				// Redrawing the rows makes getView recolour them, so the tapped row turns blue and
				// the previous one loses that colour.
				mAdapter.notifyDataSetChanged();
			}

			});

       	// The long-press and create listeners below read this stored status instead of checking
       	// again at click time, so a connection change after this point is not seen.
       	Global.setNetConnectionStatus(DetectConnection.checkInternetConnection(this));

        lstLocations.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View v, int index, long arg3) {
        		if(!Global.getNetConnectionStatus())
            	{
            		// Ask user to connect to internet
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityLocation.this);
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
            	else
            	{
					// A long press both selects the location and starts the doctor download at
					// once, skipping the separate create step.
					strSelectedLocation = arrLocations[index];
					curSelectedItemPosition = index;
					new GetDoctorList().execute();

				}
				// Returning false reports the long press as not consumed.
				return false;
  
			}

		});

        btnCreate.setOnClickListener(new OnClickListener() {
        	 
            @Override
            public void onClick(View arg0) {
           	if(!Global.getNetConnectionStatus())
        	{

        		// Ask user to connect to internet
                AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityLocation.this);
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
        	else
        	{
				// Fetches doctors for whatever strSelectedLocation holds from the last tap or long
				// press.
				new GetDoctorList().execute();

			}
            }
        });

        // Show DoctorsList Button
        btnShowDoctorsListActivity.setOnClickListener(new OnClickListener() {
             
            @Override
            public void onClick(View arg0) {
                Bundle bnd = new Bundle();
                String strTemp;
                // Opens the list for the location most recently stored by a successful
                // GetDoctorList, not for the row currently selected.
                strTemp = Global.getPopulatedLocation();
                Log.d("emp code: ",strTemp);
                // The extra's key is FIELD_LOCATIONS ("Location"); GetDoctorList.onPostExecute
                // writes the same key, so DoctorsList reads one key whichever path opened it.
                bnd.putCharSequence(FIELD_LOCATIONS, strTemp);
                actDoctorsList.putExtras(bnd);
                startActivity(actDoctorsList);
                // Finishing removes this screen from the back stack, so back from DoctorsList does
                // not return here.
                finish();
            }
        });

        // Show Patch Button
        btnShowPatch.setOnClickListener(new OnClickListener() {
             
            @Override
            public void onClick(View arg0) {
                startActivity(actPatch);
                finish();
            }
        });


        // Back Button
        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	finish();
            }
        });

    }


	/**
     * Fetches the doctors of the selected location and stores them locally
     * */
    class GetDoctorList extends AsyncTask<String, String, String> {
		      /**
		       * Starts at 0 and becomes 1 only when the server answers with success 1.
		       * onPostExecute reads this field, not the returned string, to decide between opening
		       * DoctorsList and showing the toast.
		       */
		      int success = 0;

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog = new ProgressDialog(ActivityLocation.this);
            pDialog.setMessage("Getting doctors, Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting doctor details in background thread
         * */
        protected String doInBackground(String... args) {
			searchkey = strSelectedLocation;
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("location", searchkey));

            // getting doctor details by making HTTP GET request
            JSONObject json = jParser.makeHttpRequest(url_searchdoctors, "GET", params); 
            
            try 
            {
            // getInt throws JSONException when the "success" key is missing or not a number, which
            // sends control to the catch block with success reset to 0.
            success = json.getInt(TAG_SUCCESS);
        Log.d("success: ",success+"");
        if (success == 1) 
                {
                 jsonarrLocations = json.getJSONArray("doctors");
                 Log.d("jsonarrLocations - Length : ", jsonarrLocations.length()+"");
                 // opening the local database
                 db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
                 // delete local data first, all or nothing with the inserts
                 db.beginTransaction();
                 db.execSQL("DELETE FROM DoctorsList2BFollowedUp");
                 // Clears ActivePatch on every Patch row in the same transaction, so no patch
                 // stays marked active for a doctor list that is being replaced.
                 db.execSQL("Update Patch Set ActivePatch=''");
                 Log.d("open db and refreshed DoctorsList2BFollowedUp ", "Before for loop");
                 // loop through all doctors and get data
                 for(int i=0; i < jsonarrLocations.length(); i++)
                 {

                	 JSONObject c = jsonarrLocations.getJSONObject(i);
                  
                  // add values to SQLite database                  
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
	        					             c.getString("Invested_Doc")
	        					        });
                 } // end of for loop. details of all doctors have been inserted into db
                 // Marking the transaction successful before endTransaction is what commits the
                 // delete, the Patch reset and all inserts together.
                 db.setTransactionSuccessful();
                 db.endTransaction();
                 db.close();
                 Log.d("Insertion completed", jsonarrLocations.length()+"");
        		 // The populated location is recorded only after all rows are inserted; a
        		 // JSONException part way through leaves it and the table unchanged.
        		 Global.setPopulatedLocation(strSelectedLocation);
                 return "success"; 
            } // end of success If Condition
            
		
            } catch (JSONException e) { // Trying to fetch the values in the JSON array
                Log.d("Record not Found!", "Record not Found!");
                e.printStackTrace();
                success = 0;
                // nothing of a half-read answer is kept
                if (db.isOpen()) {
                	if (db.inTransaction()) {
                		// Ending without setTransactionSuccessful rolls back the delete, the Patch
                		// reset and any rows already inserted.
                		db.endTransaction();
                	}
                	db.close();
                }
            }
            // The returned string is the same on every path; the outcome travels only through the
            // success field.
            return "success";                    
              
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once got all details
            pDialog.dismiss();
            // actDoctorsList is reused across runs, so putExtras overwrites the Location extra each time.
            if(success == 1)
            {
        		// Unlike the show-list button, this path does not finish the activity, so back
        		// from DoctorsList returns to this list.
        		Bundle bnd = new Bundle();
        		bnd.putCharSequence(FIELD_LOCATIONS, strSelectedLocation);
	        	actDoctorsList.putExtras(bnd);
	        	startActivity(actDoctorsList);

            }
            else
            {
            	// Shown both when the server reports success other than 1 and when parsing failed.
            	Toast.makeText(getApplicationContext(), "Record not Found!", Toast.LENGTH_LONG).show(); 

            }
            
        }
        
    }

    /**
     * Divides by the display density and rounds half up; e.g. 15 at density 1.5 gives 10.
     */
    public int GetDipsFromPixel(float pixels)
    {
        // Get the screen's density scale
        final float scale = this.getResources().getDisplayMetrics().density;
        // Convert the pixels to dps, based on density scale
        return (int) (pixels / scale + 0.5f);
    }
    /**
     * The inverse of GetDipsFromPixel; e.g. 3 at density 2.0 gives 6.
     */
    public int GetPixelFromDips(float pixels)
	{
	    // Get the screen's density scale
	    final float scale = this.getResources().getDisplayMetrics().density;
	    // Convert the dps to pixels, based on density scale
	    return (int) (pixels * scale + 0.5f);
	}	
	
    
    //*******************Adapter to fill the locations list view
    private class LocationAdapter extends BaseAdapter
    {

        /**
         * Keeps the array it is given, not a copy, so the click handlers and the adapter see the
         * same elements through arrLocations.
         */
        private String[] mData;
     
        public LocationAdapter(String[] data) {
            mData = data;
        }

        /**
         * Swaps the backing array and redraws; the click handlers still index arrLocations, so the
         * two must be kept in step by the caller.
         */
        public void changeData(String[] data) {
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.length;
        }

        @Override
        public String getItem(int position) {
            return mData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView result;
     
            // Rows are recycled, so the colour below is set on every bind; otherwise a reused view
            // would keep the colour of the row it last showed.
            if (convertView == null) {

                result = (TextView)getLayoutInflater().inflate(R.layout.text_item, parent, false);
                result.setTextColor(Color.BLUE);
            }
            else {
                result = (TextView) convertView;
            }
     
            String strItem = getItem(position);
     
            result.setText(strItem);

            // selected item blue, active location red, others yellow
            if(curSelectedItemPosition == position)
            {
                // The selection test comes first, so a selected row that is also the active
                // location shows blue, not red.
                result.setTextColor(Color.BLUE);
            }
			else if(Global.getPopulatedLocation().equalsIgnoreCase(strItem))
            {
                // Matches the stored populated location ignoring case, e.g. "north" matches the
                // row "North".
                result.setTextColor(Color.RED);
            }
            else 
            {
                result.setTextColor(Color.YELLOW);
            }
            return result;

        }      

    }	
	
      /**
       * Dims the home image to alpha 100 while pressed and restores it to 255 on release. A
       * release inside its bounds starts HomeActivity and finishes this one. Returning false
       * leaves the event unconsumed, so the view's own click handling still runs and reaches the
       * empty onClick.
       */
      @Override
		public boolean onTouch(View v, MotionEvent e) {
			System.out.println("Image is Touched");
			switch (e.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				((ImageView) v).setImageAlpha(100);
				break;
			case MotionEvent.ACTION_UP:
				((ImageView) v).setImageAlpha(255);
				// lifted outside the image: the press was cancelled
				if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;
				// The listener is attached only to imgHome, but the id check keeps other views
				// from navigating if it is attached elsewhere.
				if(v.getId() == R.id.imgHome)
				{
					Intent act = new Intent(ActivityLocation.this,HomeActivity.class);
					startActivity(act);
					finish();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// keep the pressed look only while the touch stays inside the view
				if (e.getX() > 0 && e.getX() < v.getWidth()
						&& e.getY() > 0 && e.getY() < v.getHeight()) 
				{
					((ImageView) v).setImageAlpha(100);
				} 
				else 
				{
					((ImageView) v).setImageAlpha(255);
				}
				break;
				default:
					break;
			}
			return false;
		}
      
		/**
		 * Navigation for the home image happens in onTouch, so the click callback needs no action.
		 */
		@Override
		public void onClick(View v) {
		}
      
/**
 * Downloads this employee's data in one request and rewrites the employeeAll, Employee.Location
 * and Products data in turn, each step opening and closing the database. No transaction spans the
 * steps, so a JSONException part way through keeps the tables already rewritten.
 */
class RefreshLocalDB extends AsyncTask<String, String, String> {

	/**
	 * Shadows the activity's strLocations, so the joined string built here is what onPostExecute
	 * splits, while the outer field stays as onCreate left it.
	 */
	String strLocations;
	/**
	 * Stays 0 unless the server reports success 1, so a parse failure or a cancelled task leads to
	 * the toast rather than a rebuilt list.
	 */
	int success;
	
// url to refresh the local database
	private String url_refreshlocaldb = Global.myPHP_url + "refreshHQ.php";

	/**
	 * Before starting background thread Show Progress Dialog
	 * */

	  @Override
      protected void onPreExecute() 
	  {
          super.onPreExecute();
          pDialog = new ProgressDialog(ActivityLocation.this);
          pDialog.setMessage("Getting Locations, Please wait...");
          pDialog.setIndeterminate(false);
          pDialog.setCancelable(false);
          pDialog.show();
	  }
	/**
	 * getting employees, locations and products from url
	 * */
	protected String doInBackground(String... params) {
		// Stays null only when the task was cancelled before parsing; otherwise "success" is
		// returned whatever the server said.
		String s = null;

		// Building Parameters
		List<NameValuePair> aparams = new ArrayList<NameValuePair>();
		// The server is asked for data scoped by the employee code and type held in Global.
		aparams.add(new BasicNameValuePair("empcode", Global.getEmpID()));
		aparams.add(new BasicNameValuePair("EmpType", Global.getEmpType()));

		// getting JSON Object
		Log.d("before making http task: ",url_refreshlocaldb);
		JSONObject json = jParser.makeHttpRequest(url_refreshlocaldb, "GET", aparams);       
		
		// A cancelled task skips all parsing and database work; AsyncTask then calls onCancelled
		// instead of onPostExecute.
		if(!isCancelled())
		{

		// Check your log cat for JSON reponse
		Log.d("Refresh DB: ", json.toString());

		try {
 
			// Checking for SUCCESS TAG
			success = json.getInt(TAG_SUCCESS);

			if (success == 1) {
				
				jsonarrEmployees = json.getJSONArray("employees");
				Log.d("jsonarrEmployees - Length : ", jsonarrEmployees.length()+"");
				db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
				// Clears the employee table outside a transaction, so if a later row fails to
				// parse, only the rows inserted before it remain.
				db.execSQL("DELETE FROM employeeAll");
				for(int i=0; i < jsonarrEmployees.length(); i++) 
				{
			
					JSONObject c = jsonarrEmployees.getJSONObject(i);
					
			    	db.execSQL("INSERT INTO employeeAll VALUES(?,?);",
			    			new Object[] { c.getString("Code"), c.getString("Name") });
	    		
				} // end of for loop
				db.close();
				
				// Reuses the shared jsonarrLocations field for the refreshHQ array; GetDoctorList
				// later overwrites it with doctor rows.
				jsonarrLocations = json.getJSONArray("refreshHQ");
				Log.d("jsonarrLocations - Length : ", jsonarrLocations.length()+"");
				db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
				strLocations = "";
				for(int i=0; i < jsonarrLocations.length(); i++) 
				{
			
					JSONObject c = jsonarrLocations.getJSONObject(i);
			
			    	// Each location is appended with a trailing "~". For "North" and "South" this
			    	// builds "North~South~", trimmed below to "North~South".
			    	strLocations = strLocations +  c.getString(FIELD_LOCATIONS) +"~";   		
					
				} // end of for loop

		
				// drop the trailing separator
				if(!strLocations.equals(""))
	        	{
					strLocations = strLocations.substring(0, strLocations.length()- 1);
	        	}

				// No WHERE clause, so every Employee row gets the same joined location string that
				// onCreate reads back from column index 2.
				db.execSQL("UPDATE Employee Set Location=?", new Object[] { strLocations });
				db.close();
				Log.d("update Locations: ", strLocations );
	
				jsonarrProducts = json.getJSONArray("products");
				Log.d("jsonarrProducts - Length : ", jsonarrProducts.length()+"");
				db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
				// The products table is replaced wholesale by the downloaded list, one column per
				// row.
				db.execSQL("DELETE FROM Products");
				// looping through All Products
				for(int i=0; i < jsonarrProducts.length(); i++) 
				{
			
					JSONObject c = jsonarrProducts.getJSONObject(i);
					
		    		db.execSQL("INSERT INTO Products VALUES(?);",
		    				                new Object[] { c.getString("Products") });
	    		
				} // end of for loop
				db.close();
				 
			}
		} catch (JSONException e) {
			e.printStackTrace();
			success = 0;
			// Closes whichever handle the failing step left open; the isOpen check avoids closing
			// a handle that an earlier step already closed.
			if (db.isOpen()) {
				db.close();
			}
		}
		   
		// Reached after a caught parse error too; the outcome is carried by success, not by this
		// value.
		s = "success";
		} // if connection not cancelled
		
		
		return s;
	} // end of do in background

	/**
	 * After completing background task Dismiss the progress dialog
	 * **/
	protected void onPostExecute(String file_url) {
		// dismiss the dialog after getting all products
		pDialog.dismiss();
				// Runs on the UI thread, so rebuilding the adapter here is allowed, unlike in
				// doInBackground.
				if(success == 1)
	        	{
	        		Log.d("Debug: ","postex");
					// "North~South" gives two rows. An empty refreshHQ array leaves strLocations
					// as "", and "".split("~") yields one empty string, so one blank row is shown.
					arrLocations = strLocations.split("~");
	        	    mAdapter  = new LocationAdapter(arrLocations);
	        	    setListAdapter(mAdapter);
	        	    // updating local db now

	                db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
	                // Writes the same joined string already stored during doInBackground, this
	                // time from the UI thread.
	                db.execSQL("UPDATE Employee Set Location=?", new Object[] { strLocations });
	                db.close();
	       			Log.d("Location Updated: ", strLocations );

			    }
				else
	        	{
	            	Toast.makeText(getApplicationContext(), "Record not Found!", Toast.LENGTH_LONG).show(); 

	        	}
	
			}
}

/**
 * Uses the slide-right animations on every exit path, the reverse of the slide-left entry set in
 * onCreate.
 */
@Override
protected void onDestroy() 
{ 
	super.onDestroy();
	overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
}
@Override
public void onBackPressed() 
{ 
	// The transition override must follow super.onBackPressed, which finishes the activity, so it
	// applies to that exit.
	super.onBackPressed();
	overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
}

@Override
public void onResume() 
{ 
	super.onResume();
	// Also runs on first start right after onCreate, so the slide-right pair set here replaces the
	// slide-left pair chosen in onCreate.
	overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
}

}
