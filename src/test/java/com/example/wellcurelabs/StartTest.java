/*
 * Robolectric tests of the first launch. With nothing stored, the app opens Login in register mode
 * and creates its six local tables; with an employee stored, it opens in login mode with the code
 * filled in.
 */
package com.example.wellcurelabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.stubs.WellCureStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		// The host is fetched but not reset.
		WellCureStart.host();
	}

	@Test
	public void freshInstallCreatesTablesAndOpensRegister() throws Exception {
		Activity login = WellCureStart.launch();

		assertTrue(login instanceof Login);
		assertEquals("Register", ((Button) login.findViewById(R.id.btnOK)).getText().toString());
		assertEquals(View.VISIBLE, login.findViewById(R.id.txtConfirmPassword).getVisibility());
		// Opening the app's database by the same name shows which tables the launch created.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("WellCureDB", 0, null);
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN "
				+ "('doctorslist2bfollowedup','doctorlist','employee','employeeAll','patch','products')", null);
		// All six table names must be present.
		assertEquals(6, c.getCount());
		c.close();
		db.close();
	}

	@Test
	public void storedEmployeeOpensLoginWithCode() throws Exception {
		// Storing an employee before launch switches the screen to login mode.
		TestData.storeEmployee("E001", "suresh", "USER", "");

		Activity login = WellCureStart.launch();

		assertEquals("Login", ((Button) login.findViewById(R.id.btnOK)).getText().toString());
		assertEquals("E001", ((TextView) login.findViewById(R.id.txtLogin)).getText().toString());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.txtConfirmPassword).getVisibility());
	}
}
