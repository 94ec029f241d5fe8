/*
 * Stores one ResultBean through DBManager, then opens two pages that read it back.
 * SendEmailActivity mails a report through a GreenMail SMTP server with authentication off, and
 * InvertorWifiConnectErrorActivity shows the router settings. JavaMail is pointed at GreenMail
 * through the mail.smtp.host and mail.smtp.port system properties. These are set in @Before, once
 * the rule has started the server on a dynamic port, and cleared in @After so other tests use the
 * default server.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.yz.rc.common.data.DBManager;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages that read the stored diagnosis: the mailed report and the stored router settings. */
@RunWith(RobolectricTestRunner.class)
public class StoredResultTest {
	@Rule
	public final GreenMailRule mail = new GreenMailRule(ServerSetupTest.SMTP.dynamicPort())
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

	@Before
	public void storeAResult() {
		ResultBean bean = new ResultBean();
		bean.setGateWaySn("010000000001");
		bean.setWifiSsid("HomeNet");
		bean.setWifiIp("198.18.0.2");
		bean.setEncryption("WPA2PSK-AES");
		bean.setWifiPwd("secret123");
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		// The same bean is stored both as the result and as the current Wi-Fi info, so each page
		// finds it.
		db.addResultBean(bean);
		db.addCurrentWifiInfo(bean);
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
	}

	@After
	public void defaultMailServer() {
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
	}

	@Test
	public void reportOfTheStoredResultIsMailedToSupport() throws Exception {
		Activity page = Robolectric.buildActivity(SendEmailActivity.class).setup().get();
		page.findViewById(R.id.tv).performClick();
		// Dismissing the first popup and tapping again checks that the form still works when
		// reopened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // closed unsent, then opened again
		page.findViewById(R.id.tv).performClick();
		PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) input.getContentView().findViewById(R.id.diagnosis_send_email_my_email_et)).setText("me@home.example");
		((EditText) input.getContentView().findViewById(R.id.diagnosis_send_email_name_et)).setText("Ann");
		input.getContentView().findViewById(R.id.diagnosis_send_email_pop_input_email_msg_confirm_btn).performClick();
		assertTrue(mail.waitForIncomingEmail(15000, 1));
		// Only the first message received for the support domain is checked.
		MimeMessage report = mail.getReceivedMessagesForDomain("mail.example")[0];
		assertEquals("sn 010000000001 test report", report.getSubject());
		// Mail bodies end lines with CRLF; normalising to LF lets the expected text use \n.
		String body = GreenMailUtil.getBody(report).replace("\r\n", "\n");
		// No MAC was set on the bean, so the report prints "null" for it.
		assertTrue(body, body.contains("Router SSID:HomeNet\nMAC address:null\nIP address:198.18.0.2"));
		assertTrue(body, body.contains("Email address:me@home.example\nname:Ann"));
	}

	@Test
	public void wrongPasswordPageShowsTheStoredRouterSettings() {
		Activity page = Robolectric.buildActivity(InvertorWifiConnectErrorActivity.class).setup().get();
		// Idling runs the work posted during startup before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("HomeNet", ((TextView) page.findViewById(R.id.ssid_tv)).getText().toString());
		assertEquals("WPA2PSK-AES", ((TextView) page.findViewById(R.id.safe_tv)).getText().toString());
		assertEquals("secret123", ((TextView) page.findViewById(R.id.current_pwd_tv)).getText().toString());
	}
}
