package com.example.wellcurelabs;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/** Puts an installed app's local data in place before the launch. */
class TestData {

	static SQLiteDatabase db() {
		return RuntimeEnvironment.getApplication().openOrCreateDatabase("WellCureDB", 0, null);
	}

	/** A registered employee, as Login stores it. */
	static void storeEmployee(String code, String password, String type) {
		SQLiteDatabase db = db();
		db.execSQL("CREATE TABLE IF NOT EXISTS employee (Code TEXT,Name TEXT,Location TEXT,Email TEXT,Password TEXT,EmpType TEXT);");
		db.execSQL("INSERT INTO employee VALUES(?,?,?,?,?,?)", new Object[] { code, "Name of " + code, "", code + "@mail.example", password, type });
		db.close();
	}
}
