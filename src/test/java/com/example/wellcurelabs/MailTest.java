/*
 * Robolectric tests of the mail features reached from the login screen: the forgotten-password
 * mail, the about screen's contact intent and the quit menu item. setUp resets the backend host
 * and empties every mailbox of WellCureStart.mail, since the first test counts the messages it
 * received.
 */
package com.example.wellcurelabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.stubs.WellCureStart;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MailTest {

	@Before
	public void setUp() throws Exception {
		WellCureStart.host().reset();
		WellCureStart.mail.purgeEmailFromAllMailboxes();
	}

	@Test
	public void forgotPasswordMailsLoginAndPasswordToEachAddress() throws Exception {
		TestData.storeEmployee("E001", "suresh", "USER", "");
		// Two addresses go into the one field, separated by a comma and a space.
		TestData.db().execSQL("UPDATE employee SET Email = 'suresh@mail.example, office@mail.example'");
		Activity login = WellCureStart.launch();
		// A failed login comes first, because the forget link appears only after one.
		TestData.type(login, R.id.txtPassword, "wrong");
		login.findViewById(R.id.btnOK).performClick();
		login.findViewById(R.id.lblForgetEmail).performClick();
		Activity sendMail = WellCureStart.next(login);
		assertEquals("suresh@mail.example, office@mail.example", TestData.text(sendMail, R.id.txtEmail));

		sendMail.findViewById(R.id.btnSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Mail sent successfully!", ShadowToast.getTextOfLatestToast());
		MimeMessage[] received = WellCureStart.mail.getReceivedMessages();
		// Two messages arrive although each one lists both addresses as recipients, so the count
		// follows the addresses rather than the sends.
		assertEquals(2, received.length);
		assertEquals(2, received[0].getRecipients(Message.RecipientType.TO).length);
		// Carriage returns are removed and the body is trimmed, so the check does not depend on
		// how the mail encodes line ends.
		assertEquals("Login: E001\nPassword: suresh", ((String) received[0].getContent()).trim().replace("\r", ""));
	}

	@Test
	public void aboutOpensFromLoginMenuAndContactWritesMail() throws Exception {
		Activity login = WellCureStart.launch();
		shadowOf(login).clickMenuItem(R.id.action_about);
		Activity about = WellCureStart.next(login);
		assertTrue(about instanceof ActivityAboutUs);

		about.findViewById(R.id.btnContactUs).performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
	}

	@Test
	public void quitFinishesLoginAndSplash() throws Exception {
		Activity login = WellCureStart.launch();
		shadowOf(login).clickMenuItem(R.id.action_quit);
		assertTrue(login.isFinishing());

		// the splash stays up while its task waits
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		// The splash is built after the override, so the task it starts is dropped and the screen
		// stays open for its menu to be tested.
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(splash).clickMenuItem(R.id.action_about);
		assertEquals(ActivityAboutUs.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		shadowOf(splash).clickMenuItem(R.id.action_quit);
		assertTrue(splash.isFinishing());
	}
}
