/*
 * Tests the screens for adding locations and for adding or changing doctors against the Backend
 * from WellCureStart.host(), which is reset before every test. Each test starts from a home screen
 * built by TestData.home with an employee and a stored location string. Screens are reached by
 * tapping images and taking the next started activity. The main looper is idled after submits so
 * background saves and their callbacks finish before asserting. Results are checked in backend SQL
 * counts, in local tables through TestData.column, and in the latest toast text.
 */
package com.example.wellcurelabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.stubs.Backend;
import com.example.stubs.WellCureStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditDocTest {

	Backend backend;

	@Before
	public void setUp() throws Exception {
		// Resetting before every test keeps rows written by one test out of the next.
		backend = WellCureStart.host();
		backend.reset();
	}

	/**
	 * Taps an image on the screen and returns the activity that tap started, so calls can chain
	 * from screen to screen.
	 */
	private static Activity open(Activity screen, int image) {
		TestData.tap(screen, image);
		return WellCureStart.next(screen);
	}

	/**
	 * Goes from home to the add-doctor form, types the name and submits, then idles the looper so
	 * the save's toast exists before the caller checks it.
	 */
	private static Activity submit(Activity home, String name) {
		Activity add = open(open(home, R.id.imgNewDoctor), R.id.imgAddDoctor);
		TestData.type(add, R.id.etDocName, name);
		add.findViewById(R.id.btnSubmit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return add;
	}

	@Test
	public void newLocationAddedFirstAndRefusals() throws Exception {
		// The stored string holds two tilde-separated locations, which the list shows as two rows.
		Activity screen = open(TestData.home("E001", "suresh", "USER", "Kochi~Thrissur"), R.id.imgNewLocation);
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());

		TestData.type(screen, R.id.etNewLocation, "Kollam");
		screen.findViewById(R.id.btnSave).performClick();
		// A saved location is inserted first in the list and put first in the stored
		// tilde-separated string.
		assertEquals("Kollam", list.getAdapter().getItem(0));
		assertEquals("Kollam~Kochi~Thrissur", TestData.column("SELECT Location FROM employee"));

		// A second press after a successful save is refused as empty, so the field is cleared
		// after saving.
		screen.findViewById(R.id.btnSave).performClick();
		assertEquals("Location cannot be empty!", ShadowToast.getTextOfLatestToast());
		// The duplicate check ignores case: "kochi" matches an existing location, and the list
		// keeps three rows.
		TestData.type(screen, R.id.etNewLocation, "kochi");
		screen.findViewById(R.id.btnSave).performClick();
		assertEquals("Location is already exists!", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void newLocationKeepsFetchedLocations() throws Exception {
		// With no stored locations the two locations are fetched from the backend, and the new one
		// goes before them in the stored string.
		Activity screen = open(TestData.home("E001", "suresh", "USER", ""), R.id.imgNewLocation);
		TestData.type(screen, R.id.etNewLocation, "Kollam");
		screen.findViewById(R.id.btnSave).performClick();

		assertEquals("Kollam~Kochi~Thrissur", TestData.column("SELECT Location FROM employee"));
	}

	@Test
	public void addDoctorWithProductsIntoActivePatch() throws Exception {
		Activity home = TestData.home("E001", "suresh", "USER", "");
		Activity locations = open(home, R.id.imgLocations);
		// Long-pressing the first patch makes it active, and the add form then preselects that
		// patch in its spinner.
		locations.findViewById(R.id.btnShowPatch).performClick();
		TestData.longPress(WellCureStart.next(locations), android.R.id.list, 0);

		Activity add = open(open(home, R.id.imgNewDoctor), R.id.imgAddDoctor);
		assertEquals("1st & 3rd MONDAY", ((Spinner) add.findViewById(R.id.spnPatch)).getSelectedItem());
		TestData.type(add, R.id.etDocName, "Dr. Rema");
		add.findViewById(R.id.etProducts).performClick();
		AlertDialog products = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the first and third products fills the field with their names joined by commas
		// in list order.
		products.getListView().setItemChecked(0, true);
		products.getListView().setItemChecked(2, true);
		products.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wellcal,Wellzyme", TestData.text(add, R.id.etProducts));
		add.findViewById(R.id.btnSubmit).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Exactly one backend doctor row, joined to a patch row, must carry the entered name,
		// location, products, active patch and employee code.
		assertEquals(1, backend.count("SELECT COUNT(*) FROM doctor d JOIN patch p ON p.Doc_Code = d.Code WHERE d.Name = 'Dr. Rema'"
				+ " AND d.Location = 'Kochi' AND d.Products_Promoted = 'Wellcal,Wellzyme' AND p.PatchName = '1st & 3rd MONDAY' AND p.Emp_Code = 'E001'"));
	}

	@Test
	public void addDoctorAtPopulatedLocationJoinsFollowupListAndRefusals() throws Exception {
		Activity home = TestData.home("E001", "suresh", "USER", "Kochi~Thrissur");
		// Long-pressing the first location makes it the populated location, so a doctor added
		// there also lands in the local to-follow-up table with Followed 0 and its chemist
		// details.
		TestData.longPress(open(home, R.id.imgLocations), android.R.id.list, 0);

		Activity add = open(open(home, R.id.imgNewDoctor), R.id.imgAddDoctor);
		TestData.type(add, R.id.etDocName, "Dr. Rema");
		TestData.type(add, R.id.etChemist, "Rema Medicals");
		TestData.type(add, R.id.etChemistPhNo, "0484-9999");
		add.findViewById(R.id.btnSubmit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Kochi|Rema Medicals|0484-9999|0", TestData.column(
				"SELECT Location || '|' || ChemistName || '|' || Chemist_Phno || '|' || Followed FROM DoctorsList2BFollowedUp WHERE Name = 'Dr. Rema'"));

		// An empty name is refused, and so is a name that already exists at that location; the
		// backend keeps a single row for that name.
		submit(home, "");
		assertEquals("Doctor Name cannot be empty!", ShadowToast.getTextOfLatestToast());
		submit(home, "Dr. Mathew");
		assertEquals("Doctor name of this Location is already exists.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.count("SELECT COUNT(*) FROM doctor WHERE Name = 'Dr. Mathew'"));
	}

	@Test
	public void modifyDoctorLoadsFiltersAndSaves() throws Exception {
		// Viewing doctors loads two rows; the filter "pri" leaves one, and clicking it opens the
		// edit form filled with that doctor's stored values and patch.
		Activity modify = open(open(TestData.home("E001", "suresh", "USER", "Kochi~Thrissur"), R.id.imgNewDoctor), R.id.imgModifyDoc);
		modify.findViewById(R.id.btnViewDoctors).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) modify.findViewById(R.id.lstDoctors);
		assertEquals(2, list.getAdapter().getCount());
		TestData.filter((ActivityDocModify) modify, list, "pri", 1);
		assertEquals(1, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		Activity info = WellCureStart.next(modify);
		assertEquals("Dr. Priya", TestData.text(info, R.id.etDocName));
		assertEquals("Care Pharmacy", TestData.text(info, R.id.etChemist));
		assertEquals("1st & 3rd MONDAY", ((Spinner) info.findViewById(R.id.spnPatch)).getSelectedItem());

		// An empty name is refused before anything is sent. A valid edit then changes both the
		// backend doctor row with code 2 and the local doctorlist row.
		TestData.type(info, R.id.etDocName, "");
		info.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Doctor Name cannot be empty!", ShadowToast.getTextOfLatestToast());
		TestData.type(info, R.id.etDocName, "Dr. Priya Varma");
		TestData.type(info, R.id.etChemist, "New Pharmacy");
		info.findViewById(R.id.btnSubmit).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, backend.count("SELECT COUNT(*) FROM doctor WHERE Code = 2 AND Name = 'Dr. Priya Varma' AND Chemist = 'New Pharmacy'"));
		assertEquals("Dr. Priya Varma|New Pharmacy", TestData.column("SELECT Name || '|' || ChemistName FROM doctorlist WHERE Code = '2'"));
	}

	@Test
	public void modifyDoctorKeepsItsLocationAndProductsAndKeepsAFailedEdit() throws Exception {
		TestData.home("E001", "suresh", "USER", "");
		// Seeds three products locally so the product dialog has entries; the edit form is opened
		// directly for doctor 4.
		SQLiteDatabase db = TestData.db();
		for (String product : new String[] { "Wellcal", "Wellzyme", "Wellvit" }) {
			db.execSQL("INSERT INTO products VALUES (?)", new Object[] { product });
		}
		db.close();
		Activity info = Robolectric.buildActivity(ActivityModifyDocInfo.class, new Intent().putExtra("Doc_Code", "4")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The location spinner selects the doctor's own stored location rather than the first one
		// in the list.
		assertEquals("Kollam", ((Spinner) info.findViewById(R.id.spnLocations)).getSelectedItem());

		info.findViewById(R.id.etProducts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog products = ShadowAlertDialog.getLatestAlertDialog();
		products.getListView().setItemChecked(1, true);
		products.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Checking only the second item gives all three names, so the other two were already
		// checked from the doctor's stored products.
		assertEquals("Wellcal,Wellzyme,Wellvit", TestData.text(info, R.id.etProducts));
		info.findViewById(R.id.btnSubmit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, backend.count("SELECT COUNT(*) FROM doctor WHERE Code = 4 AND Location = 'Kollam' AND Products_Promoted = 'Wellcal,Wellzyme,Wellvit'"));

		info = Robolectric.buildActivity(ActivityModifyDocInfo.class, new Intent().putExtra("Doc_Code", "4")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting the doctor on the backend before submitting makes the update fail; the failure
		// toast is shown and the form stays open with the edit.
		backend.update("DELETE FROM doctor WHERE Code = 4");
		info.findViewById(R.id.btnSubmit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Doctor's info could not be updated!", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
	}

	@Test
	public void withoutLocationsDoctorsAreNeitherSearchedNorAdded() throws Exception {
		Activity home = TestData.home("E001", "suresh", "USER", "");
		// A local doctor row exists, but the employee's backend row is deleted, so no locations
		// can be fetched.
		TestData.db().execSQL("INSERT INTO doctorlist VALUES ('1', 'Dr. Mathew', '', 'Kochi', '', '', '', '', '', '', 0, 'y')");
		backend.update("DELETE FROM employee WHERE Code = 'E001'");

		Activity modify = open(open(home, R.id.imgNewDoctor), R.id.imgModifyDoc);
		int toasts = ShadowToast.shownToastCount();
		modify.findViewById(R.id.btnViewDoctors).performClick();
		// Exactly one toast follows the search, reporting no record, and adding a doctor is
		// refused because there is no location.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("Record not Found!", ShadowToast.getTextOfLatestToast());

		submit(home, "Dr. Rema");
		assertEquals("Location cannot be empty!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imageLiftedOutsideOpensNothing() throws Exception {
		Activity edit = open(TestData.home("E001", "suresh", "USER", "Kochi"), R.id.imgNewDoctor);
		// Releasing a press outside an image starts no activity, and on the edit screen it does
		// not finish the screen either.
		TestData.liftOutside(edit, R.id.imgAddDoctor);
		assertEquals(null, shadowOf(edit).getNextStartedActivity());

		Activity modify = open(edit, R.id.imgModifyDoc);
		TestData.liftOutside(modify, R.id.imgHome);
		assertFalse(modify.isFinishing());
	}
}
