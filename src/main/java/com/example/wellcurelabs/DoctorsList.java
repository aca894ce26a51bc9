package com.example.wellcurelabs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Lists the doctors to follow up for the current location, filters them by name, and opens the
 * follow-up screen for a tapped doctor.
 */
public class DoctorsList extends Activity implements SearchView.OnQueryTextListener, View.OnTouchListener, View.OnClickListener {

	// declarations
	SQLiteDatabase db; Cursor c;
	ListView list; // listview for doctors list
	DoctorsListAdapter docAdapter;
	SearchView svSearch; // search textbox where user can search for doctor names
	Button btnBack; // back button instead of using os back button
	ImageView imgDatePicker, imgHome; // datepicker and home buttons
	TextView tvDate, txtLoc, lblDoctorsHeading; // labels for date, location and doctors heading
	private DatePickerDialog datePickerDialog; // control view for date picker
	private SimpleDateFormat dateFormatter; // to format the date
	ArrayList<DoctorsListInfo> results, doctorsResults; // custom list having Doctors list details
	String strLocation, strDocLocation, strSelectedDoctorInfo; // location and selected doctor details

	// following objects used to pass bundles
	Intent actLocation, actFollowup; Bundle bnd; 

	// methods to call when the activity is created
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_doctorslist);
		
		// Overrride transition effect
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
		tvDate = (TextView) findViewById(R.id.tvDate); tvDate.setText(Global.getNow());
	
		imgDatePicker = (ImageView) findViewById(R.id.imgDatePicker); // datepicker button
		
		// added below line for customizing SearchView
		svSearch = (SearchView) findViewById(R.id.tvSearch);
		// The SearchView's inner text field is found by its framework id name. If that name
		// resolves to 0, findViewById returns null and setTextColor throws.
		int id = svSearch.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		TextView tvSearch = (TextView) svSearch.findViewById(id);
	    tvSearch.setTextColor(Color.WHITE);
		tvSearch.setTextSize(15);
		svSearch.setQueryHint(Html.fromHtml("<font color = #ffffff>Search Table...</font>"));
		svSearch.setIconifiedByDefault(false); // does not show magnifying glass on left side of searchview
		// Keeps the search box from taking focus when the screen opens.
		svSearch.setFocusable(false);
		svSearch.setFocusableInTouchMode(false);
		
		// initializations
		actLocation = new Intent(this, ActivityLocation.class);
		actFollowup = new Intent(this, ActivityFollowup.class);
		bnd = new Bundle();
		Intent i = getIntent();
		// Requires a "Location" extra, since getExtras() is null without extras. This value is
		// only a fallback: the follow-up table and then the active patch overwrite it below.
		strLocation = i.getExtras().getString("Location").toString();
		
		// get active patch and preset the value in strLocation variable
		db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
		// Column 3 of the first follow-up row replaces the intent's location.
		c = db.rawQuery("SELECT * FROM DoctorsList2BFollowedUp", null);
		if(c.getCount() > 0) {
			c.moveToFirst(); 
			strLocation = c.getString(3);
		}
		c.close();
		
		// An active patch wins over both and is shown as column 1 with column 0 in brackets, e.g.
		// a row ("12", "North") gives "North (12)".
		c = db.rawQuery("SELECT * FROM Patch WHERE ActivePatch='Active'", null);
		if(c.getCount() > 0) {
			c.moveToFirst();
			strLocation = c.getString(1) + " (" + c.getString(0) + ")";
		}
		txtLoc = (TextView) findViewById(R.id.lblLocationHeading); txtLoc.setText("Location : " + strLocation);
		c.close();
		// fncGetDoctorsList reuses the field c, fills the field results and sets the heading
		// label.
		doctorsResults = this.fncGetDoctorsList(db); c.close(); db.close();
		// set the doctor list results
		list = (ListView) findViewById(R.id.lstDoctors);
		// The adapter holds the same list object as doctorsResults and results. Filtering swaps
		// only the adapter's displayed list.
		docAdapter = new DoctorsListAdapter(DoctorsList.this, doctorsResults);
		list.setAdapter(docAdapter);
		
		// onResume always runs after onCreate and sets its own listener, so that version is the
		// one that handles taps.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
	        	db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
	        	c = db.rawQuery("SELECT * FROM DoctorsList2BFollowedUp WHERE Code = ?", new String[] { results.get(pos).getCode() });
	    		// strDocLocation keeps its previous value when no row matches the code.
	    		if(c.getCount() > 0) {
	    			c.moveToFirst();
	    			strDocLocation = c.getString(3);
	    		}
	    		c.close(); db.close();
	        	
	        	// get text 
	        	DoctorsListInfo item = (DoctorsListInfo) av.getItemAtPosition(pos);
	        	// built the doctor info to store in a global variable
	        	strSelectedDoctorInfo = Global.getEmpID() + "," + item.getCode() + "," + item.getName() 
							+ "," + item.getClinic_Phno() + "," + item.getSpeciality() + "," + strDocLocation;
				// Stored comma-joined as empID, code, name, clinic phone, speciality, location. A
				// comma inside any field shifts every later field.
				Global.setSelectedDoctorInfo(strSelectedDoctorInfo);
	            // pass the value for patch to the intent
	            bnd.putCharSequence("Location", strDocLocation);
	            bnd.putCharSequence("Doc_Name", results.get(pos).getName());
	            bnd.putCharSequence("Doc_Code", results.get(pos).getCode());
	            bnd.putCharSequence("Invested_Doc", results.get(pos).getInvestedDoc());
	            bnd.putCharSequence("dtDate", tvDate.getText()); // pass the current selected date
	            bnd.putInt("POS", pos);
	            // actFollowup and bnd are reused for every tap. Each tap overwrites the same keys, and
	            // keys not put again keep earlier values.
	            actFollowup.putExtras(bnd);
	            startActivity(actFollowup);
	        }
	    });// end of itemclick event
		
		// set the listener method to call when the text is changed in searchview
		svSearch.setOnQueryTextListener(this);
		btnBack = (Button) findViewById(R.id.btnBack);
		imgHome = (ImageView) findViewById(R.id.imgHome);
		imgHome.setOnTouchListener(this);
		imgHome.setOnClickListener(this);
		
		imgDatePicker.setOnTouchListener(this);
		imgDatePicker.setOnClickListener(this);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	finish();
            }
        });
		
		// Must match the format Global.getNow() returns, because the date listener parses that
		// string with this formatter.
		dateFormatter =  new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		setDateTimeField();
	}// end of oncreate
	
	/**
	 * Builds the dialog once, opened at today's date. A picked date after today is rejected and
	 * the label is reset to today.
	 */
	private void setDateTimeField() {
    	imgDatePicker.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
 			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The time of day stays from now. Formatting and then parsing drops it, so both
                // dates compare at midnight: picking today is equal, not after, and is accepted.
                newDate.set(year, monthOfYear, dayOfMonth);
                String strDate = dateFormatter.format(newDate.getTime());
                try {
        			Date slDate = dateFormatter.parse(strDate);
        			// convert the now date to similar date format
        			String strCurDate = Global.getNow();
        			Date curDate = dateFormatter.parse(strCurDate); // uses default timezone
        			if(slDate.after(curDate)) {
        				Toast.makeText(getBaseContext(), "Follow-up date should be less than current date.", Toast.LENGTH_SHORT).show();
        				tvDate.setText(Global.getNow());
        			}
        			else {
        				tvDate.setText(dateFormatter.format(newDate.getTime())); 
        			}
        		} 
        		catch (Exception e) { e.printStackTrace(); }
 			}
        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));    
 	}
	
	// divides the value by the screen density
	public int GetDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the pixels to dps, based on density scale
        return (int) (pixels / scale + 0.5f);
    }
	
	// listener method
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Dims the image while it is pressed. Returns false so onClick still fires. Home navigates
		// on ACTION_UP inside the image; the date picker opens through onClick.
		switch (e.getAction()) {
	        case MotionEvent.ACTION_DOWN: // starts
	     	   ((ImageView) v).setImageAlpha(100);  break;
	     	  
	        case MotionEvent.ACTION_UP: // up
	     	   ((ImageView) v).setImageAlpha(255);
	     	   // lifted outside the image: the press was cancelled
	     	   if (e.getX() <= 0 || e.getX() >= v.getWidth() || e.getY() <= 0 || e.getY() >= v.getHeight()) break;
	     	       switch (v.getId()) { // home button
	     	       		case R.id.imgHome:
		     	       		Intent act = new Intent(DoctorsList.this, HomeActivity.class);
		     	       		startActivity(act);
		     	       		finish();
		     	       		break;
	     	       }
	     	       break;
	     	       
	        case MotionEvent.ACTION_MOVE: // moving
	     	   // Alpha stays at 100 of 255 only while the finger is inside the view bounds.
	     	   if(e.getX() > 0 && e.getX() < v.getWidth() && e.getY() > 0 && e.getY() < v.getHeight()) 
	     	   	((ImageView) v).setImageAlpha(100);
	     	   else ((ImageView) v).setImageAlpha(255);
	     	   break;
	    }
		return false;
	}
	
	@Override
	public void onClick(View view) {
		if(view == imgDatePicker) // user clicks datetimepicker button
			datePickerDialog.show();
	}
	
	// to convert dip to pixel
	public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }
	
	/**
	 * The filter runs on a worker thread, and publishResults redraws the list when it is done.
	 * Returning false keeps the SearchView's default handling.
	 */
	@Override
    public boolean onQueryTextChange(String newText) {
        //this is your adapter that will be filtered
        docAdapter.getFilter().filter(newText);
        docAdapter.notifyDataSetChanged();
       
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
    	// Submit does not re-filter, because the list already follows each text change.
    	docAdapter.notifyDataSetChanged();
        return false;
    }
    
    // when activity is reloaded or reloaded
  	@Override
  	protected void onResume() {
  		super.onResume();
  		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
  		// Reloads from the database each time the screen returns, so follow-ups saved on the next
  		// screen appear. The query is cleared because the new adapter starts unfiltered.
  		db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
  		doctorsResults = this.fncGetDoctorsList(db);
  		db.close();
  		svSearch.setQuery("", false); svSearch.clearFocus();
  		docAdapter = new DoctorsListAdapter(DoctorsList.this, doctorsResults);
  		docAdapter.notifyDataSetChanged();
  		list.setAdapter(docAdapter);
  		// This listener reads the tapped item from the adapter, so positions match the filtered
  		// list. It also passes the chemist name.
  		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  	        @Override
  	        public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
  	        	db = openOrCreateDatabase("WellCureDB", MODE_PRIVATE, null);
      	        	// SQLite table names are case-insensitive, so this is the same table as
      	        	// DoctorsList2BFollowedUp.
      	        	c = db.rawQuery("SELECT * FROM doctorslist2bfollowedup WHERE Code = ?",
      	        			new String[] { ((DoctorsListInfo) av.getItemAtPosition(pos)).getCode() });
  	    		if(c.getCount() > 0) {
  	    			c.moveToFirst();
  	    			strDocLocation = c.getString(3);
  	    		}
  	    		c.close(); db.close();
  	        	
      			// get text 
      	    		DoctorsListInfo item = (DoctorsListInfo) av.getItemAtPosition(pos);
      	    		// built the doctor info to store in a global variable
  	        	strSelectedDoctorInfo = Global.getEmpID() + "," + item.getCode() + "," + item.getName() + "," + item.getClinic_Phno() + "," +
  	        							 item.getSpeciality() + "," + strDocLocation;
  	        	Global.setSelectedDoctorInfo(strSelectedDoctorInfo);
  	        	
  	            // pass the value for patch to the intent
  	            bnd.putCharSequence("Location", strDocLocation);
  	            bnd.putCharSequence("Doc_Name", item.getName());
  	            bnd.putCharSequence("Doc_Code", item.getCode());
  	            bnd.putCharSequence("Invested_Doc", item.getInvestedDoc());
  	            bnd.putCharSequence("dtDate", tvDate.getText()); // pass the current selected date
  	            
  	            bnd.putCharSequence("Chemist", item.getChemistName());
  	            
  	            bnd.putInt("POS", pos);
  	            actFollowup.putExtras(bnd);
  	            startActivity(actFollowup);
  	        }
  	    });// end of itemclick event
  	}
  	
  	
  	/*
  	 * Ability: to fetch and return the doctors list
  	 * @param:: SQLiteDatabase db 
  	 * returns list of doctors
  	 */
  	private ArrayList<DoctorsListInfo> fncGetDoctorsList(SQLiteDatabase db) {
  		// Column indexes used below: 0 code, 1 name, 2 speciality, 4 clinic phone, 5 chemist, 6
  		// chemist phone, 7 products, 10 followed flag, 11 invested flag. Column 3 is read as the
  		// location elsewhere.
  		lblDoctorsHeading = (TextView) findViewById(R.id.lblDoctorsHeading);
  		int iTotalCalled = 0;
	    results = new ArrayList<DoctorsListInfo>(); // reinitialize the object
		results.clear();
		DoctorsListInfo dl1 = new DoctorsListInfo(); // create instance of DoctorsListInfo object
		// DESC text ordering puts larger flag values first, e.g. "Y" above "N".
		c = db.rawQuery("SELECT * FROM doctorslist2bfollowedup ORDER BY Invested_Doc DESC", null);
		// With no rows only a toast is shown. The heading keeps its old text, the cursor is closed
		// and the database is left open for the caller.
		if(c.getCount()==0) { c.close(); Toast.makeText(getApplicationContext(), "No records found", Toast.LENGTH_LONG).show(); }
		else {
			while(c.moveToNext()) {
	    			dl1 = new DoctorsListInfo(); // create instance of DoctorsListInfo object
	    			// set the fields of the record
	    			dl1.setCode(c.getString(0));
	    			dl1.setName(c.getString(1));
	    			// for empty values
	    			if(c.getString(2) == null || c.getString(2).equalsIgnoreCase("") || c.getString(2).isEmpty())
	    				dl1.setSpeciality("N/A");
	    			else dl1.setSpeciality(c.getString(2));
	    			// As with speciality, a null or empty value becomes placeholder text for the
	    			// list.
	    			if(c.getString(4) == null || c.getString(4).equalsIgnoreCase("") || c.getString(4).isEmpty())
	    				dl1.setClinic_Phno("N/A");
	    			else dl1.setClinic_Phno(c.getString(4));
	    			if(c.getString(5) == null || c.getString(5).equalsIgnoreCase("") || c.getString(5).isEmpty())
	    				dl1.setChemistName("Chemist(N/A)");
	    			else dl1.setChemistName(c.getString(5));
	    			if(c.getString(6) == null || c.getString(6).equalsIgnoreCase("") || c.getString(6).isEmpty())
	    				dl1.setChemistPhno("Chemist Ph(N/A)");
	    			else dl1.setChemistPhno(c.getString(6));
	    			if(c.getString(7) == null || c.getString(7).equalsIgnoreCase("") || c.getString(7).isEmpty())
	    				dl1.setProducts("Products Prescribed(N/A)");
	    			else dl1.setProducts(c.getString(7));
	    			dl1.setFollowed(c.getInt(10));
	    			// Only 1 is counted here, while the adapter shows any non-zero value as
	    			// checked.
	    			if(c.getInt(10)==1) iTotalCalled++;
	    			dl1.setInvestedDoc(c.getString(11));
	    			// add the new record
	    			results.add(dl1);
			}// end of while loop
			// For example, 3 flagged rows out of 12 gives "Total Followed Up: 3/12".
			lblDoctorsHeading.setText("Total Followed Up: " + iTotalCalled + "/" + c.getCount());
			// Closes the database that was passed in, so the caller must not query it afterwards.
			c.close(); db.close();
			Log.d("results Size '", results.size() + "");
			return results;
		}
		return results;
  	}// end of fncGetDoctorsList method

  	// when activity is destroyed
    @Override
	protected void onDestroy() {
  		super.onDestroy();
  		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}
  	
  	// when backpress is called
  	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}
  	
}// end main class
