package com.example.wellcurelabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.example.stubs.WellCureStart;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.robolectric.RuntimeEnvironment;

/** Puts an installed app's local data in place and drives the screens as a user would. */
class TestData {

	static SQLiteDatabase db() {
		return RuntimeEnvironment.getApplication().openOrCreateDatabase("WellCureDB", 0, null);
	}

	/** A registered employee, as Login stores it. */
	static void storeEmployee(String code, String password, String type, String locations) {
		SQLiteDatabase db = db();
		db.execSQL("CREATE TABLE IF NOT EXISTS employee (Code TEXT,Name TEXT,Location TEXT,Email TEXT,Password TEXT,EmpType TEXT);");
		db.execSQL("INSERT INTO employee VALUES(?,?,?,?,?,?)", new Object[] { code, "Name of " + code, locations, code + "@mail.example", password, type });
		db.close();
	}

	/** Starts the app with a stored employee and logs in: the Login screen after the click. */
	static Activity login(String code, String password, String type, String locations, String typedPassword) throws Exception {
		storeEmployee(code, password, type, locations);
		Activity login = WellCureStart.launch();
		type(login, R.id.txtPassword, typedPassword);
		login.findViewById(R.id.btnOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	/** Logs in with the right password and returns Home. */
	static Activity home(String code, String password, String type, String locations) throws Exception {
		return WellCureStart.next(login(code, password, type, locations, password));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lifts a finger on an image, which is how the screens' image buttons act. */
	static void tap(Activity a, int id) {
		lift(a, id, 1);
	}

	/** Lifts a finger after sliding it off an image, which cancels the press. */
	static void liftOutside(Activity a, int id) {
		lift(a, id, -5);
	}

	private static void lift(Activity a, int id, float at) {
		View v = a.findViewById(id);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at, at, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the screen's search box and waits for the list's filter to show count rows. */
	static void filter(SearchView.OnQueryTextListener screen, ListView list, String text, int count) throws Exception {
		screen.onQueryTextChange(text);
		waitFor(list, count);
	}

	/** Waits for a list's filter, which runs on a worker thread, to show count rows. */
	static void waitFor(ListView list, int count) throws Exception {
		for (int i = 0; i < 200 && list.getAdapter().getCount() != count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Long-presses a row of a list, as the screens' list actions are started. */
	static void longPress(Activity screen, int listId, int index) {
		ListView list = (ListView) screen.findViewById(listId);
		list.getOnItemLongClickListener().onItemLongClick(list, null, index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Points the app at a server that gives every request the same answer, as a faulty backend would. */
	static void answerAll(String json) throws Exception {
		// Some screens fix their script addresses in static fields when their class loads: load
		// those first, so that they keep the stand-in for later tests.
		for (String screen : new String[] { "ActivityLocation", "ActivityDocModify" }) {
			Class.forName("com.example.wellcurelabs." + screen);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		Global.myPHP_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Today's patch: "1st & 3rd" or "2nd & 4th" by the weekday's occurrence in the month, and its English name. */
	static String todaysPatch() {
		Calendar today = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
		SimpleDateFormat day = new SimpleDateFormat("EEEE", Locale.ENGLISH);
		day.setTimeZone(today.getTimeZone());
		return (today.get(Calendar.DAY_OF_WEEK_IN_MONTH) % 2 == 1 ? "1st & 3rd " : "2nd & 4th ")
				+ day.format(today.getTime()).toUpperCase(Locale.ENGLISH);
	}

	/** The first column of a local query's rows, joined with commas. */
	static String column(String sql) {
		Cursor c = db().rawQuery(sql, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			s.append(s.length() > 0 ? "," : "").append(c.getString(0));
		}
		c.close();
		return s.toString();
	}
}
