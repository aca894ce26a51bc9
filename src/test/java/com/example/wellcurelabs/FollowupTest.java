/*
 * Tests the follow-up flow from the locations list through patches and the doctors list to the
 * follow-up screen, against the Backend from WellCureStart.host(), reset before each test. Helpers
 * build the locations screen from a stored location string and open a doctors list by
 * long-pressing a location. visit fills in and submits one follow-up and waits for it to finish.
 * Assertions read local tables through TestData.column, backend counts, adapter contents, heading
 * text and the latest toast.
 */
package com.example.wellcurelabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TimePicker;

import com.example.stubs.Backend;
import com.example.stubs.WellCureStart;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FollowupTest {

	Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = WellCureStart.host();
		backend.reset();
	}

	/** Home -> Locations -> long-press a location: DoctorsList of its doctors. */
	private Activity doctorsOf(Activity locations, int index) {
		TestData.longPress(locations, android.R.id.list, index);
		return WellCureStart.next(locations);
	}

	/**
	 * Builds home for one employee with the given stored location string and taps the locations
	 * image; an empty string makes the screen fetch locations from the backend.
	 */
	private Activity locations(String stored) throws Exception {
		Activity home = TestData.home("E001", "suresh", "USER", stored);
		TestData.tap(home, R.id.imgLocations);
		return WellCureStart.next(home);
	}

	@Test
	public void locationsListedAndLongPressFillsDoctorsList() throws Exception {
		// Long-pressing the second location passes its name in the extras, stores it as the
		// populated location and fills the local to-follow-up table with that location's one
		// doctor.
		Activity locations = locations("Kochi~Thrissur");
		assertEquals(2, ((ListView) locations.findViewById(android.R.id.list)).getAdapter().getCount());

		Activity doctors = doctorsOf(locations, 1);

		assertTrue(doctors instanceof DoctorsList);
		assertEquals("Thrissur", doctors.getIntent().getExtras().getString("Location"));
		assertEquals("Thrissur", Global.getPopulatedLocation());
		assertEquals("Dr. Joseph", TestData.column("SELECT Name FROM DoctorsList2BFollowedUp"));
	}

	@Test
	public void noStoredLocationsAreFetched() throws Exception {
		Activity locations = locations("");

		assertEquals(2, ((ListView) locations.findViewById(android.R.id.list)).getAdapter().getCount());
		assertEquals("Kochi~Thrissur", TestData.column("SELECT Location FROM employee"));
	}

	@Test
	public void patchesGroupedAndLongPressActivatesPatch() throws Exception {
		Activity locations = locations("Kochi~Thrissur");
		locations.findViewById(R.id.btnShowPatch).performClick();
		Activity patches = WellCureStart.next(locations);

		// The patch table holds one row per patch with its location and the comma-joined doctor
		// names; TestData.column joins the ordered rows with commas.
		assertEquals("1st & 3rd MONDAY|Kochi|Dr. Mathew, Dr. Priya,2nd & 4th TUESDAY|Thrissur|Dr. Joseph",
				TestData.column("SELECT PatchName || '|' || Locations || '|' || Doc_Names FROM Patch ORDER BY PatchName"));
		ListView list = (ListView) patches.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		TestData.longPress(patches, android.R.id.list, 0);
		Activity doctors = WellCureStart.next(patches);

		// Opening the first patch titles the doctors list with the location and the patch name in
		// brackets, marks that patch Active and loads its two doctors.
		assertEquals("Kochi (1st & 3rd MONDAY)", doctors.getIntent().getExtras().getString("Location"));
		assertEquals("1st & 3rd MONDAY", TestData.column("SELECT PatchName FROM Patch WHERE ActivePatch='Active'"));
		assertEquals("Dr. Mathew,Dr. Priya", TestData.column("SELECT Name FROM DoctorsList2BFollowedUp ORDER BY Name"));
	}

	@Test
	public void todaysPatchIsHighlighted() throws Exception {
		// Under a German default locale, doctor 3's patch is renamed to today's patch name, so its
		// row, second in the list, is drawn with a green background.
		Locale.setDefault(Locale.GERMANY);
		backend.update("UPDATE patch SET PatchName = ? WHERE Doc_Code = 3", TestData.todaysPatch());
		Activity locations = locations("Kochi~Thrissur");
		locations.findViewById(R.id.btnShowPatch).performClick();
		ListView list = (ListView) WellCureStart.next(locations).findViewById(android.R.id.list);

		assertEquals(TestData.todaysPatch(), ((PatchInfo) list.getAdapter().getItem(1)).getPatchName());
		assertEquals(Color.GREEN, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
	}

	@Test
	public void doctorsListCountsFiltersAndRefusesFutureDate() throws Exception {
		Activity doctors = doctorsOf(locations("Kochi~Thrissur"), 0);
		ListView list = (ListView) doctors.findViewById(R.id.lstDoctors);

		// The heading counts followed doctors against all doctors shown, "0/2" before any visit;
		// the "pri" filter then leaves one doctor.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Total Followed Up: 0/2", TestData.text(doctors, R.id.lblDoctorsHeading));
		TestData.filter((DoctorsList) doctors, list, "pri", 1);
		assertEquals("Dr. Priya", ((DoctorsListInfo) list.getAdapter().getItem(0)).getName());
		assertEquals(1, list.getAdapter().getCount());

		// Picking tomorrow in the date picker is refused with a toast, and the date label keeps
		// the value of Global.getNow().
		doctors.findViewById(R.id.imgDatePicker).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Follow-up date should be less than current date.", ShadowToast.getTextOfLatestToast());
		assertEquals(Global.getNow(), TestData.text(doctors, R.id.tvDate));
	}

	/**
	 * Opens the doctor at the given position, then enters remarks, rating and the chemist flag.
	 * Only the first doctor has its time set to 09:05. The helper submits, idles the looper until
	 * the save finishes and requires the screen to finish. It then resumes the list so its heading
	 * recounts.
	 */
	private void visit(Activity doctors, int position, String remarks, int rating, boolean chemist) {
		ListView list = (ListView) doctors.findViewById(R.id.lstDoctors);
		list.performItemClick(null, position, position);
		Activity followup = WellCureStart.next(doctors);
		TestData.type(followup, R.id.txtRemarks, remarks);
		((RatingBar) followup.findViewById(R.id.rbDoctor)).setRating(rating);
		((CheckBox) followup.findViewById(R.id.chkChemist)).setChecked(chemist);
		if (position == 0) {
			followup.findViewById(R.id.imgTimePicker).performClick();
			android.app.Dialog time = ShadowDialog.getLatestDialog();
			((TimePicker) time.findViewById(R.id.timePicker1)).setHour(9);
			((TimePicker) time.findViewById(R.id.timePicker1)).setMinute(5);
			time.findViewById(R.id.btnSet).performClick();
			assertEquals("09:05", TestData.text(followup, R.id.tvTime));
		}
		followup.findViewById(R.id.btnSubmit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(followup.isFinishing());
		new Instrumentation().callActivityOnResume(doctors);
	}

	@Test
	public void followupsRecordedOnBackendAndMarkedLocally() throws Exception {
		Activity doctors = doctorsOf(locations("Kochi~Thrissur"), 0);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(9.5);
		fix.setLongitude(76.25);
		// Granting fine-location permission and setting a last known GPS fix makes the follow-up
		// screen record "9.5,76.25" as the position.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) doctors.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		visit(doctors, 0, "Gave samples", 4, true);
		visit(doctors, 1, "Asked for more", 2, false);

		// Both saves succeed and the heading reads "2/2". The backend holds the first visit at
		// today's date with the picked 09:05 and the GPS position, and the second with chemist
		// 'n'.
		assertEquals("Follow-up has been saved...", ShadowToast.getTextOfLatestToast());
		assertEquals("Total Followed Up: 2/2", TestData.text(doctors, R.id.lblDoctorsHeading));
		assertEquals(1, backend.count("SELECT COUNT(*) FROM followup WHERE Emp_Code = 'E001' AND Doc_Code = 1"
				+ " AND Remarks = 'Gave samples' AND GPS_Location = '9.5,76.25' AND rating = 4 AND meet_chemist = 'y' AND FORMATDATETIME(FollowUpDate, 'yyyy-MM-dd HH:mm') = FORMATDATETIME(CURRENT_DATE, 'yyyy-MM-dd') || ' 09:05'"));
		assertEquals(1, backend.count("SELECT COUNT(*) FROM followup WHERE Emp_Code = 'E001' AND Doc_Code = 2"
				+ " AND Remarks = 'Asked for more' AND rating = 2 AND meet_chemist = 'n'"));
	}
}
