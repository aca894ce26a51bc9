/*
 * Robolectric tests of the home screen's tiles. Each test logs in through TestData.home as an
 * employee of a given type and taps a tile by lifting a touch on its image. It then checks the
 * intent the home activity started, or the toast it showed when it started nothing. Refresh tests
 * also read the local database through TestData.column to see what the refresh stored or kept.
 */
package com.example.wellcurelabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.stubs.WellCureStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		// The backend host is reset before each test, so rows one test changes do not reach the
		// next.
		WellCureStart.host().reset();
	}

	/**
	 * Returns the next intent that Robolectric recorded as started by home after the tap, or null
	 * when the tile started nothing; the admin and failure tests rely on that null.
	 */
	private Intent open(Activity home, int tile) {
		TestData.tap(home, tile);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void tilesOpenTheirScreensForARep() throws Exception {
		Activity home = TestData.home("E001", "suresh", "USER", "");

		// A USER rep reaches every entry screen, and both report tiles open the same activity.
		assertEquals(ActivityLocation.class.getName(), open(home, R.id.imgLocations).getComponent().getClassName());
		Intent doctors = open(home, R.id.imgDoctors);
		assertEquals(DoctorsList.class.getName(), doctors.getComponent().getClassName());
		assertTrue(doctors.getExtras().containsKey("Location"));
		Intent daily = open(home, R.id.imgDailyReport);
		assertEquals(ActivityFollowupReport.class.getName(), daily.getComponent().getClassName());
		// Joining the three extras checks them in one assertion: the report carries the logged-in
		// code and type along with its kind.
		assertEquals("DAILY E001 USER", daily.getExtras().getString("ReportType") + " "
				+ daily.getExtras().getString("empID") + " " + daily.getExtras().getString("empType"));
		assertEquals("MONTHLY", open(home, R.id.imgMonthlyReport).getExtras().getString("ReportType"));
		assertEquals(ActivityNewLocation.class.getName(), open(home, R.id.imgNewLocation).getComponent().getClassName());
		assertEquals(ActivityEditDoc.class.getName(), open(home, R.id.imgNewDoctor).getComponent().getClassName());
	}

	@Test
	public void adminGetsLiveReportAndNoNewEntries() throws Exception {
		Activity home = TestData.home("A001", "admin", "ADMIN", "");

		assertEquals(ActivityPatchDoclistReport.class.getName(), open(home, R.id.imgDoctors).getComponent().getClassName());
		// For ADMIN the new-location tile starts nothing and explains why in a toast that names
		// the type; the new-doctor tile then starts nothing either.
		assertEquals(null, open(home, R.id.imgNewLocation));
		assertEquals("You are logged in as 'ADMIN'.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, open(home, R.id.imgNewDoctor));
	}

	@Test
	public void refreshStoresEmployeesLocationsProductsAndRestarts() throws Exception {
		Activity home = TestData.home("M001", "ravi", "Area Manager", "");

		// A good refresh restarts at the splash screen, and the local tables then hold the
		// backend's employees, the rep's locations joined by '~', and the products.
		assertEquals(SplashScreen.class.getName(), open(home, R.id.imgRefreshDB).getComponent().getClassName());
		assertEquals("E001,E002,E003", TestData.column("SELECT Code FROM employeeAll ORDER BY Code"));
		assertEquals("Kochi~Kollam", TestData.column("SELECT Location FROM employee"));
		assertEquals("Wellcal,Wellvit,Wellzyme", TestData.column("SELECT Products FROM products ORDER BY Products"));
	}

	@Test
	public void answerWithoutLocationsIsNotTakenAsSuccess() throws Exception {
		Activity home = TestData.home("E001", "suresh", "USER", "");
		// answerAll makes every request return success with no locations, so the refresh, the
		// location screens and the doctor edit screen must each report no record.
		TestData.answerAll("{\"success\":1,\"employees\":[]}");

		assertEquals(null, open(home, R.id.imgRefreshDB));
		assertEquals("Record not Found!", ShadowToast.getTextOfLatestToast());
		for (int tile : new int[] { R.id.imgLocations, R.id.imgNewLocation }) {
			TestData.tap(home, tile);
			// next gives the screen the tap opened, and idling the main looper lets its load
			// finish and show its toast.
			WellCureStart.next(home);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Record not Found!", ShadowToast.getTextOfLatestToast());
		}
		TestData.tap(home, R.id.imgNewDoctor);
		Activity edit = WellCureStart.next(home);
		// The modify-doctor screen is reached only through a button on the new-doctor screen.
		TestData.tap(edit, R.id.imgModifyDoc);
		WellCureStart.next(edit);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Record not Found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedRefreshKeepsTheLocalLists() throws Exception {
		Activity home = TestData.home("E001", "suresh", "USER", "");
		// A local patch row is seeded so the test can see whether a failed refresh wipes it.
		TestData.db().execSQL("INSERT INTO patch VALUES ('Monday 1st & 3rd', 'Kochi', 'Dr A', 'Active')");
		// Removing the employee on the backend makes the first refresh fail.
		WellCureStart.host().update("DELETE FROM employee WHERE Code = 'E001'");

		assertEquals(null, open(home, R.id.imgRefreshDB));
		assertEquals("Record not Found!", ShadowToast.getTextOfLatestToast());
		assertEquals("Monday 1st & 3rd", TestData.column("SELECT PatchName FROM patch"));

		// The second failure has every key present but the lists empty and one empty product, and
		// the patch row must still survive it.
		TestData.answerAll("{\"success\":1,\"employees\":[],\"refreshHQ\":[],\"products\":[{}]}");
		assertEquals(null, open(home, R.id.imgRefreshDB));
		assertEquals("Record not Found!", ShadowToast.getTextOfLatestToast());
		assertEquals("Monday 1st & 3rd", TestData.column("SELECT PatchName FROM patch"));
	}
}
