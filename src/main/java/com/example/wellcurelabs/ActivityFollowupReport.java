/*
 * This activity lets the user choose a month and year, and for ADMIN or Area Manager users also an
 * employee, then opens a daily, monthly or allowance report screen with those choices in a Bundle.
 * Employees come from the local SQLite table employeeAll. Its rows are joined into "~"-separated
 * strings and split into the parallel arrays arrEmpCode and arrEmpName that back the employee
 * spinner. When that table is empty, or the refresh button is pressed, RefreshEmployees downloads
 * the list, rewrites the table and calls fncRefreshCombo to rebuild the spinner. The intent extras
 * empID, empName, empType and ReportType decide which controls show and which screen a button
 * opens.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.network.DetectConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener for the pressed look and the navigation of the home image. The
 * OnClickListener method is empty.
 */
public class ActivityFollowupReport extends Activity implements View.OnTouchListener, View.OnClickListener{
	
	Button btnBack;
	private Button btnViewReport;
	private Button btnAllowanceReport;
	private ProgressDialog pDialog;
	/**
	 * Used from RefreshEmployees on its background thread to fetch the employee list.
	 */
	JSONParser jParser = new JSONParser();	
	JSONArray jsonarrEmployees = null;
	ImageButton btnRefresh;
	ImageView imgHome;
	
	//Db Connection Variable
	SQLiteDatabase db;
	/**
	 * Shared cursor, reassigned on each read of employeeAll in onCreate and in fncRefreshCombo.
	 */
	Cursor c;
	
	 //JSON Parsing....
	 private static final String TAG_SUCCESS = "success";
	 
	 /**
	  * Current calendar year, used to build arrYears.
	  */
	 private int year;
	 private int spinnerPosition;
	  
	 //Controls......
	 Spinner spnEmployee, spnMonth, spnYear;
	 RadioGroup radGrp;
	 ArrayAdapter<String> adapter_locations;
	 String strLocations="";
	 String arrLocations[];
	 public String searchkey="";
	 TextView lblSelectEmployee;
	 TextView lblSelectMonth;
	 TextView lblSelectYear;
	 
	 /**
	  * Three year strings, newest first: for a year Y they are Y, Y-1 and Y-2.
	  */
	 String[] arrYears;
	 /**
	  * Index 0 is January. The entries equal English "MMM" output, so getPosition can find the
	  * current month.
	  */
	 String arrMonths[]={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	 /**
	  * Parallel arrays: the same index gives one employee's code and name, and the spinner
	  * position indexes both. arrEmpCode stays null until employee rows have been read.
	  */
	 String[] arrEmpName,arrEmpCode;
	 /**
	  * "~" is the separator, so a code or name must not contain it or the two arrays lose their
	  * pairing.
	  */
	 String strEmpCodes="";
	 String strEmpNames="";
	 String strEmpID="";
	 String strEmpName="";
	 String strEmpType="";
	 String strReportType="";
	 String strMonthYear;
	
	 
	@Override   
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_followup_report);
		overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
		
		Log.d("start: ", "activity_followup_report");
		
		Intent intent = getIntent();
		// All four extras must be present. A missing key makes getString return null, and toString
		// then throws.
		strEmpID = intent.getExtras().getString("empID").toString();
		strEmpName =  intent.getExtras().getString("empName").toString();
		strEmpType =  intent.getExtras().getString("empType").toString();
		strReportType =  intent.getExtras().getString("ReportType").toString();
		
		Log.d(strEmpID+strEmpName, strEmpType+strReportType);
		
		lblSelectEmployee 	= (TextView) findViewById(R.id.lblSelectEmployee);
		spnEmployee = (Spinner)findViewById(R.id.spnEmployee);
		
		
		/////Populate the employee spinner......
		
		btnRefresh = (ImageButton) findViewById(R.id.imgbtnRefresh);
		// Downloads the employee list again and rewrites employeeAll. The spinner is rebuilt when
		// the download finishes.
		btnRefresh.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				new RefreshEmployees().execute();
			}

		});
		Log.d("Degug ", "1");
		
		// Selection is not tracked here. The button handlers read getSelectedItemPosition when
		// clicked.
		spnEmployee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				
			}

			public void onNothingSelected(AdapterView<?> parent) {

				
			}
		});
		Log.d("Degug ", "2");
		// Only these two types pick an employee. All other types report on their own ID from the
		// intent.
		if(strEmpType.equalsIgnoreCase("ADMIN") || strEmpType.equalsIgnoreCase("Area Manager")){
			
			lblSelectEmployee.setVisibility(View.VISIBLE);			
			spnEmployee.setVisibility(View.VISIBLE);
			btnRefresh.setVisibility(View.VISIBLE);
			Log.d("Degug ", "2.1");
			db=openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);		
			c=db.rawQuery("SELECT * FROM employeeAll" , null);
			
			// Column 0 of each row is read as the code and column 1 as the name.
			if(c.getCount()>0)
			{
				c.moveToFirst();
				
				for(int i=0;i<c.getCount();i++)
				{
					strEmpCodes +=c.getString(0).toString()+"~";		
					strEmpNames +=c.getString(1).toString()+"~";
					c.moveToNext();
				}
				// Area Managers get themselves appended last so they can view their own report.
				// ADMIN users do not.
				if(strEmpType.equalsIgnoreCase("Area Manager")){
					strEmpCodes +=strEmpID+"~";		
					strEmpNames +=strEmpName+"~";
				}
				// Drops the trailing "~": rows (E1,A),(E2,B) give "E1~E2~", then "E1~E2", then
				// {"E1","E2"}.
				strEmpCodes=strEmpCodes.substring(0, strEmpCodes.length()-1);
				strEmpNames=strEmpNames.substring(0, strEmpNames.length()-1);
				arrEmpCode=strEmpCodes.split("~");
				arrEmpName=strEmpNames.split("~");
			}
			else
			{
				// arrEmpCode is left null here, so View Report answers "Record not Found!" until
				// the download's onPostExecute fills both arrays.
				arrEmpName = ("asd,asd").split(",");
				new RefreshEmployees().execute();
			}
			
			// The strings are already copied into the arrays, so the cursor and database can close
			// before the adapter is built.
			c.close();
			db.close();
			
			Log.d("Degug ", String.valueOf(arrEmpName.length));
			Log.d("Degug ", "3");
			
			ArrayAdapter<String> adapter_emp = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item, arrEmpName);
			adapter_emp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnEmployee.setAdapter(adapter_emp);
			Log.d("Degug ", "4");
		}else {
			
			// INVISIBLE hides the controls but keeps their layout space.
			lblSelectEmployee.setVisibility(View.INVISIBLE);			
			spnEmployee.setVisibility(View.INVISIBLE);	
			btnRefresh.setVisibility(View.INVISIBLE);
		}
		
		Log.d("Degug ", "5");
		/////Populate the month spinner......
		spnMonth=(Spinner)findViewById(R.id.spnMonth);		
		ArrayAdapter<String> adapter_month=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arrMonths);
		adapter_month.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnMonth.setAdapter(adapter_month);
		
		
		//Set Current Month in the month spiner
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat month_date = new SimpleDateFormat("MMM", Locale.ENGLISH);
		String month_name = month_date.format(cal.getTime());
		// "MMM" in English gives the same three-letter abbreviation used in arrMonths.
		spinnerPosition = adapter_month.getPosition(month_name);
		// With Locale.ENGLISH the formatted month is always found, so the index is never -1 here.
		spnMonth.setSelection(spinnerPosition);
		
		Calendar calendar = Calendar.getInstance();
		 year =  calendar.get(Calendar.YEAR);
		 
		 arrYears=(year+","+(year-1)+","+(year-2)).split(",");
		 
		/////Populate the year spinner......
		spnYear=(Spinner)findViewById(R.id.spnYear);		
		ArrayAdapter<String> adapter_year=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arrYears);
		adapter_year.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnYear.setAdapter(adapter_year);
		
		//////Check for Network Connection........
		Global.setNetConnectionStatus(DetectConnection.checkInternetConnection(this));
		
		btnViewReport=(Button)findViewById(R.id.btnViewReport);
		// The checks run in order: network status, then a missing employee list for picker users,
		// then the report type.
		btnViewReport.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){	
				
				// The status was stored once in onCreate and is not checked again on click.
				if(Global.getNetConnectionStatus()==false){
					
					AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityFollowupReport.this);
		            builder1.setTitle("Internet Connection");
		            builder1.setMessage("Internet Connection is not available.");
		            builder1.setCancelable(true);
		            builder1.setNeutralButton(android.R.string.ok,
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                        // Confirming the dialog also closes this screen.
		                        finish();
		                    }
		                });
		          
		            AlertDialog alert11 = builder1.create();
		            alert11.show();
				}else if(arrEmpCode == null && (strEmpType.equalsIgnoreCase("ADMIN") || strEmpType.equalsIgnoreCase("Area Manager"))){
					Toast.makeText(getApplicationContext(),"Record not Found!",Toast.LENGTH_LONG).show();
				}else{					
				// DAILY opens ActivityDatewiseReport and MONTHLY opens
				// ActivityMonthlyFollowupReport. Any other ReportType does nothing on click.
				if(strReportType.equalsIgnoreCase("DAILY")){
					
					Bundle bnd = new Bundle();
					strMonthYear= "@"+spnMonth.getSelectedItem().toString()+ " "+ spnYear.getSelectedItem().toString();
					bnd.putCharSequence("Month" , strMonthYear);
						
					if(strEmpType.equalsIgnoreCase("ADMIN") || strEmpType.equalsIgnoreCase("Area Manager")){
						// Both arrays come from the same rows, so one position yields a matching
						// code and name.
						bnd.putCharSequence("EmpCode" , arrEmpCode[spnEmployee.getSelectedItemPosition()]);
						bnd.putCharSequence("EmpName" , arrEmpName[spnEmployee.getSelectedItemPosition()]);
					}
					else{
						// Non-picker users always report on the employee passed in the intent.
						bnd.putCharSequence("EmpCode" , strEmpID);
						bnd.putCharSequence("EmpName" , strEmpName);
					}
					
					Intent act1=new Intent(ActivityFollowupReport.this,ActivityDatewiseReport.class);					
					act1.putExtras(bnd);					
					startActivity(act1);
				}else if(strReportType.equalsIgnoreCase("MONTHLY")){

					Bundle bnd = new Bundle();
					strMonthYear= "@"+spnMonth.getSelectedItem().toString()+ " "+ spnYear.getSelectedItem().toString();
					bnd.putCharSequence("Month" , strMonthYear);	
					if(strEmpType.equalsIgnoreCase("ADMIN") || strEmpType.equalsIgnoreCase("Area Manager")){
						bnd.putCharSequence("EmpCode" , arrEmpCode[spnEmployee.getSelectedItemPosition()]);
						bnd.putCharSequence("EmpName" , arrEmpName[spnEmployee.getSelectedItemPosition()]);
					}
					else{
						bnd.putCharSequence("EmpCode" , strEmpID);	
						bnd.putCharSequence("EmpName" , strEmpName);
					}

					Intent act1=new Intent(ActivityFollowupReport.this,ActivityMonthlyFollowupReport.class);					
					act1.putExtras(bnd);					
					startActivity(act1);
				}
					
				}
			}	
		});
		
		btnAllowanceReport=(Button)findViewById(R.id.btnAllowanceReport);
		// This handler does not look at the employee list. ADMIN gets the all-staff allowance
		// screen, and every other type, Area Manager included, gets their own details.
		btnAllowanceReport.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){	
				
				if(Global.getNetConnectionStatus()==false){
					
					AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityFollowupReport.this);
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
				}else{	
					
					if(strEmpType.equalsIgnoreCase("ADMIN")){

				Bundle bnd = new Bundle();
				strMonthYear= "@"+spnMonth.getSelectedItem().toString()+ " "+ spnYear.getSelectedItem().toString();
				bnd.putCharSequence("Month" , strMonthYear);
				
				Intent act1=new Intent(ActivityFollowupReport.this,AllowanceReportActivity.class);					
				act1.putExtras(bnd);					
				startActivity(act1);
				}else{

					Bundle bnd = new Bundle();
					strMonthYear= "@"+spnMonth.getSelectedItem().toString()+ " "+ spnYear.getSelectedItem().toString();
					bnd.putCharSequence("Month" , strMonthYear);
					// The code comes from Global.getEmpID(), not from the empID extra used by View
					// Report.
					bnd.putCharSequence("Emp_Code" , Global.getEmpID());
					
					Intent act1=new Intent(ActivityFollowupReport.this,AllowanceDetails.class);					
					act1.putExtras(bnd);					
					startActivity(act1);
					
				}
				}
			}	
		});
		
		btnBack = (Button)findViewById(R.id.btnBack);
		
		imgHome = (ImageView)findViewById(R.id.imgHome);
		imgHome.setOnTouchListener(this);
		imgHome.setOnClickListener(this);
		
		// Returns to the previous screen with no other cleanup.
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		
	}
	
/**
 * Divides by density, the inverse of GetPixelFromDips. At density 1.5, an input of 15 gives
 * (int)(10 + 0.5) = 10.
 */
public int GetDipsFromPixel(float pixels)
{
    // Get the screen's density scale
    final float scale = getResources().getDisplayMetrics().density;
    // Convert the pixels to dps, based on density scale
    return (int) (pixels / scale + 0.5f);

}

/**
 * Multiplies by density and adds 0.5 to round to nearest for positive input. At density 1.5, 10
 * gives (int)(15 + 0.5) = 15.
 */
public int GetPixelFromDips(float pixels) {
    // Get the screen's density scale
    final float scale = getResources().getDisplayMetrics().density;
    // Convert the dps to pixels, based on density scale
    return (int) (pixels * scale + 0.5f);
}

/**
 * Home navigation is handled in onTouch on ACTION_UP, so this listener has nothing to do.
 */
@Override
public void onClick(View view) {
	
}

/**
 * onStart, onResume, onBackPressed and onDestroy all apply the right-slide pair. onCreate applies
 * the left-slide pair.
 */
@Override
protected void onStart() {
    super.onStart();
overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
}
	
/**
 * Repeats the table read from onCreate and replaces the spinner adapter. It is called from
 * onPostExecute after a successful download.
 */
private void fncRefreshCombo(){
	
	
	// The strings build up by +=, so without this reset the old codes and names would be kept
	// ahead of the new ones.
	strEmpCodes="";
	strEmpNames="";
	
	db=openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);		
	c=db.rawQuery("SELECT * FROM employeeAll" , null);
	
	if(c.getCount()>0)
	{
		c.moveToFirst();
		for(int i=0;i<c.getCount();i++)
		{
			strEmpCodes +=c.getString(0).toString()+"~";		
			strEmpNames +=c.getString(1).toString()+"~";
			c.moveToNext();
		}
		if(strEmpType.equalsIgnoreCase("Area Manager")){
			strEmpCodes +=strEmpID+"~";		
			strEmpNames +=strEmpName+"~";
		}
		
		strEmpCodes=strEmpCodes.substring(0, strEmpCodes.length()-1);
		strEmpNames=strEmpNames.substring(0, strEmpNames.length()-1);
		arrEmpCode=strEmpCodes.split("~");
		arrEmpName=strEmpNames.split("~");
	}
	else
	{
		// If the table is still empty, another download starts. A download that returned no
		// employees reports failure and does not call back here, so the two do not loop.
		arrEmpName = ("asd,asd").split(",");
		new RefreshEmployees().execute();
	}
	
	c.close();
	db.close();
		
	ArrayAdapter<String> adapter_emp = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item, arrEmpName);
	adapter_emp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	// Called on the new adapter just before it is set, so the spinner shows the new names.
	adapter_emp.notifyDataSetChanged();
	spnEmployee.setAdapter(adapter_emp);		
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

@Override
public boolean onTouch(View v, MotionEvent e) {
// Dims the image to alpha 100 while the finger is down inside it and restores 255 otherwise. A
// lift inside the bounds navigates.
switch (e.getAction()) { 

case MotionEvent.ACTION_DOWN:
	((ImageView)v).setImageAlpha(100);  //To Reduce the opacity
	break; 

case MotionEvent.ACTION_MOVE:  
	// Moving outside the view's bounds restores full opacity, which shows the press will not
	// count.
	if(e.getX()>0 && e.getX()<v.getWidth() &&  e.getY()>0 &&  e.getY() <v.getHeight()){
		((ImageView)v).setImageAlpha(100);  //To Reduce the opacity
	}else {
		((ImageView)v).setImageAlpha(255);
	}
	break; 

case MotionEvent.ACTION_UP: 
	((ImageView)v).setImageAlpha(255);
	// lifted outside the image: the press was cancelled
	if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;
	
	// Opens HomeActivity and finishes this activity, so Back does not return here.
	if(v.getId() == R.id.imgHome){
			Intent act=new Intent(ActivityFollowupReport.this,HomeActivity.class);				
			startActivity(act);			
			finish();
	}
	break; 
} 
// Returning false leaves the event unconsumed, so it can still reach the click listener.
return false; 
}	
	
/**
 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground fetches and stores
 * the list off the UI thread. onPostExecute runs on the UI thread, dismisses the dialog and
 * rebuilds the spinner only on success.
 */
class RefreshEmployees extends AsyncTask<String, String, String>{
	
	/**
	 * Written in doInBackground and read in onPostExecute. A value of 1 means employeeAll was
	 * rewritten with at least one row.
	 */
	int success;
	private String url_refreshlocaldb = Global.myPHP_url+"refreshEmployees.php";	
	private String url_refreshlocaldbForPseudoAdmin = Global.myPHP_url+"searchLocationsForPseudoAdmin.php";	
	
	JSONObject json;
	String strLocations;;		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ActivityFollowupReport.this);
			pDialog.setMessage("Refreshing Employee Table, Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		@Override
		protected String doInBackground(String... args)
		{	
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// The server is asked for the list of the logged-in employee, Global.getEmpID().
			params.add(new BasicNameValuePair("empcode", Global.getEmpID()));			
		
			Log.d("before making http task: ", url_refreshlocaldb);
			
			
			// getting employee list by making HTTP request
			json = jParser.makeHttpRequest(url_refreshlocaldb, "GET", params);
			// check your log for json response
			if(!this.isCancelled()){
				// This reads json directly, so the request must have returned an object.
				Log.d("Refresh HQ: ", json.toString());
				
				
			try {
				
				
				// json success tag
				
					success = json.getInt(TAG_SUCCESS);
					// Any other value leaves the local table as it was and ends as a failure
					// message.
					if (success == 1) {
						// successfully received employee list
						
						jsonarrEmployees = json.getJSONArray("employees"); 
						Log.d("jsonarrEmployees - Length : ", String.valueOf(jsonarrEmployees.length()));
						// An empty list would leave the table empty and start the refresh again
						if (jsonarrEmployees.length() == 0) {
							success = 0;
							return TAG_SUCCESS;
						}
						// replace the local employee table with the received list
						db=openOrCreateDatabase("WellCureDB", Context.MODE_PRIVATE, null);
						// The whole table is replaced, all or nothing. Inserting Code before Name
						// matches the reads of columns 0 and 1 when the spinner is built.
						db.beginTransaction();
						try {
							// If a JSON read or insert throws, endTransaction runs without
							// setTransactionSuccessful, the delete is rolled back and the old rows
							// stay.
							db.execSQL("DELETE FROM employeeAll");
							for (int i = 0; i < jsonarrEmployees.length(); i++) {
							  JSONObject c = jsonarrEmployees.getJSONObject(i);
							  // Bound arguments are used, so quotes in a code or name cannot break
							  // the statement.
							  db.execSQL("INSERT INTO employeeAll VALUES(?,?);", new Object[]{c.getString("Code"), c.getString("Name")});
						 	}
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
							// Closes the database on both success and failure. A JSONException
							// then reaches the outer catch.
							db.close();
						}
						
					}

			} catch (JSONException e) {
					e.printStackTrace();
					// A malformed or incomplete response counts as failure.
					success = 0;
			}
			}
			else
			{
				// AsyncTask does not call onPostExecute for a cancelled task, so this value is
				// never seen there.
				return null;
			}
			// onPostExecute ignores this return value and decides on success.
			return TAG_SUCCESS;
		}
		
		protected void onPostExecute(String result) {
			// The dialog is dismissed before either outcome is shown.
			pDialog.dismiss();
			if(success == 1){
				Log.d("Debug: ", "postex");
			// Rebuilds both arrays and the spinner from the newly written table.
			fncRefreshCombo();
			Toast.makeText(getApplicationContext(),"Table refreshed successfully!",Toast.LENGTH_LONG).show();
			
			}else{
				// The same message is shown when the list was empty, the server did not return
				// success, or the JSON could not be read.
				Toast.makeText(getApplicationContext(),"Record not Found!",Toast.LENGTH_LONG).show();
			}			
		}
	}

}
