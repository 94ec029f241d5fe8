/*
 * Runs DiagnosisActivity under Robolectric, with the phone's Wi-Fi state set through shadows and a
 * plug reachable over UDP whose settings each test changes with AT commands. @Before restores the
 * plug and puts the phone on the plug's access point. Fault tests then send one more command
 * before building the activity. Diagnosis work posts to the main looper from background threads,
 * so idleUntil alternates idling and sleeping until a view condition holds. @After joins those
 * threads before restoring the plug, so a finished run cannot touch the next test's plug.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.DBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Diagnoses the plug stand-in (run under flock /tmp/udp.lock: binds UDP 48899). */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private DiagnosisActivity activity;

	@Before
	public void phoneOnThePlugsWifi() throws Exception {
		// Restoring here as well as after covers a plug left changed by a run that was cut short.
		restorePlug();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("AP_010000000001");
		shadowOf(info).setBSSID("02:18:00:00:00:02");
		shadowOf(info).setInetAddress(InetAddress.getByName("198.18.0.1"));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x010012C6;
		dhcp.netmask = 0x00FFFFFF;
		dhcp.gateway = 0x020012C6;
		shadowOf(wifi).setDhcpInfo(dhcp);
		// The scanned network uses the SSID the plug is restored to, so the plug's router shows up
		// as in range.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "02:18:00:00:00:01", "[WPA2-PSK-CCMP]", -40, 2437)));
	}

	@After
	public void plugAsStarted() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Threads whose class name starts with the activity's name are its nested or anonymous
			// thread classes; each is given up to 30 seconds to end.
			if (t.getClass().getName().startsWith(DiagnosisActivity.class.getName())) {
				t.join(30000);
			}
		}
		restorePlug();
	}

	@Test
	public void linkedPlugEndsWithNoFaultAndStoresTheResult() {
		diagnosis();
		assertEquals(app.getString(R.string.diagnosis_page_state_1_tv_2_1), text(R.id.diagnosis_page_state_1_tv));
		assertEquals(0, list(R.id.diagnosis_page_result_error_content_lv).getCount());
		// With the plug linked, all ten result values come out, in display order.
		assertEquals(Arrays.asList("010000000001", "\"AP_010000000001\"", "198.18.0.2", "02:18:00:00:00:02",
				"Through the router", "HomeNet", "60%", "a2:00:00:00:00:02", "198.18.0.2", "Reachable"),
				((AllAdapter) list(R.id.diagnosis_page_result_all_content_lv).getAdapter()).getRightList());
		assertEquals("HomeNet", new DBManager(app).queryResultBean().getWifiSsid());
		// The stored encryption "WPA2PSK-AES" is derived from the "WPA2PSK,AES" part of the key
		// that restorePlug sets.
		assertEquals("WPA2PSK-AES", new DBManager(app).queryUserWifiInfo().getEncryption());
	}

	@Test
	public void routerLinkDownIsAFaultWhoseHelpPageOpensFromTheList() throws Exception {
		// With a wrong router key, the plug cannot join the router, which yields exactly one
		// fault.
		plug("AT+WSKEY=WPA2PSK,AES,wrongkey");
		diagnosis();
		ListView errors = list(R.id.diagnosis_page_result_error_content_lv);
		assertEquals(1, errors.getCount());
		// Passing a null view clicks position 0 through the item-click listener alone.
		errors.performItemClick(null, 0, 0);
		assertEquals(InvertorWifiConnectErrorActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void accessPointOnlyPlugReportsItsModeAsAFault() throws Exception {
		plug("AT+WMODE=AP");
		diagnosis();
		assertEquals(app.getString(R.string.diagnosis_page_result_guzhang_ap_tv),
				((ErrorAdapter) list(R.id.diagnosis_page_result_error_content_lv).getAdapter()).getUpList().get(0));
		// Index 4 holds "Through the router" in the linked case; in access-point mode it shows the
		// disabled text.
		assertEquals(app.getString(R.string.diagnosis_page_result_all_lv_content_disable_tv),
				((AllAdapter) list(R.id.diagnosis_page_result_all_content_lv).getAdapter()).getRightList().get(4));
	}

	@Test
	public void cancelStopsTheRunAndStoresWhatWasFound() throws Exception {
		activity = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
		// Waiting for the second state-2 text ensures the cancel hits a run still in progress.
		idleUntil(() -> app.getString(R.string.diagnosis_page_state_2_tv_2).equals(text(R.id.diagnosis_page_state_2_tv)));
		activity.findViewById(R.id.diagnosis_page_cancel_btn).performClick();
		assertEquals(app.getString(R.string.diagnosis_page_state_1_tv_3), text(R.id.diagnosis_page_state_1_tv));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.diagnosis_page_result_up_btn_ly).getVisibility());
		// Even a cancelled run has already stored the plug's serial number.
		assertEquals("010000000001", new DBManager(app).queryResultBean().getGateWaySn());
		activity.findViewById(R.id.diagnosis_page_send_email_btn).performClick();
		assertEquals(SendEmailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// This leaves the cancelled run's threads time to post late updates, and the idle runs
		// them; the state-2 text must end empty.
		Thread.sleep(4000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(R.id.diagnosis_page_state_2_tv));
	}

	@Test
	public void diagnosisRunAgainAfterCancelIsNotDisturbedByTheCancelledRun() {
		activity = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
		idleUntil(() -> app.getString(R.string.diagnosis_page_state_2_tv_2).equals(text(R.id.diagnosis_page_state_2_tv)));
		activity.findViewById(R.id.diagnosis_page_cancel_btn).performClick();
		// Starting again right after the cancel checks that the new run still reaches the no-fault
		// result.
		activity.findViewById(R.id.diagnosis_page_re_diagnosis_btn).performClick();
		idleUntil(() -> activity.findViewById(R.id.diagnosis_page_result_ly).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.diagnosis_page_state_1_tv_2_1), text(R.id.diagnosis_page_state_1_tv));
	}

	private void diagnosis() {
		activity = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
		idleUntil(() -> activity.findViewById(R.id.diagnosis_page_result_ly).getVisibility() == View.VISIBLE);
	}

	private void idleUntil(BooleanSupplier done) {
		// After the 60-second deadline, the assertTrue turns a timeout into a failure rather than
		// letting the test go on.
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// Interruption is rethrown unchecked because this helper declares no exceptions.
				throw new IllegalStateException(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	private static void restorePlug() throws Exception {
		plug("AT+WMODE=STA");
		plug("AT+WSSSID=HomeNet");
		plug("AT+WSKEY=WPA2PSK,AES,secret123");
	}

	/** One AT command to the plug through its own UDP protocol; its "+ok" goes to port 48899. */
	private static void plug(String command) throws Exception {
		// The trailing newline ends the command.
		byte[] data = (command + "\n").getBytes("UTF-8");
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(data, data.length,
					InetAddress.getByName(System.getProperty("plug.ap.address")), 48899));
		}
		// Commands sent back to back are spaced by 100 ms.
		Thread.sleep(100);
	}
}
