/*
 * Builds a mail session once per sender account and sends plain UTF-8 text messages through it,
 * supplying the stored credentials whenever the server asks for login.
 */
package com.yz.rc.diagnosis.activity;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain-text mail through the account's SMTP server. The server is set by the system
 * properties mail.smtp.host and mail.smtp.port (default smtp.gmail.com:587, STARTTLS when the
 * server offers it); runs and tests point them at a local receiver.
 */
public class GMailSender extends javax.mail.Authenticator {
	private final String user;
	private final String password;
	private final Session session;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		// Read at construction, so the system properties must be set before the sender is created.
		props.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
		props.setProperty("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
		props.setProperty("mail.smtp.auth", "true");
		props.setProperty("mail.smtp.starttls.enable", "true");
		// Connect and read each give up after 10 000 ms.
		props.setProperty("mail.smtp.connectiontimeout", "10000");
		props.setProperty("mail.smtp.timeout", "10000");
		// A new session per instance, with this object as its authenticator.
		session = Session.getInstance(props, this);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// Called by JavaMail when the server requires login.
		return new PasswordAuthentication(user, password);
	}

	/** recipients: one address or several separated by commas. */
	public synchronized void sendMail(String subject, String body, String sender, String recipients)
			throws Exception {
		// The method is synchronized, so concurrent calls on one instance send one at a time.
		MimeMessage message = new MimeMessage(session);
		message.setSender(new InternetAddress(sender));
		message.setFrom(new InternetAddress(sender));
		message.setSubject(subject);
		message.setText(body, "UTF-8");
		// InternetAddress.parse throws AddressException on a malformed list, before anything is
		// sent.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		// Failures surface as MessagingException and propagate to the caller.
		Transport.send(message);
	}
}
