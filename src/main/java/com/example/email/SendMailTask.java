/*
 * Sends one plain-text mail through an authenticated SMTP server on a background thread, while a
 * progress dialog that cannot be cancelled covers the calling activity. onPreExecute shows the
 * dialog on the UI thread. doInBackground builds a session and message from five positional
 * arguments and reports the outcome as a Boolean. onPostExecute closes the dialog and shows a
 * toast for that outcome. Host and port are static, so a change to them applies to every later
 * send by any instance.
 */
package com.example.email;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one mail over SMTP in the background: execute(fromEmail, fromPassword, toEmailList,
 * subject, body).
 */
public class SendMailTask extends AsyncTask<Object, Object, Boolean> {

	// SMTP server of the company's mail account
	public static String smtpHost = "smtp.mail.example";
	/**
	 * 587 is the usual mail submission port, and it is paired with the STARTTLS setting enabled in
	 * doInBackground.
	 */
	public static int smtpPort = 587;

	/**
	 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread, so it exists
	 * by the time it is dismissed.
	 */
	private ProgressDialog statusDialog;
	private Activity sendMailActivity;

	public SendMailTask(Activity activity) {
		sendMailActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		statusDialog = new ProgressDialog(sendMailActivity);
		statusDialog.setMessage("Sending mail, Please wait...");
		statusDialog.setIndeterminate(false);
		statusDialog.setCancelable(false);
		statusDialog.show();
	}

	@Override
	protected Boolean doInBackground(Object... args) {
		// Arguments are positional: 0 is the sender address, 1 the password, 2 the recipient list,
		// 3 the subject and 4 the body.
		final String fromEmail = (String) args[0];
		final String fromPassword = (String) args[1];
		@SuppressWarnings("unchecked")
		List<String> toEmailList = (List<String>) args[2];
		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", smtpHost);
			props.put("mail.smtp.port", String.valueOf(smtpPort));
			// The Authenticator given to Session.getInstance is only asked for credentials because
			// mail.smtp.auth is true.
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.localhost", "localhost");
			// Session.getInstance builds a new session per call, so each task uses its own
			// properties and credentials rather than a shared default session.
			Session session = Session.getInstance(props, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(fromEmail, fromPassword);
				}
			});
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromEmail));
			// Each address becomes a TO recipient; with an empty list Transport.send finds no
			// recipients and throws, so the catch below returns false.
			for (String toEmail : toEmailList) {
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(toEmail));
			}
			message.setSubject((String) args[3]);
			message.setText((String) args[4]);
			Transport.send(message);
			return true;
		} catch (Exception e) {
			Log.e("SendMailTask", "Mail not sent: " + e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean sent) {
		// The dialog is dismissed before the result is reported; the toast text is chosen by the
		// Boolean from doInBackground.
		statusDialog.dismiss();
		Toast.makeText(sendMailActivity.getApplicationContext(),
				sent ? "Mail sent successfully!" : "Mail could not be sent!", Toast.LENGTH_LONG).show();
	}
}
