/*
 * Robolectric tests of registering and logging in. register fills the three fields on a freshly
 * launched screen, clicks OK and drains the main looper so that any dialog or toast exists before
 * the asserts. Login tests use TestData.login, which first stores an employee locally, so the
 * screen is in login mode rather than register mode. Tests then check the local employee table
 * through TestData.db and the backend's rows through count.
 */
package com.example.wellcurelabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.example.stubs.Backend;
import com.example.stubs.WellCureStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Kept as a field so tests can query the backend's rows after a screen has written them.
	 */
	Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = WellCureStart.host();
		backend.reset();
	}

	private Activity register(String login, String password, String confirm) throws Exception {
		Activity screen = WellCureStart.launch();
		TestData.type(screen, R.id.txtLogin, login);
		TestData.type(screen, R.id.txtPassword, password);
		TestData.type(screen, R.id.txtConfirmPassword, confirm);
		screen.findViewById(R.id.btnOK).performClick();
		// Idling the looper runs the work the click posted; without it the toast or dialog would
		// not exist yet.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void registerStoresEmployeeAndOpensHome() throws Exception {
		Activity login = register("E001", "secret", "secret");

		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome Suresh Nair", shadowOf(welcome).getMessage().toString());
		// Only the welcome dialog's neutral button moves on to Home.
		welcome.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(WellCureStart.next(login) instanceof HomeActivity);
		Cursor c = TestData.db().rawQuery("SELECT Code, Password, EmpType FROM employee", null);
		c.moveToFirst();
		assertEquals("E001 secret USER", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
		c.close();
		// The password must reach both the local table and the backend.
		assertEquals(1, backend.count("SELECT COUNT(*) FROM employee WHERE Code = 'E001' AND Password = 'secret'"));
		// No log line may contain the password.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("secret"));
		}
	}

	@Test
	public void registerLeavesNoDialogOnALeftScreen() throws Exception {
		Activity screen = WellCureStart.launch();
		TestData.type(screen, R.id.txtLogin, "E001");
		TestData.type(screen, R.id.txtPassword, "secret");
		TestData.type(screen, R.id.txtConfirmPassword, "secret");
		screen.findViewById(R.id.btnOK).performClick();
		// The screen is finished before the looper runs, so the reply arrives for a finishing
		// activity; the latest dialog must still be the progress dialog, so no welcome dialog was
		// shown on it.
		screen.finish();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void registerRefusesMistakes() throws Exception {
		// Each call launches a new screen; the checks run in order: empty login, empty password,
		// unmatched confirmation, unknown code, blocked code.
		register("", "secret", "secret");
		assertEquals("Invalid login!", ShadowToast.getTextOfLatestToast());
		register("E001", "", "");
		assertEquals("Invalid Password!", ShadowToast.getTextOfLatestToast());
		register("E001", "secret", "other");
		assertEquals("Confirm Password not matched!", ShadowToast.getTextOfLatestToast());
		register("X999", "secret", "secret");
		assertEquals("Invalid User!", ShadowToast.getTextOfLatestToast());
		register("E003", "secret", "secret");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("You are blocked"));
	}

	@Test
	public void rightPasswordOpensHome() throws Exception {
		assertTrue(TestData.home("E001", "suresh", "USER", "") instanceof HomeActivity);
	}

	@Test
	public void blockedEmployeeGetsBlockedDialog() throws Exception {
		// The blocked employee must see the dialog, and no activity may start.
		Activity login = TestData.login("E003", "biju", "USER", "", "biju");

		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("You are blocked"));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void employeeUnknownToTheBackendIsRefused() throws Exception {
		TestData.login("X999", "secret", "USER", "", "secret");

		assertEquals("Invalid User!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsForgotLink() throws Exception {
		// A wrong password both toasts and makes the forgot-email link visible.
		Activity login = TestData.login("E001", "suresh", "USER", "", "wrong");

		assertEquals("Login ID/Password is not correct!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, login.findViewById(R.id.lblForgetEmail).getVisibility());
	}
}
