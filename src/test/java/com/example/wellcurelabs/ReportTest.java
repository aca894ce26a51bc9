/*
 * Robolectric tests of the report screens. Each test logs in, taps a report tile on Home, and
 * walks from the choice screen to the result lists with helpers that click, long-press and read
 * rows. Backend rows are inserted relative to the current time so that they fall in the month or
 * day being reported. Rows are read by having the adapter build a view, and list filters, which
 * run on a worker thread, are waited on with TestData.waitFor.
 */
package com.example.wellcurelabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.stubs.Backend;
import com.example.stubs.WellCureStart;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = WellCureStart.host();
		backend.reset();
	}

	/** Home -> the report tile: the report choice screen. */
	private Activity report(String code, String password, String type, int tile) throws Exception {
		// Logs in with the right password, so the helper always starts from Home.
		Activity home = TestData.home(code, password, type, "");
		TestData.tap(home, tile);
		return WellCureStart.next(home);
	}

	private static Activity click(Activity screen, int button) {
		screen.findViewById(button).performClick();
		// Returns the next started activity, or null when the click started nothing.
		return WellCureStart.next(screen);
	}

	private static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	private static Activity longPress(Activity screen, int listId, int index) {
		TestData.longPress(screen, listId, index);
		return WellCureStart.next(screen);
	}

	/** The text a row shows in the view its adapter makes. */
	private static String row(ListView list, int index, int viewId) {
		// Passing null as the recycled view makes the adapter inflate a fresh row, so the check
		// sees exactly what getView binds.
		View row = list.getAdapter().getView(index, null, list);
		return ((android.widget.TextView) row.findViewById(viewId)).getText().toString();
	}

	@Test
	public void dailyReportOfOwnMonthAndItsDay() throws Exception {
		Activity choice = report("E001", "suresh", "USER", R.id.imgDailyReport);
		// A rep gets no employee picker.
		assertEquals(View.INVISIBLE, choice.findViewById(R.id.spnEmployee).getVisibility());
		// The visit is set at 14:30 on the 1st of the current month, so it falls in the month
		// being reported.
		backend.update("INSERT INTO followup(Emp_Code, Doc_Code, Location, FollowUpDate, Remarks)"
				+ " VALUES ('E001', 2, 'Kochi', DATE_TRUNC('MONTH', LOCALTIMESTAMP) + INTERVAL '14' HOUR + INTERVAL '30' MINUTE, 'Afternoon')");

		Activity dates = click(choice, R.id.btnViewReport);
		ListView list = list(dates, R.id.lstReportResult);
		assertEquals(2, list.getAdapter().getCount());
		// The total matches the two location rows.
		assertEquals(": 2", TestData.text(dates, R.id.lblTotal));
		assertEquals("Kochi 3", row(list, 0, R.id.txtLocation) + " " + row(list, 0, R.id.txtTotalCount));
		assertEquals("Thrissur 1", row(list, 1, R.id.txtLocation) + " " + row(list, 1, R.id.txtTotalCount));

		// Long-pressing the first row opens its visits, and the last of them is the one inserted
		// at 14:30.
		Activity day = longPress(dates, R.id.lstReportResult, 0);
		ListView visits = list(day, R.id.lstReportResult);
		assertEquals(3, visits.getAdapter().getCount());
		assertEquals("Samples given 9.93,76.26", row(visits, 0, R.id.txtRemarks) + " " + row(visits, 0, R.id.txtGPS));
		// The message argument shows the actual date if the check fails.
		assertTrue(row(visits, 2, R.id.txtDate), row(visits, 2, R.id.txtDate).endsWith(" 14:30"));
	}

	@Test
	public void homeLiftedOutsideStaysOnTheReport() throws Exception {
		Activity choice = report("E001", "suresh", "USER", R.id.imgDailyReport);
		Activity dates = click(choice, R.id.btnViewReport);
		// Lifting the finger outside the home image must not act, so the report screen stays open.
		TestData.liftOutside(dates, R.id.imgHome);
		assertFalse(dates.isFinishing());
		// The choice screen is still alive behind the dates screen, so its allowance button can be
		// clicked next.
		Activity days = click(choice, R.id.btnAllowanceReport);
		TestData.liftOutside(days, R.id.imgHome);
		assertFalse(days.isFinishing());
	}

	@Test
	public void reportsWithoutEmployeesSayNotFound() throws Exception {
		// With no employee under a manager, the manager's report finds nobody.
		backend.update("UPDATE employee SET Manager = NULL");
		Activity choice = report("M001", "ravi", "Area Manager", R.id.imgDailyReport);
		assertEquals(null, click(choice, R.id.btnViewReport));
		assertEquals("Record not Found!", ShadowToast.getTextOfLatestToast());

		// Only the admin is left on the backend and the local employee table is emptied, so the
		// live report's View click must show exactly one more toast.
		backend.update("DELETE FROM employee WHERE Code <> 'A001'");
		TestData.db().execSQL("DELETE FROM employee");
		Activity live = report("A001", "admin", "ADMIN", R.id.imgDoctors);
		int toasts = ShadowToast.shownToastCount();
		live.findViewById(R.id.btnViewReport).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void managerPicksEmployeeAndRefreshesList() throws Exception {
		Activity choice = report("M001", "ravi", "Area Manager", R.id.imgDailyReport);
		Spinner employees = (Spinner) choice.findViewById(R.id.spnEmployee);
		// The last entry is the manager, named as storeEmployee names it locally.
		assertEquals(4, employees.getAdapter().getCount());
		assertEquals("Name of M001", employees.getAdapter().getItem(3));

		// The local list is emptied and a name is changed on the backend, so the new name can only
		// come from the refresh button reloading from the backend.
		TestData.db().execSQL("DELETE FROM employeeAll");
		backend.update("UPDATE employee SET Name = 'Anita D' WHERE Code = 'E002'");
		choice.findViewById(R.id.imgbtnRefresh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Anita D", employees.getAdapter().getItem(1));

		// Index 1 is E002, whose report then shows one Kollam visit.
		employees.setSelection(1);
		Activity dates = click(choice, R.id.btnViewReport);
		assertEquals(": Anita D", TestData.text(dates, R.id.lblEmpName));
		assertEquals("Kollam 1", row(list(dates, R.id.lstReportResult), 0, R.id.txtLocation) + " "
				+ row(list(dates, R.id.lstReportResult), 0, R.id.txtTotalCount));
	}

	@Test
	public void monthlyReportCountsCalledDoctors() throws Exception {
		Activity choice = report("E001", "suresh", "USER", R.id.imgMonthlyReport);
		// The month spinner's index is the calendar month from 0 to 11, and the year spinner's
		// index is the years back from now; in January, for example, the previous month is
		// December, at year index 1.
		Calendar previous = Calendar.getInstance();
		previous.add(Calendar.MONTH, -1);
		((Spinner) choice.findViewById(R.id.spnMonth)).setSelection(previous.get(Calendar.MONTH));
		((Spinner) choice.findViewById(R.id.spnYear)).setSelection(Calendar.getInstance().get(Calendar.YEAR) - previous.get(Calendar.YEAR));

		// Last month's start plus 5 days puts the visit on the 6th of last month, with rating 4.
		backend.update("INSERT INTO followup(Emp_Code, Doc_Code, Location, FollowUpDate, rating) VALUES ('E001', 1, 'Kochi',"
				+ " DATE_TRUNC('MONTH', LOCALTIMESTAMP) - INTERVAL '1' MONTH + INTERVAL '5' DAY, 4)");
		Activity monthly = click(choice, R.id.btnViewReport);

		// One of three doctors was called.
		assertEquals("1/3", TestData.text(monthly, R.id.lblTotal));
		ListView list = list(monthly, R.id.lstReportResult);
		DoctorsListInfo priya = (DoctorsListInfo) list.getAdapter().getItem(1);
		assertEquals(0, priya.getCallCount());
		((Filterable) list.getAdapter()).getFilter().filter("mat");
		// The filter text is fed straight to the adapter, and the test waits until one row
		// remains.
		TestData.waitFor(list, 1);
		DoctorsListInfo mathew = (DoctorsListInfo) list.getAdapter().getItem(0);
		assertEquals("Dr. Mathew Kochi 2 4.5", mathew.getName() + " " + mathew.getLocation() + " " + mathew.getCallCount() + " " + mathew.getRating());
	}

	@Test
	public void adminAllowanceTotalsAndEmployeeDays() throws Exception {
		Activity choice = report("A001", "admin", "ADMIN", R.id.imgDailyReport);
		// Raising Kochi's allowance to 1034.5 makes E001's total 1,234.50 and the grand total
		// 1,414.50, which shows the thousands separator and two decimals.
		backend.update("UPDATE location SET Allowance = 1034.5 WHERE Name = 'Kochi'");

		Activity totals = click(choice, R.id.btnAllowanceReport);
		ListView list = list(totals, R.id.lstAllowanceReport);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("E001 1,234.50", row(list, 0, R.id.tvEmpCode) + " " + row(list, 0, R.id.tvTot_Allowance));
		assertEquals(": 1,414.50", TestData.text(totals, R.id.lblTotalAllwR));

		// Clicking position 1 opens the days of E002, passed in the Emp_Code extra.
		list.performItemClick(null, 1, 1);
		Activity days = WellCureStart.next(totals);
		assertEquals("E002", days.getIntent().getExtras().getString("Emp_Code"));
		assertEquals(1, list(days, R.id.lstAllowanceReportDt).getAdapter().getCount());
		assertEquals(": 180.00", TestData.text(days, R.id.lblTotalAllwDt));
	}

	@Test
	public void repAllowanceDaysAndDayFollowups() throws Exception {
		Activity choice = report("E001", "suresh", "USER", R.id.imgDailyReport);

		Activity days = click(choice, R.id.btnAllowanceReport);
		// A rep skips the totals screen and goes straight to their own days.
		assertTrue(days instanceof AllowanceDetails);
		assertEquals(2, list(days, R.id.lstAllowanceReportDt).getAdapter().getCount());
		assertEquals(": 450.00", TestData.text(days, R.id.lblTotalAllwDt));

		// Long-pressing the second day lists that day's single visit.
		Activity day = longPress(days, R.id.lstAllowanceReportDt, 1);
		ListView visits = list(day, R.id.lstReportResult);
		assertEquals(1, visits.getAdapter().getCount());
		assertEquals("Busy, met chemist", row(visits, 0, R.id.txtRemarks));
	}

	@Test
	public void liveReportShowsTodaysPatch() throws Exception {
		// With a German default locale the heading must still match todaysPatch, which builds the
		// name in English.
		Locale.setDefault(Locale.GERMANY);
		Activity live = report("A001", "admin", "ADMIN", R.id.imgDoctors);
		String patch = TestData.text(live, R.id.lblDoctorsHeading).replace("Today's Patch : ", "");
		assertEquals(TestData.todaysPatch(), patch);
		// Both doctors are put on today's patch for E001, so the called total is out of 2.
		backend.update("INSERT INTO patch VALUES (?, 'E001', 1), (?, 'E001', 2)", patch, patch);
		backend.update("INSERT INTO followup(Emp_Code, Doc_Code, Location, FollowUpDate, meet_chemist, rating)"
				+ " VALUES ('E001', 2, 'Kochi', CURRENT_TIMESTAMP, 'y', 4)");

		((Spinner) live.findViewById(R.id.spnEmployee)).setSelection(0);
		live.findViewById(R.id.btnViewReport).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Only the visit inserted for doctor 2 counts, giving 1 of 2.
		assertEquals("Total Doctors Called: 1/2", TestData.text(live, R.id.lblTotalHeading));
		DoctorsListInfo priya = (DoctorsListInfo) list(live, R.id.lstDoctors).getAdapter().getItem(1);
		assertEquals("Dr. Priya 1 y 4.0", priya.getName() + " " + priya.getFollowed() + " " + priya.getMeetChemist() + " " + priya.getRating());
		// The first doctor, with no visit, stays unfollowed.
		assertEquals(0, ((DoctorsListInfo) list(live, R.id.lstDoctors).getAdapter().getItem(0)).getFollowed());
		ListView doctors = list(live, R.id.lstDoctors);
		((Filterable) doctors.getAdapter()).getFilter().filter("pri");
		TestData.waitFor(doctors, 1);
		priya = (DoctorsListInfo) doctors.getAdapter().getItem(0);
		assertEquals("Kochi y 4.0", priya.getLocation() + " " + priya.getMeetChemist() + " " + priya.getRating());
	}
}
