/*
 * Signs an employee in or, when no password is stored yet, registers one, using the employee ID
 * and password held in Global. onCreate picks the mode from whether Global's password is empty and
 * wires the button. Registration runs GetEmpInfo, which posts the new password to the server,
 * fetches the employee record into Global and saves it in the local Employee table. Login checks
 * the typed values against Global first and then runs CheckBlocked to read the server's blocked
 * flag. Both tasks read searchkey, which the button handler sets before either starts, and they
 * share the single pDialog field.
 */
package com.example.wellcurelabs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

public class Login extends Activity {

	/**
	 * Both endpoints are built once, when the class loads, from the server prefix in Global; both
	 * tasks read verifyemp.php with GET, and only registration posts to updateEmp.php.
	 */
	private static String url_search = Global.myPHP_url + "verifyemp.php";
	private static String url_update = Global.myPHP_url + "updateEmp.php";

	// JSON Response node names
	private static final String TAG_EMP = "emp";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_CODE = "Code";
	private static final String TAG_NAME = "Name";
	private static final String TAG_EMAIL = "Email";
	private static final String TAG_PSW = "Password";
	private static final String TAG_EMPTYPE = "EmpType";
	private static final String TAG_BLOCKED = "blocked";
	private static final String TAG_INVALID_USER = "Invalid User";
	private static final String USER = "USER";
	private static final String ADMIN_USER = "ADMIN";
	
	static Boolean flag;
	Intent actHome;
	Intent actForgotEmail;
	Intent actFollowupReport;
	Button btnOK;
	SQLiteDatabase db;
	Cursor c;
	TextView lblForgetEmail;
	/**
	 * Filled from the confirm field on each button press; GetEmpInfo sends this value as the new
	 * password, which equals the password field once the match check has passed.
	 */
	String strConfirmPassword;
	TextView txtLogin;
	TextView txtPassword;
	TextView txtConfirmPassword;

	JSONParser jParser = new JSONParser();

	JSONArray jsonarrEmployee = null;
	/**
	 * Employee ID typed at the moment of the button press; both tasks read it on their background
	 * threads as the keyword parameter, so it must be set before execute is called.
	 */
	public String searchkey = "";

	// Progress Dialog
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);

		ActionBar actionBar = getActionBar();
				
		actionBar.setTitle("WELLCURE");
		actionBar.setSubtitle(Html.fromHtml("<small>Laboratories PVT. LTD.</small>"));
		
		btnOK = (Button) findViewById(R.id.btnOK);
		txtLogin = (TextView) findViewById(R.id.txtLogin);
		// Prefills the login with the ID already held in Global, which is the same ID the login
		// branch compares against unless the user edits it.
		txtLogin.setText(Global.getEmpID());
		
		

		txtPassword = (TextView) findViewById(R.id.txtPassword);
		txtConfirmPassword = (TextView) findViewById(R.id.txtConfirmPassword);
		lblForgetEmail = (TextView) findViewById(R.id.lblForgetEmail);

		// The forgot-password link stays hidden until a password check fails in either mode.
		lblForgetEmail.setVisibility(View.INVISIBLE);

		lblForgetEmail.setPaintFlags(lblForgetEmail.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);

		TextView lblHeading = (TextView) findViewById(R.id.lblHeading);
		lblHeading.setPaintFlags(lblHeading.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);

		android.util.Log.d("start", "before getting from server");
		
		// An empty stored password selects registration: the confirm field and a Register label
		// are shown. For example, a stored password of "" gives Register and "abc" gives Login;
		// the click handler repeats the same test to choose its branch.
		if ((Global.getPassword().toString()).equals("")) {
			txtConfirmPassword.setVisibility(View.VISIBLE);			
			btnOK.setText("Register");
		} else {
			txtConfirmPassword.setVisibility(View.INVISIBLE);			
			btnOK.setText("Login");	
		}

		String udata = "Forgot password?";
		SpannableString content = new SpannableString(udata);
		content.setSpan(new UnderlineSpan(), 0, udata.length(), 0);
		lblForgetEmail.setText(content);

		// Intents for the activities started from this screen
		actHome = new Intent(this, HomeActivity.class);
		actFollowupReport = new Intent(this,ActivityFollowupReport.class);
		actForgotEmail = new Intent(this, SendMail.class);

		lblForgetEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
								
				// Passes the current ID, stored password and email to SendMail, then finishes this
				// screen so it is not left under SendMail.
				Bundle bnd = new Bundle();
				bnd.putCharSequence("Login", Global.getEmpID());
				bnd.putCharSequence("PWD", Global.getPassword());
				bnd.putCharSequence("Email", Global.getEmailID());
				actForgotEmail.putExtras(bnd);

				startActivity(actForgotEmail);
				Login.this.finish();
			}

		});

		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The empty ID is checked before the empty password, so each press shows at most
				// one toast.
				if (txtLogin.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "Invalid login!",
							Toast.LENGTH_LONG).show();
				} else if (txtPassword.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(),
							"Invalid Password!", Toast.LENGTH_LONG).show();
				} else {
					strConfirmPassword = txtConfirmPassword.getText()
							.toString();
					searchkey = txtLogin.getText().toString();
					
					// Hides the link on every attempt so that it reappears only when this attempt
					// fails.
					lblForgetEmail.setVisibility(View.INVISIBLE);

					if ((Global.getPassword().toString()).equals("")) {
						// Password is Empty it's first time
						if (!txtPassword.getText().toString()
								.equals(strConfirmPassword)) {
							Toast.makeText(getApplicationContext(),
									"Confirm Password not matched!",
									Toast.LENGTH_LONG).show();
						} else {
							// Connectivity is checked only after the confirm match passes; the
							// result is stored in Global and read straight back.
							Global.setNetConnectionStatus(DetectConnection
									.checkInternetConnection(Login.this));
							if (Global.getNetConnectionStatus() == false) {
								// No internet access, so alert the user
								AlertDialog.Builder builder1 = new AlertDialog.Builder(
										Login.this);
								builder1.setTitle("Internet Connection");
								builder1.setMessage("Internet Connection is not available.");
								builder1.setCancelable(true);

								builder1.setNeutralButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												// Acknowledging the no-connection alert closes the
												// login screen rather than returning to the form.
												Login.this.finish();
											}
										});

								AlertDialog alert11 = builder1.create();
								alert11.show();
							} else {
								// See if you can get the employees from the
								// server
								android.util.Log.d("verify emp ",
										"before getting from server");
								// Clear the DoctorsList2BFollowedUp table
								db = Login.this.openOrCreateDatabase(
										"WellCureDB", MODE_PRIVATE, null);
								// Empties the local DoctorsList2BFollowedUp table before the
								// employee's data is fetched, and closes the database again before
								// the task starts.
								db.execSQL("DELETE FROM DoctorsList2BFollowedUp");
								db.close();
								new GetEmpInfo().execute();

							}
						}

					} else {		
						
						String strPassword = txtPassword.getText().toString();
						String strLogin = txtLogin.getText().toString();
						
						Global.setNetConnectionStatus(DetectConnection
								.checkInternetConnection(Login.this));
						
						// Login compares the typed ID and password with the values already in
						// Global, with no server call. Only a match goes on to the connectivity
						// check and CheckBlocked, so a wrong password gets its toast even when
						// offline.
						if (Global.getPassword().toString().equals(strPassword)&& Global.getEmpID().toString().equals(strLogin)) {
							if (Global.getNetConnectionStatus() == false) {
								// No internet access, so alert the user
								AlertDialog.Builder builder1 = new AlertDialog.Builder(
										Login.this);
								builder1.setTitle("Internet Connection");
								builder1.setMessage("Internet Connection is not available.");
								builder1.setCancelable(true);

								builder1.setNeutralButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												Login.this.finish();
											}
										});

								AlertDialog alert11 = builder1.create();
								alert11.show();
							} else {
								android.util.Log.d("verify emp ",
										"before getting from server");
								// Only the blocked flag is fetched here; Global's employee data is
								// left as it is.
								new CheckBlocked().execute();
							}
						} else {
							// password not correct 
							lblForgetEmail.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(),
									"Login ID/Password is not correct!",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});

		android.util.Log.d("PHP url ", Global.myPHP_url);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Finishing on every pause means that leaving the screen closes it. A task that completes
		// afterwards sees isFinishing and skips its UI work.
		Login.this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a task still running must not leave its dialog on the closed screen
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionsettingmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// About opens ActivityAboutUs; the pause this causes finishes Login through onPause.
		if (item.getItemId() == R.id.action_about) {
			Intent act1;
			act1 = new Intent(this, ActivityAboutUs.class);
			startActivity(act1);
		} else if (item.getItemId() == R.id.action_quit) {
			Login.this.finish();
		} else {
			// Unhandled items go to the framework and its result is returned; handled items return
			// true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	// Registers the password and fetches the employee details
	class GetEmpInfo extends AsyncTask<String, String, String> {

		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs these in order, so the
		 * fields need no locking. blocked stays empty unless an employee record is read.
		 */
		int success = 0;
		String blocked = "";
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the shared field so that onDestroy can dismiss it if the screen closes
			// while the task is running.
			pDialog = new ProgressDialog(Login.this);
			pDialog.setMessage("Authenticating, Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Updating the password and getting the employee details from url
		 * */
		protected String doInBackground(String... args) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			
			params.add(new BasicNameValuePair("keyword", searchkey));
			// Step one posts the ID and the new password; only a success of 1 lets the task go on
			// to fetch the record.
			params.add(new BasicNameValuePair("pwd", strConfirmPassword));

			Log.d("PHP url ", url_update);

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_update, "POST",
					params);

			// Check your log cat for JSON reponse
			Log.d("Search emps: ", json.toString());

			try {
				// Checking for SUCCESS TAG
				success = json.getInt(TAG_SUCCESS);

				if (success == 1) {
					
					//Do Nothing
					
				}else{
					// Toasts must be shown on the UI thread, so this background method posts them
					// with runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),"Could not update Employee Table!", Toast.LENGTH_LONG).show();
						}
					});
					Log.d("makehttp function ", "doInBackground");

					Log.d("PHP url ", url_search);

					// Returning here leaves success at the server's non-1 value, so onPostExecute
					// also shows Invalid User! after this toast.
					return null;
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing or non-numeric success key leaves success at 0 and ends the task the
				// same way.
				return null;
			}
						
			System.out.print("password Updated");

			// The parameter list is reused for step two, which sends only the keyword, by GET.
			params.clear();

			params.add(new BasicNameValuePair("keyword", searchkey));
			Log.d("makehttp function ", "doInBackground");
			Log.d("->PHP url ->", url_search);

			// getting JSON string from URL
			json = jParser.makeHttpRequest(url_search, "GET", params);

			// Check your log cat for the result (the response holds the password)
			Log.d("Search emps: ", "success " + json.optInt(TAG_SUCCESS));

			try {
				// Checking for SUCCESS TAG
				success = json.getInt(TAG_SUCCESS);

				if (success == 1) {
					// Get JSONArray of employees
					jsonarrEmployee = json.getJSONArray(TAG_EMP);

					// Each returned employee is copied into Global in turn, so with several rows
					// the last row's values remain.
					for (int i = 0; i < jsonarrEmployee.length(); i++) {
						Log.d("jsonarrEmployee: ",
								String.valueOf(jsonarrEmployee.length()));

						// Obtain individual employee details
						JSONObject jo = jsonarrEmployee.getJSONObject(i);
						Log.d("jo: ",
								String.valueOf(jsonarrEmployee.length()));

						String code = jo.getString(TAG_CODE);
						String name = jo.getString(TAG_NAME);
						String emailId = jo.getString(TAG_EMAIL);
						String PSW = jo.getString(TAG_PSW);
						String EmpType = jo.getString(TAG_EMPTYPE);
						blocked = jo.getString(TAG_BLOCKED);
						android.util.Log
								.d("blocked: ",
										blocked);

						// Store this information in Global
						Global.setEmpID(code);
						Global.setEmpName(name);
						Global.setEmailID(emailId);
						// The server's password replaces Global's empty one; onPostExecute
						// compares it with the typed password to choose between the welcome dialog
						// and Invalid User!.
						Global.setPassword(PSW);
						Global.setEmpType(EmpType);
					}
				}

			} catch (JSONException e) {
				// JSON errors are only printed; the task still returns, and onPostExecute decides
				// from success and blocked as they stand.
				e.printStackTrace();
			}

			// onPostExecute ignores this return value and works from the success and blocked
			// fields.
			return TAG_SUCCESS;
		}

		/**
		 * After employee info is received by the app
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog
			pDialog.dismiss();
			// The dialog is dismissed first; after that no UI is touched once the activity is
			// finishing, for example after onPause.
			if (Login.this.isFinishing()) {
				return;
			}

			// success holds the lookup's value here, because a failed update returned earlier with
			// its own toast.
			if (success == 1) {
				// successfully received employee details
					if (blocked.equalsIgnoreCase("1")) {
						// blocked employees get the blocked dialog, as at login
						new CheckBlocked().execute();
					} else if (txtPassword.getText().toString()
							.equals(Global.getPassword())) {
						// New Add Employee into DB
						db = Login.this.openOrCreateDatabase(
								"WellCureDB", MODE_PRIVATE, null);
						// Values bind in the table's column order: ID, name, an empty string for
						// the third column, email, password and type.
						db.execSQL("INSERT INTO Employee VALUES(?,?,?,?,?,?);",
								new Object[] { Global.getEmpID(),
										Global.getEmpName(), "",
										Global.getEmailID(),
										Global.getPassword(),
										Global.getEmpType() });

						db.close();
						
						// Successfully logged in
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								Login.this);
						builder1.setTitle("Wellcure Labs");
						builder1.setMessage("Welcome " + Global.getEmpName());
						builder1.setCancelable(true);

						builder1.setNeutralButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int id) {
										dialog.cancel();
										// Home opens only after the user acknowledges the welcome
										// alert.
										startActivity(actHome);
										Login.this.finish();
									}
								});

						AlertDialog alert11 = builder1.create();
						alert11.show();
						
					} else {
						// password not match
						lblForgetEmail.setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(),
								"Invalid User!", Toast.LENGTH_LONG)
								.show();
					}
				
			} else {
				// login not found
				Toast.makeText(getApplicationContext(), "Invalid User!",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	// Checking whether the employee is blocked or not
	class CheckBlocked extends AsyncTask<String, String, String> {

		/**
		 * Same fields as in GetEmpInfo; blocked ends as the flag of the last employee in the
		 * response, or stays empty if none is read.
		 */
		int success = 0;
		String blocked = "";
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Login.this);
			pDialog.setMessage("Authenticating, Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Getting the employee's blocked status from url
		 * */
		protected String doInBackground(String... args) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.clear();

			params.add(new BasicNameValuePair("keyword", searchkey));

			Log.d("makehttp function ", "doInBackground");

			Log.d("->PHP url ->", url_search);

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_search, "GET",
					params);

			// Check your log cat for the result (the response holds the password)
			Log.d("Search emps: ", "success " + json.optInt(TAG_SUCCESS));

			try {
				// Checking for SUCCESS TAG
				success = json.getInt(TAG_SUCCESS);

				if (success == 1) {
					// Get JSONArray of employees
					jsonarrEmployee = json.getJSONArray(TAG_EMP);

					for (int i = 0; i < jsonarrEmployee.length(); i++) {
						Log.d("jsonarrEmployee: ",
								String.valueOf(jsonarrEmployee.length()));

						// Is the employee blocked or not?
						blocked = jsonarrEmployee.getJSONObject(i).getString(TAG_BLOCKED);
						
					}					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return TAG_SUCCESS;
		}

		/**
		 * After employee info is received by the app
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog
			pDialog.dismiss();
			if (Login.this.isFinishing()) {
				return;
			}

			if (success == 1) {

				// Employee details obtained successfully
				if (!(blocked.equals(null)) && !(blocked.equalsIgnoreCase("0"))&& !(blocked.equalsIgnoreCase(""))) {					
					if (blocked.equalsIgnoreCase("1")){
						//Employee is blocked
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								Login.this);
						builder1.setTitle("Wellcure Labs");
						builder1.setMessage("Dear " + Global.getEmpName()
								+ ", You are blocked by the Admin. Please talk to the Admin.");
						builder1.setCancelable(true);

						builder1.setNeutralButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int id) {
										//Simply shut down the application
										android.os.Process.killProcess(android.os.Process.myPid());
										System.exit(0);
									}
								});

						AlertDialog alert11 = builder1.create();
						alert11.show();						
					}
				} else {
					// Successfully logged in
					// Just call the Home Activity
					startActivity(actHome);
					Login.this.finish();
				}
				
			} else {
				// login not found
				Toast.makeText(getApplicationContext(), "Invalid User!",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
