// The start: the host's part in Robolectric, with the stand-ins; see the class comment below.
package com.example.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.email.SendMailTask;
import com.example.wellcurelabs.Global;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: does the host's part in Robolectric. It starts the stand-ins on 127.0.0.1 (the
 * backend and GreenMail for mail), points the app's settings at them before any screen class
 * loads, launches the manifest's MAIN/LAUNCHER activity, lets the splash finish and prints the
 * screen it reaches. The README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class WellCureStart {

	public static GreenMail mail;

	/** Starts the stand-ins and points Global.myPHP_url and the SMTP setting at them. */
	public static Backend host() throws Exception {
		Backend backend = Backend.start();
		Global.myPHP_url = backend.url();
		if (mail == null) {
			// the company's mail account is taken as it logs in
			mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
					.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
			mail.start();
		}
		SendMailTask.smtpHost = "127.0.0.1";
		SendMailTask.smtpPort = mail.getSmtp().getPort();
		// AsyncTasks run their background part in place, as a device would before their result
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return backend;
	}

	/** Launches the manifest's MAIN/LAUNCHER activity and returns the screen the splash opens. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
				main).setup().get();
		return next(splash);
	}

	/** Lets the looper run, then starts the activity that from asked for, as the system would. */
	public static Activity next(Activity from) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) return null;
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void start() throws Exception {
		host();
		Activity screen = launch();
		StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getSimpleName() + "\n");
		print(screen.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	private static void print(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && (((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null)) {
			TextView t = (TextView) v;
			out.append("  ").append(v.getClass().getSimpleName()).append(": ")
					.append(t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]").append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
