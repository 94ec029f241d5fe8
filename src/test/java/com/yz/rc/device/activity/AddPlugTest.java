/*
 * Tests adding a plug both by serial against the local cloud server and onto Wi-Fi against a plug
 * answering UDP on port 48899. phoneOnHomeWifi sets up the Wi-Fi shadows before every test, login
 * stores a new session, and plug() sends one protocol command to the shared plug and waits for its
 * reply. Screens are built from the intents taken off the application's queue, through next and
 * nextStarted. Tests that change the plug restore it in finally through plugOnHomeNet, so the next
 * test finds the same plug state.
 */
package com.yz.rc.device.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.config.activity.WifiBean;
import com.yz.rc.device.http.HttpGetConfigDevice;
import com.yz.rc.user.http.HttpRegist;
import com.yz.rc.user.http.UserResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a plug: by serial against the cloud stand-in, and bringing it onto the home Wi-Fi (router
 * way, AP way) against the plug stand-in at 198.18.0.2. Run under flock /tmp/udp.lock: these bind
 * UDP 48899 and change the shared plug, which each test leaves on HomeNet, WPA2PSK,AES,secret123, STA.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPlugTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One preference instance is shared by the tests, which seed values the app reads and check
	 * values it stores.
	 */
	private final UserPreference userP = UserPreference.initInstance(app);

	/** The phone on the home Wi-Fi, at its end of the namespace, with the plug's AP in range. */
	@Before
	public void phoneOnHomeWifi() throws Exception {
		// Runs before every test, so each starts connected to HomeNet, the router in the scan
		// list.
		join("HomeNet");
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x010012C6; // 198.18.0.1, first octet lowest
		dhcp.netmask = 0x00FFFFFF;
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The app reads the phone's address and netmask from this DhcpInfo.
		shadowOf(wm).setDhcpInfo(dhcp);
		// Two networks are in range: the home router and one plug AP with a stronger signal.
		shadowOf(wm).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "02:18:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", 2412, -50),
				ShadowScanResult.newInstance("Reco_010000000001", "02:18:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", 2437, -40)));
	}

	private void join(String ssid) throws Exception {
		// Only the SSID changes between joins: BSSID and address stay the same, so joining the
		// plug's AP keeps the phone at its own end of the network.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("02:18:00:00:00:01");
		shadowOf(info).setInetAddress(InetAddress.getByName("198.18.0.1"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	private void login() throws Exception {
		String name = "u" + System.nanoTime();
		// This stores only uid and token, which is all the add and config screens read from the
		// session.
		UserResult u = new HttpRegist(app).regist(name, "pw123456", name + "@example.com", "8", "");
		userP.setUserId(u.getUid());
		userP.setUserToken(u.getToken());
	}

	private static boolean waitFor(long ms, BooleanSupplier done) throws InterruptedException {
		// Waits by wall clock and idles the main looper each round, with the sleep in the loop's
		// update so the first check comes at once; on timeout it returns false for the caller to
		// assert or ignore.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(100)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private Activity next() throws Exception {
		Intent i = shadowOf(app).getNextStartedActivity();
		// Assumes an activity was started, takes its intent off the queue and builds it with that
		// intent.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** The simple name of the activity started next, or null. */
	private String nextStarted() {
		Intent i = shadowOf(app).getNextStartedActivity();
		// The greedy pattern removes everything up to the last dot:
		// "com.yz.rc.config.activity.ConfigRouter1" becomes "ConfigRouter1".
		return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	/** The plug's reply to one command of its own protocol (replies come to port 48899). */
	public static String plug(String cmd) throws Exception {
		DatagramSocket s = null;
		// Binding is retried every 100 ms; the 52nd failure, after about 5 s, is thrown.
		for (int i = 0; s == null; i++) {
			try {
				s = new DatagramSocket(48899);
			} catch (SocketException busy) { // the app's LAN scan may still hold it
				if (i > 50) throw busy;
				Thread.sleep(100);
			}
		}
		try {
			// A 2 s receive timeout makes a silent plug fail the test instead of hanging it.
			s.setSoTimeout(2000);
			byte[] b = cmd.getBytes("UTF-8");
			// The command leaves from port 48899 because the plug answers to that port.
			s.send(new DatagramPacket(b, b.length, InetAddress.getByName("198.18.0.2"), 48899));
			// Replies are read into 512 bytes; any longer datagram is cut to fit.
			DatagramPacket in = new DatagramPacket(new byte[512], 512);
			s.receive(in);
			return new String(in.getData(), 0, in.getLength(), "UTF-8");
		} finally {
			// Closing the socket frees port 48899 for the app's next scan or the next command.
			s.close();
		}
	}

	private static void plugOnHomeNet() throws Exception {
		// Each command waits for its reply, so the three settings reach the plug in this order.
		plug("AT+WSSSID=HomeNet");
		plug("AT+WSKEY=WPA2PSK,AES,secret123");
		plug("AT+WMODE=STA");
	}

	private String addBySerial(String key) throws Exception {
		login();
		// "01" plus ten zero-padded digits, always 12 characters: a remainder of 42 gives
		// "010000000042".
		String sn = String.format("01%010d", System.nanoTime() % 10000000000L);
		// The plug reports itself with key "k" + sn before the bind, which checks the typed device
		// password against that key; opening and closing the stream just sends the GET.
		new URL(app.getString(R.string.api_common_url) + "dev_report?sn=" + sn + "&key=k" + sn).openStream().close();
		// Main screen, then add, then manual input: each click queues the next screen, which next
		// builds.
		Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.add_btn).performClick();
		next().findViewById(R.id.hand_input_ly).performClick();
		Activity input = next();
		((EditText) input.findViewById(R.id.sn_et)).setText(sn);
		((EditText) input.findViewById(R.id.pwd_et)).setText(key == null ? "k" + sn : key);
		input.findViewById(R.id.ok_tv).performClick();
		// Waits up to 10 s for the result dialog; a CustomDialog shown in the meantime does not
		// count.
		assertTrue(waitFor(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof CustomDialog)));
		return sn;
	}

	@Test
	public void serialBindsThePlugNamesItAndLeadsToTheRouterWay() throws Exception {
		String sn = addBySerial(null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.capture_activity_title1), shadowOf(d).getTitle());
		// The bound plug is listed by the cloud under the name "Plug".
		assertEquals("Plug", new HttpGetConfigDevice(app).getList(userP.getUserId(), userP.getUserToken()).get(0).getName());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The idle runs what the positive button posted before the started screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ConfigRouter1", nextStarted());
		// The serial is stored, and IsWhatReco is "0", for the router way that follows.
		assertEquals(sn, userP.getAddSn());
		assertEquals("0", userP.getIsWhatReco());
	}

	@Test
	public void serialWithWrongDevicePasswordIsRefused() throws Exception {
		addBySerial("wrong");
		// The dialog message is wrapped in a newline on each side.
		assertEquals("\n" + app.getString(R.string.hander_input_activity_dialog_device_pwd_error) + "\n",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Each addBySerial call registers a fresh account and serial, so both cases run in one
		// test.
		addBySerial("pass word"); // one the bind request cannot carry
		assertEquals("\n" + app.getString(R.string.common_add_failed) + "\n",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Router setup by type (ConfigRouter0's first type button) with this router password, until its page ends. */
	private Activity routerWayByType(String password) throws Exception {
		// Waits up to 60 s for either the success panel or the not-found panel.
		Activity config = startRouterWayByType(password);
		assertTrue(waitFor(60000, () -> config.findViewById(R.id.ly_success_result).getVisibility() == View.VISIBLE
				|| config.findViewById(R.id.ly_unknow_result).getVisibility() == View.VISIBLE));
		return config;
	}

	/** Router setup by type with this router password, once Connect is tapped. */
	private Activity startRouterWayByType(String password) throws Exception {
		// Router list, then user_tv, then the first type button, then its next page, which leads
		// to the page with the password field.
		Activity list = Robolectric.buildActivity(com.yz.rc.config.activity.ConfigRouter0.class).setup().get();
		list.findViewById(R.id.user_tv).performClick();
		((ViewGroup) list.findViewById(R.id.config_route_zero_ly_by_type)).getChildAt(0).performClick();
		next().findViewById(R.id.next_btn).performClick();
		Activity config = next();
		((EditText) config.findViewById(R.id.pwd)).setText(password);
		// Connect starts the run in the background, so this returns while the run goes on.
		config.findViewById(R.id.connect).performClick();
		return config;
	}

	@Test
	public void closingTheRouterWayStopsItsRun() throws Exception {
		try {
			Activity config = startRouterWayByType("secret123");
			// The page is closed right after Connect.
			config.finish();
			// At one step a second, 11 s passes step 10.
			waitFor(11000, () -> false); // past step 10, where a running page shows its first tip
			// A page still running would show tip3 by now, so another text here shows the run
			// stopped.
			assertTrue(!app.getString(R.string.configroute3_tip3).equals(((TextView) config.findViewById(R.id.tv_tips)).getText().toString()));
		} finally {
			// The run may have changed the plug, so it is put back on HomeNet.
			plugOnHomeNet();
		}
	}

	@Test
	public void routerWaySendsThePasswordAndFindsThePlugByTheMacThatAnswered() throws Exception {
		// The discovery reply is split at commas: field 1 is named in the success toast, and field
		// 2 is stored as the serial in the wrong-password test.
		String[] found = plug("HF-A11ASSISTHREAD").split(",");
		userP.setAddSn(""); // a phone that never added a plug by serial
		plug("AT+WSKEY=WPA2PSK,AES,stale"); // unlinked until SmartConfig brings the password
		try {
			Activity config = routerWayByType("secret123");
			assertEquals(View.VISIBLE, config.findViewById(R.id.ly_success_result).getVisibility());
			// The success toast names field 1 of the discovery reply.
			assertEquals(String.format(app.getString(R.string.tip_device_config_success), found[1]), ShadowToast.getTextOfLatestToast());
			// The plug now holds the password typed on the router page.
			assertEquals("+ok=WPA2PSK,AES,secret123", plug("AT+WSKEY"));
		} finally {
			plugOnHomeNet();
		}
	}

	@Test
	public void wrongRouterPasswordLeavesThePlugOffTheLanAndEndsOnNotFound() throws Exception {
		// With a serial stored, the page looks for that plug; the wrong password keeps it off the
		// network, so the run ends on not found.
		userP.setAddSn(plug("HF-A11ASSISTHREAD").split(",")[2]); // added by serial before
		try {
			Activity config = routerWayByType("wrong123");
			assertEquals(View.VISIBLE, config.findViewById(R.id.ly_unknow_result).getVisibility());
			// The plug still keeps the wrong password it was sent.
			assertEquals("+ok=WPA2PSK,AES,wrong123", plug("AT+WSKEY"));
		} finally {
			plugOnHomeNet();
		}
	}

	@Test
	public void apWayJoinsThePlugAndGivesItTheRouter() throws Exception {
		WifiBean saved = new WifiBean(); // as adding by serial keeps the device password
		saved.setSsid("Reco_010000000001");
		saved.setPwd("12345678");
		// With this password stored for the plug's AP, joining it needs no popup.
		userP.setPwdBySsid(saved);
		// AP mode with an empty SSID and an open key leaves the plug without a router to join.
		plug("AT+WMODE=AP");
		plug("AT+WSSSID=");
		plug("AT+WSKEY=OPEN,NONE");
		try {
			Robolectric.buildActivity(com.yz.rc.config.activity.ConfigHand1.class).setup().get().findViewById(R.id.next_btn).performClick();
			Activity aps = next();
			// Row 1 is the first AP, since XListView's header is row 0.
			shadowOf((ListView) aps.findViewById(R.id.xListView)).performItemClick(1);
			join("Reco_010000000001"); // what Android does after the app's enableNetwork
			// The next button shows once the join succeeds, within 12 s.
			assertTrue(waitFor(12000, () -> aps.findViewById(R.id.next_btn).getVisibility() == View.VISIBLE));
			aps.findViewById(R.id.next_btn).performClick();
			Activity router = next();
			((EditText) router.findViewById(R.id.ssid_et)).setText("HomeNet");
			((EditText) router.findViewById(R.id.pwd_et)).setText("secret123");
			// The router page sends HomeNet and its password to the plug, finishes within 5 s and
			// opens ConfigHand3help2.
			router.findViewById(R.id.ok_btn).performClick();
			assertTrue(waitFor(5000, router::isFinishing));
			assertEquals("ConfigHand3help2", nextStarted());
			assertEquals("+ok=HomeNet", plug("AT+WSSSID"));
			assertEquals("+ok=WPA2PSK,AES,secret123", plug("AT+WSKEY"));
			// The plug reports the router's SSID, key and station mode it was sent.
			assertEquals("+ok=STA", plug("AT+WMODE"));
		} finally {
			plugOnHomeNet();
		}
	}

	/** The plug APs' page with the phone left on its home Wi-Fi: each join it tries ends as failed. */
	@Test
	public void joinThatLeavesThePhoneOnItsOwnWifiFails() throws Exception {
		WifiBean saved = new WifiBean();
		saved.setSsid("Reco_000000000001");
		saved.setPwd("12345678");
		// The first AP has a stored password, the second is secured without one, and the third is
		// open.
		userP.setPwdBySsid(saved);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance(saved.getSsid(), "02:18:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", 2437, -40),
				ShadowScanResult.newInstance("Reco_000000000002", "02:18:00:00:00:04", "[WPA2-PSK-CCMP][ESS]", 2437, -50),
				ShadowScanResult.newInstance("Reco_000000000003", "02:18:00:00:00:05", "[ESS]", 2437, -60)));
		Robolectric.buildActivity(com.yz.rc.config.activity.ConfigHand1.class).setup().get().findViewById(R.id.next_btn).performClick();
		Activity aps = next();
		TextView state = (TextView) aps.findViewById(R.id.connecting_tv);
		// Each of the three rows is tried in turn, rows 1 to 3 after the header.
		for (int row = 1; row <= 3; row++) {
			shadowOf((ListView) aps.findViewById(R.id.xListView)).performItemClick(row);
			if (row == 2) { // no saved password: typed in the popup
				// The second AP has no stored password, so its popup asks for one.
				View pop = shadowOf(app).getLatestPopupWindow().getContentView();
				((EditText) pop.findViewById(R.id.config_page_net_msg_pwd_et)).setText("87654321");
				pop.findViewById(R.id.config_page_net_msg_ok_btn).performClick();
			}
			shadowOf(Looper.getMainLooper()).idle();
			// While joining, the state shows the AP's SSID: row 3 gives "Reco_000000000003".
			assertEquals("Reco_00000000000" + row, state.getText().toString());
			// join is never called, so the phone stays on HomeNet and each try ends on the failure
			// text within 30 s.
			assertTrue(waitFor(30000, () -> app.getString(R.string.config_method_3_tv_1).equals(state.getText().toString())));
			assertTrue(aps.findViewById(R.id.next_btn).getVisibility() != View.VISIBLE);
		}
	}

	@Test
	public void plugThatDoesNotAnswerLeadsToTheTroublePage() throws Exception {
		// The app reads the plug's AP address from this property; nothing answers at the one set
		// here.
		System.setProperty("plug.ap.address", "198.18.0.3"); // no one there
		try {
			Activity router = Robolectric.buildActivity(com.yz.rc.config.activity.ConfigHand3.class).setup().get();
			((EditText) router.findViewById(R.id.ssid_et)).setText("HomeNet");
			router.findViewById(R.id.ok_btn).performClick();
			String[] started = new String[1];
			// nextStarted takes the intent off the queue, so the lambda keeps the name it read in
			// a one-element array.
			assertTrue(waitFor(8000, () -> (started[0] = nextStarted()) != null));
			assertEquals("ConfigHand3help1", started[0]);
			// The router page stays open under the trouble page.
			assertTrue(!router.isFinishing());
		} finally {
			// The property is shared by the whole JVM, so it is set back for the tests that
			// follow.
			System.setProperty("plug.ap.address", "198.18.0.2");
		}
	}
}
