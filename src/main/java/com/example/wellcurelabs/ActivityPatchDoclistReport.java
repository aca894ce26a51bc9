/*
 * Shows the doctors on today's patch for an employee chosen from a spinner, with how many of them
 * have a follow-up date. onCreate fills the spinner from the local SQLite table employeeAll
 * through fncRefreshCombo. If that table is empty, RefreshEmployees downloads the employees,
 * replaces the table's rows and calls fncRefreshCombo again. The View Report button runs
 * GetLiveReport, which sends the selected employee code, today's patch name and the weekday to a
 * PHP endpoint. Its onPostExecute parses the reply with fncGetDoctorsList and shows it through
 * fncRefreshDocList. Both tasks share pDialog, and arrEmpCode must be filled before a report can
 * be requested.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The touch listener gives the home image its press feedback and navigation; the click listener
 * method is empty.
 */
public class ActivityPatchDoclistReport extends Activity implements View.OnTouchListener, View.OnClickListener {

	/**
	 * Both fncRefreshCombo and RefreshEmployees.doInBackground reassign c or db, and each closes
	 * them after use.
	 */
	Cursor c;
	SQLiteDatabase db;
	/**
	 * Shared by both AsyncTasks: each onPreExecute replaces it and each onPostExecute dismisses
	 * the current one.
	 */
	private ProgressDialog pDialog;
	// Creating JSON Parser object
		JSONParser jParser = new JSONParser();
		
		/**
		 * jsonarrDoctors is set in GetLiveReport's background step only when success is 1, and
		 * read in its onPostExecute.
		 */
		JSONArray jsonarrEmployees = null,jsonarrDoctors=null;
		
		private Button btnViewReport;	
		/**
		 * Holds the employee code of the selected spinner row, set on each report fetch.
		 */
		public String searchkey = "";
		
		/**
		 * strEmpCodes and strEmpNames collect "~"-joined values from employeeAll before being
		 * split into the arrays below.
		 */
		String strEmpID = "",strEmpName = "",strEmpType = "",strReportType = "",strEmpCodes="",strEmpNames="",CurrentPatchName="",DayOfWeek="";
		/**
		 * arrEmpCode and arrEmpName are parallel by index; arrEmpCode stays null until employeeAll
		 * has rows, and the View Report button checks that.
		 */
		String[] arrEmpCode,arrEmpName;
		private static String url_livefollowupreport = Global.myPHP_url + "liveFollowupReport.php";
		private static final String TAG_SUCCESS = "success";
		private static final String TAG_LIVEREPORT = "doctors";

    ListView list;
    LiveReportDocAdapter docAdapter;
    Button  btnBack;
    ImageView imgHome;
	Spinner spnEmployee;
	ArrayList<DoctorsListInfo> doctorsResults,results;
	TextView lblTotalHeading; 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_patchdoclist_report);
        overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
        
        Log.d("start: " , "start");
        
        // getting Combo Box view
       spnEmployee = (Spinner) findViewById(R.id.spnEmployee);
             
        // Needs spnEmployee found first, because it sets the spinner's adapter.
        fncRefreshCombo();
        list = (ListView) findViewById(R.id.lstDoctors);    
        btnBack = (Button) findViewById(R.id.btnBack);
        imgHome=(ImageView) findViewById(R.id.imgHome);
        TextView tvLocationHeading = (TextView) findViewById(R.id.lblDoctorsHeading);
        lblTotalHeading =(TextView) findViewById(R.id.lblTotalHeading);
        
        //Get Day of Week
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        // The day name is English whatever the device's language. It is sent as dayofweek and,
        // uppercased, becomes part of the patch name.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata")); 
		Date d1 = new Date();
		DayOfWeek=sdf.format(d1);
		
		// Counts which occurrence of this weekday today is in the month; on the 17th, (17 - 1) / 7
		// + 1 = 3, so the patch is "1st & 3rd".
		int weekno = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		
		// Patches alternate by the weekday's occurrence in the month: the 1st, 3rd (and 5th) use
		// "1st & 3rd", the 2nd and 4th "2nd & 4th"
		switch(weekno) {
		    case 1:  
		    case 3:  
		    case 5:  
		    	CurrentPatchName = "1st & 3rd " + DayOfWeek.toUpperCase();
		        break;
		    case 2:  
		    case 4:
		    	CurrentPatchName = "2nd & 4th "  + DayOfWeek.toUpperCase();
		    	break;
		    // Any other value leaves CurrentPatchName at its initial value.
		    default:  
		        break;   
		}
		
		tvLocationHeading.setText("Today's Patch : " + CurrentPatchName);
        
        //Get Live Report Button on Click Event
        btnViewReport =  (Button) findViewById(R.id.btnViewReport);
        // Checks run in order: network first, then whether employees are loaded, and only then the
        // report task starts.
        btnViewReport.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View arg0) {
		    	  if (Global.getNetConnectionStatus() == false) {
		  			AlertDialog.Builder builder1 = new AlertDialog.Builder(
		  					ActivityPatchDoclistReport.this);
		  			builder1.setTitle("Internet Connection");
		  			builder1.setMessage("Internet Connection is not available.");
		  			builder1.setCancelable(true);
		  			builder1.setNeutralButton(android.R.string.ok,
		  					new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									// Pressing OK closes this screen as well as the dialog.
									finish();
								}
							});
		  			
		  			AlertDialog alert11 = builder1.create();
		  			alert11.show();
		  		}
		    	  else if (arrEmpCode == null) {
		    		  Toast.makeText(getApplicationContext(), "Record not Found!",Toast.LENGTH_LONG).show();
		    	  }
		    	  else {
		        new GetLiveReport().execute();
		    	  }
		      }
		});

      //Set on Touch & On Click Event for imageHome
		imgHome.setOnTouchListener(this);
		// Clicks do nothing here; navigation happens in onTouch on ACTION_UP.
		imgHome.setOnClickListener(this);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View arg0) {		    	  
		    	  finish();
		      }
		});
    }
 
    public int GetDipsFromPixel(float pixels)
    {
        final float scale = getResources().getDisplayMetrics().density;
        // This divides by density, the inverse of GetPixelFromDips. Adding 0.5f rounds to
        // nearest, so 28 at density 2.75 gives 10.
        return (int) (pixels / scale + 0.5f);
    }
    
    /**
     * Returning false passes the event on to the view's own handling, which calls the empty
     * onClick.
     */
    @Override
	public boolean onTouch(View v, MotionEvent e) {
		Intent act;
		switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN: {
	    	((ImageView) v).setImageAlpha(100);
		    break;
		}
		case MotionEvent.ACTION_UP: {
	    	((ImageView) v).setImageAlpha(255);
	    	// lifted outside the image: the press was cancelled
	    	if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;
			switch(v.getId()){
				case R.id.imgHome: 
					// Finishing after starting HomeActivity keeps this screen off the back stack.
					act = new Intent(this, HomeActivity.class);
    				startActivity(act);
    				finish();
					break;
				default:
					break;
			}
			
		    break;
		}
		// The image is dim only while the pointer is inside it, so dragging out shows that lifting
		// there will not navigate.
		case MotionEvent.ACTION_MOVE: {
			if( e.getX() > 0 && e.getX() < v.getWidth() && e.getY() > 0 && e.getY() < v.getHeight()){
		    	((ImageView) v).setImageAlpha(100);
			}else{
		    	((ImageView) v).setImageAlpha(255);
			}
			break;
		}
	}
	return false;
}
    
    @Override
	public void onClick(View arg0) {
	}
    
    /**
     * With density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, truncated to 28 pixels.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }
    
	//Find Employee List from SQLite DataBase
    private void fncRefreshCombo(){
    	// Spinner Drop down elements			
		ArrayAdapter<String> adapter_emp;		
			
		// Columns are read by position: 0 is the employee code and 1 the name, the order
		// RefreshEmployees inserts them in.
		db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);		
		c= db.rawQuery("SELECT * FROM employeeAll", null );	
		if (c.getCount()>0){
			c.moveToFirst();			
			
			for(int i=0;i<c.getCount();i++){				
				// Rows (E1, N1) and (E2, N2) build "E1~E2~" and "N1~N2~"; the trailing "~" is cut
				// below, and the split gives ["E1","E2"].
				strEmpCodes = strEmpCodes + c.getString(0).toString() + "~";
				strEmpNames = strEmpNames + c.getString(1).toString() + "~";
				c.moveToNext();
			}
			strEmpCodes=strEmpCodes.substring(0,strEmpCodes.length() - 1);
			strEmpNames=strEmpNames.substring(0,strEmpNames.length() - 1);
			
			arrEmpCode = strEmpCodes.split("~");
			arrEmpName = strEmpNames.split("~");			
		}
		else{									
			// Two placeholder entries fill the spinner while arrEmpCode stays null; the task's
			// onPostExecute calls this method again on success.
			arrEmpName = ("Employee List,Employee List").split(","); 				
			new RefreshEmployees().execute();
		}
		 
		// The cursor and database are closed before the adapter is built; the arrays already hold
		// the data.
		c.close();
		db.close();	
		
		// Creating adapter for spinner
		adapter_emp = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arrEmpName);		
		// Drop down layout style - list view with radio button				
		adapter_emp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_emp.notifyDataSetChanged();
		// attaching data adapter to spinner		
		spnEmployee.setAdapter(adapter_emp);
    }
    
    
	//Refresh Doctor List
    public void fncRefreshDocList(ArrayList<DoctorsListInfo> docResults){
    
        // A new adapter is built each time, so the list shows only the latest report.
        docAdapter = new LiveReportDocAdapter(this,docResults);
        list.setAdapter(docAdapter);
        docAdapter.notifyDataSetChanged();
        
        Log.d("debug 2", "4");   
	}
    
  //Read Doctor List 
	private ArrayList<DoctorsListInfo> fncGetDoctorsList(JSONArray jsonDoctors) {
		// iCalled counts the rows that have a non-empty FollowUpDate, which also marks them as
		// followed.
		int iCalled=0;
		DoctorsListInfo data;
		results = new ArrayList<DoctorsListInfo>();		
		// A missing optional field reads as "", like an empty one. A JSONException (a row without
		// Code or Name) ends the loop; rows parsed before it stay in results.
		try {
		data = new DoctorsListInfo();
		
		for (int i = 0; i < jsonDoctors.length(); i++) {
			JSONObject c = jsonDoctors.getJSONObject(i);
		    
			DoctorsListInfo dli =new DoctorsListInfo();
			
			dli.setCode(c.getString("Code"));		
			dli.setName(c.getString("Name"));
			
			// Each optional field treats missing, empty or the literal text "null" the same way
			// and substitutes a default, here "N/A".
			if(c.optString("Speciality") == null || "null".equals(c.optString("Speciality")) || c.optString("Speciality").length() == 0){
				dli.setSpeciality("N/A");
			}else{
				dli.setSpeciality(c.optString("Speciality"));
			}
			dli.setLocation(c.optString("Location"));
							
			//Chemist Details
			if(c.optString("Chemist") == null || "null".equals(c.optString("Chemist")) || c.optString("Chemist").length() == 0){
				dli.setChemistName("Chemist(N/A)");
			}else{
				dli.setChemistName(c.optString("Chemist"));
			}
			if(c.optString("Chemist_PhNo") == null || "null".equals(c.optString("Chemist_PhNo")) || c.optString("Chemist_PhNo").length() == 0){
				dli.setChemistPhno("Chemist Ph(N/A)");
			}else{
				dli.setChemistPhno(c.optString("Chemist_PhNo"));
			}
			
			Log.d("debug", "1");	
			
		//Set Followed
			if(c.optString("FollowUpDate") == null || "null".equals(c.optString("FollowUpDate")) || c.optString("FollowUpDate").length() == 0){
				dli.setFollowed(0);
			}else{
				dli.setFollowed(1); iCalled++;
			}
			
			Log.d("debug", "2");
			
			if(c.optString("Invested_Doc") == null || "null".equals(c.optString("Invested_Doc")) || c.optString("Invested_Doc").length() == 0){
				dli.setInvestedDoc("n");
			}
			else{
				dli.setInvestedDoc(c.optString("Invested_Doc"));
			}
			
			// Only meet_chemist is trimmed, so a whitespace-only value here becomes "n", while
			// other fields keep it.
			if(c.optString("meet_chemist") == null || "null".equals(c.optString("meet_chemist")) || c.optString("meet_chemist").trim().length() == 0){
				dli.setMeetChemist("n");
			}
			else{
				dli.setMeetChemist(c.optString("meet_chemist"));
			}
			
			if(c.optString("rating") == null || "null".equals(c.optString("rating")) || c.optString("rating").length() == 0){
				dli.setRating(0.0f);
			}
			else{
				// A rating of 4.5 is kept as 4.5f; an empty or JSON-null rating becomes 0.0f.
				float rating = (float) c.getDouble("rating");
				dli.setRating(rating);
			}
			
			Log.d("debug", "ok");
			results.add(dli);			
		}
		
		}catch (JSONException e) {
			Log.d("Record not Found!","Record not Found!");
			e.printStackTrace();	
			
		}
		//Set Total Doctors Called Text with records
		lblTotalHeading.setText("Total Doctors Called: " + iCalled  + "/" + jsonDoctors.length());
		
		Log.d("debug", "return");
		// The results field is replaced on each call, and the same list is stored in
		// doctorsResults.
		return results;
	}
    
  //Get Live Report 
 	class GetLiveReport extends AsyncTask<String, String, String> {
 		/**
 		 * Stays 0 unless the reply's success value reads as 1; onPostExecute uses it to choose
 		 * between the list and the toast.
 		 */
 		int success = 0;
 		
 		//Before starting background thread, Show Progress Dialog
 		@Override
 		protected void onPreExecute() {
 			super.onPreExecute();
 			pDialog = new ProgressDialog(ActivityPatchDoclistReport.this);
 			pDialog.setMessage("Getting doctor's list of Patch: " + CurrentPatchName + " , Please wait...");
 			pDialog.setIndeterminate(false);
 			pDialog.setCancelable(false);
 			pDialog.show();
 		}
 		@Override
 		protected String doInBackground(String... args) {			
 			// The spinner position indexes arrEmpCode because it is parallel to arrEmpName, which
 			// backs the spinner.
 			searchkey = arrEmpCode[spnEmployee.getSelectedItemPosition()];
 			
 			List<NameValuePair> params = new ArrayList<NameValuePair>();
 			params.add(new BasicNameValuePair("empcode", searchkey));
 			params.add(new BasicNameValuePair("patchname",CurrentPatchName));
 			params.add(new BasicNameValuePair("dayofweek",DayOfWeek));									
 			
 			// getting JSON string from URL			
 			JSONObject json = jParser.makeHttpRequest(url_livefollowupreport,"GET", params);
 			try {
 			    // Checking for SUCCESS TAG
 				success = json.getInt(TAG_SUCCESS);
 				Log.d("message: ",json.getString("message"));
 				
 			    // The doctors array is read only on success; otherwise jsonarrDoctors keeps its
 			    // previous value.
 			    if (success == 1) {
 			    	jsonarrDoctors = json.getJSONArray(TAG_LIVEREPORT);
 			    	Log.d("jsonarrDoctors - Length : ",String.valueOf(jsonarrDoctors.length()));
 			    }
 			} catch (JSONException e) {
 				Log.d("Record not Found!","Record not Found!");
 				e.printStackTrace();	
 				
 			}
 			// The returned string is not used; onPostExecute decides by the success field.
 			return "success";
 			
 		}
 		//After completing background task, Dismiss the progress dialog 
 		@Override
 		protected void onPostExecute(String file_url) {
 			// dismiss the dialog
 			pDialog.dismiss();				
 			
 			// Runs on the main thread, so parsing and list updates can touch the views directly.
 			if (success == 1) {
 				doctorsResults = fncGetDoctorsList(jsonarrDoctors);
 				fncRefreshDocList(doctorsResults);
 				Log.d("onPostExecute", "ok" );
 					
 			}
 			else{
 				Toast.makeText(getApplicationContext(), "Record not Found!",Toast.LENGTH_LONG).show();
 			}
 		}
 	}
 	
/**
 * Replaces employeeAll with the server's employee list, then reloads the spinner on success.
 */
class RefreshEmployees extends AsyncTask<String, String, String> {
	private String url_refreshEmployees = Global.myPHP_url + "refreshEmployees.php";
	int success;
	JSONObject json;
	String strLocations;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(ActivityPatchDoclistReport.this);
		pDialog.setMessage("Refreshing Employee Table, Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request carries the employee code from Global.getEmpID, not the spinner selection.
		params.add(new BasicNameValuePair("empcode",  Global.getEmpID()));   
		
		Log.d("before making http task: " , url_refreshEmployees);
		json = jParser.makeHttpRequest(url_refreshEmployees, "GET",params);
		// After cancel(), the task returns null; AsyncTask then calls onCancelled instead of
		// onPostExecute.
		if (!isCancelled()) {

			Log.d("refreshEmployees: ", json.toString());
			try {
				
				// Checking for SUCCESS TAG
				success = json.getInt(TAG_SUCCESS);
				
				 if (success == 1) {
						jsonarrEmployees = json.getJSONArray("employees");
						Log.d("jsonarrEmployees - Length : ", String.valueOf(jsonarrEmployees.length()));
						// An empty list would leave the table empty and start the refresh again
						if (jsonarrEmployees.length() == 0) {
							success = 0;
							return "success";
						}

						db = openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
						// Delete all previous records & insert new, all or nothing
						db.beginTransaction();
						try {
							db.execSQL("DELETE FROM employeeAll");
							for (int i = 0; i < jsonarrEmployees.length(); i++) {
								JSONObject c = jsonarrEmployees.getJSONObject(i);

								// Bound arguments insert code then name, the column order
								// fncRefreshCombo reads.
								db.execSQL("INSERT INTO employeeAll VALUES(?,?);",
										new Object[] { c.getString("Code"), c.getString("Name") });
							}
							// Without this call, endTransaction rolls back, so a JSONException
							// partway through the loop restores the old rows.
							db.setTransactionSuccessful();
						} finally {
							// In finally, so the transaction ends and the database closes even
							// when a row fails to parse.
							db.endTransaction();
							db.close();
						}
						
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure reports "Record not Found!" instead of a refresh.
				success = 0;
			}
			return "success";
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String file_url) {
		// dismiss the dialog
		pDialog.dismiss();			
		
		// Reloading fills arrEmpCode from the new rows, so the View Report button can start
		// working.
		if (success == 1) {
			Log.d("Debug: ", "post ex");
			fncRefreshCombo();
			Toast.makeText(getApplicationContext(), "Table refreshed successfully!",Toast.LENGTH_LONG).show();
		}
		else{
			Toast.makeText(getApplicationContext(),"Record not Found!", Toast.LENGTH_LONG).show();			
		}
	}
}

    @Override
	protected void onStart() {
		super.onStart();
		// The right-slide transition is set again at start, resume, back and destroy, while
		// onCreate uses the left-slide one.
		overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
	}

	@Override
	public void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
	}
}
