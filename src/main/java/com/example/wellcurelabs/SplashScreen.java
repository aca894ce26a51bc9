/*
 * Shows a full-screen splash layout, then runs a background task that waits 3000 ms, stores the
 * network status in Global and opens or creates the private SQLite database "WellCureDB" with six
 * tables if they are absent. It then copies the first row of the employee table into Global, or
 * blanks those values when the table is empty. Back on the UI thread, the task opens the Login
 * screen and finishes the splash. An options menu can open the about screen or close this
 * activity.
 */
package com.example.wellcurelabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.example.network.DetectConnection;

public class SplashScreen extends Activity
{

	/**
	 * EmpType of the first employee row, or empty when the employee table has no rows.
	 */
	String strUserType="";
	static final String dbName = "wellcurelabsdb";	
	/**
	 * Table and column names used to build the CREATE TABLE statements below.
	 */
	static final String doctorslist2bfollowedupTable = "doctorslist2bfollowedup";
	static final String employeeTable = "employee";
	static final String colCode = "Code";	
	static final String colDoctors_Name = "Name";	
	static final String colSpeciality = "Speciality";
	static final String colLocation = "Location";	
	static final String colClinic_Ph_No = "Clinic_Ph_No";	
	static final String colChemistName = "ChemistName";	
	static final String colChemist_Phno = "Chemist_Phno";	
	static final String colProducts = "Products";
	static final String colFollowed_Up_Date = "Followed_Up_Date";
	static final String colRemarks = "Remarks";
	static final String colFollowed = "Followed";
	static final String colInvestedDoc = "Invested_Doc";	
	
	static final String colDoctor_Code = "Code";
	
	
	static final String colName = "Name";	
	static final String colEmpLocation = "Location";	
	static final String colEmail = "Email";	
	static final String colPassword = "Password";
	static final String colEmpType = "EmpType";
	
	

	/**
	 * Opened and closed inside doInBackground, so both are closed once either employee branch has
	 * run.
	 */
	SQLiteDatabase db;
	Cursor c;
	Intent actLocation, actLogin, actFollowupReport;
	private static final String ADMIN_USER = "ADMIN";
	private static final String USER = "USER";
	
	// Splash screen timer
	private static final int SPLASH_SHOW_TIME = 3000;

	/**
	 * flag holds the connectivity result; flagEmpFound is set on the worker thread and read in
	 * onPostExecute after the task completes.
	 */
	Boolean flag,flagEmpFound;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		
		overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
		
		// The intents are built before the task starts because onPostExecute starts actLogin.
		actLocation = new Intent(this, ActivityLocation.class);		
		actLogin = new Intent(this, Login.class);
		actFollowupReport = new Intent(this, ActivityFollowupReport.class);

		// asyntask
		new BackgroundSplashTask().execute();
	}

	class BackgroundSplashTask extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... args)
		{
			try
			{
				// Sleeping on the worker thread keeps the splash visible for SPLASH_SHOW_TIME
				// without blocking the UI. An interrupt jumps to the catch and skips the database
				// setup.
				Thread.sleep(SPLASH_SHOW_TIME);				
				flag=DetectConnection.checkInternetConnection(SplashScreen.this);				
				Global.setNetConnectionStatus(flag);

				//Creating Database
				db = openOrCreateDatabase("WellCureDB",Context.MODE_PRIVATE, null);		

				// IF NOT EXISTS leaves existing tables and their rows untouched, so running these
				// statements on every launch keeps stored data.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + doctorslist2bfollowedupTable + " ("
						+ colCode + " TEXT," +
						colDoctors_Name +" TEXT, "    +								
						colSpeciality +" TEXT, " +
						colLocation +" TEXT, " +
						colClinic_Ph_No +" TEXT, " +
						colChemistName +" TEXT, " +
						colChemist_Phno +" TEXT, " +
						colProducts +" TEXT, " +
						colFollowed_Up_Date +" TEXT, " +
						colRemarks +" TEXT, " +
						colFollowed +" INTEGER, " +
						colInvestedDoc+" TEXT);");	

				// doctorlist is declared with the same twelve columns as doctorslist2bfollowedup.
				db.execSQL("CREATE TABLE IF NOT EXISTS doctorlist (" + 
						colCode + " TEXT," +
						colDoctors_Name +" TEXT, "    +								
						colSpeciality +" TEXT, " +
						colLocation +" TEXT, " +
						colClinic_Ph_No +" TEXT, " +
						colChemistName +" TEXT, " +
						colChemist_Phno +" TEXT, " +
						colProducts +" TEXT, " +
						colFollowed_Up_Date +" TEXT, " +
						colRemarks +" TEXT, " +
						colFollowed +" INTEGER, " +
						colInvestedDoc+" TEXT);");	

				db.execSQL("CREATE TABLE IF NOT EXISTS "+employeeTable+" (" +
						colCode + " TEXT," +
						colName +" TEXT," +
						colEmpLocation +" TEXT," +
						colEmail +" TEXT," +
						colPassword +" TEXT," +
						colEmpType +" TEXT);");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS employeeAll ("+ colCode+" TEXT,"+ colName+" TEXT);");		
				
				db.execSQL("CREATE TABLE IF NOT EXISTS patch(PatchName TEXT, Locations TEXT, " +
						"Doc_Names TEXT, ActivePatch TEXT);");		             
				
				db.execSQL("CREATE TABLE IF NOT EXISTS products("+colProducts+" TEXT);");	
				
				Log.d("Database table created/updated.","");	
				System.out.println("Database table created/updated.");

				// Indexes 0 to 5 follow the declared column order: Code, Name, Location, Email,
				// Password, EmpType. Index 2, Location, is not copied into Global.
				c=db.rawQuery("SELECT * FROM " + employeeTable, null);
				System.out.println(c.getCount());
				if(c.getCount()>0)
				{
					// Only the first row is read, even when the table holds several employees.
					c.moveToFirst();
					
					Global.setEmpID(c.getString(0));
					Global.setEmpName(c.getString(1));					
					Global.setEmailID(c.getString(3));
					Global.setPassword(c.getString(4));
					Global.setEmpType(c.getString(5));
					strUserType=c.getString(5);

					c.close();
					db.close();
					
					flagEmpFound=true;
				}
				else
				{
					c.close();
					db.close();
					// Blanking every field means Global never keeps employee values from an
					// earlier session when no employee is stored.
					Global.setEmpID("");
					Global.setEmpName("");
					Global.setEmailID("");
					Global.setPassword("");
					Global.setEmpType("");
					strUserType="";
					flagEmpFound=false;
				}
				
				Log.d("emp type : ", Global.getEmpType()+"");
			}
			catch (InterruptedException e)
			{
				System.out.println("error");
				e.printStackTrace();
			}	
			return null;
		}
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			System.out.println("onPostExecute");
			// Both branches start Login and call finish, so the splash screen does not stay on the
			// back stack.
			if(flagEmpFound)	
			{
				System.out.println("login");
				startActivity(actLogin);
				// the current activity will get finished.
				finish();
			}
			else
			{			
				System.out.println("login");
				startActivity(actLogin);
				// the current activity will get finished.
				finish();
			}
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionsettingmenu, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The about item opens ActivityAboutUs and the quit item finishes this activity. Any other
		// item is passed to the superclass, which decides its return value.
		if(
			   item.getItemId() == R.id.action_about)
		{
			Intent act1 = new Intent(this,ActivityAboutUs.class);
			startActivity(act1);
			
		}
		else if (item.getItemId() == R.id.action_quit) 
		{
			finish();
		}
		else 
		{              
			return super.onOptionsItemSelected(item);
		}

		// Returning true marks the about and quit selections as handled.
		return true;
	} 	
}
