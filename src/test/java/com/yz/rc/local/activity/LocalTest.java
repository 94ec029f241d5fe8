/*
 * Covers two ways of reaching a plug without the cloud: LocalHelpActivity joins the plug's own
 * access point, and SwitchUdpthread switches a plug on the LAN. Robolectric's WifiManager shadow
 * plays the phone. open sets the scan results, taps the local button on MainActivity, and builds
 * the help page from the intent that tap started. joinWhenAdded plays the host: it waits until the
 * app adds the network with a given key, then sets the connection info to that access point. A
 * password that worked is kept per SSID in UserPreference and used again without asking.
 */
package com.yz.rc.local.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.elvinex.maginon.R;
import com.yz.rc.TestCloud;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.AddPlugTest;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.diagnosis.activity.DiagnosisActivity;
import com.yz.rc.util.WifiUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reaching a plug without the cloud: joining its own access point from the local help page, and
 * switching it on the LAN (plug stand-in at 198.18.0.2; run under flock /tmp/udp.lock). A LAN scan
 * finding the plug is AddPlugTest's router way.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTest {
	private static final String AP = "Reco_010000000001";
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

	/** Each test's app is a new process: WifiUtils (a singleton) must not keep an earlier one's WifiManager. */
	@Before
	public void freshProcess() {
		// The field is set by name, so renaming it in WifiUtils breaks this reset.
		ReflectionHelpers.setStaticField(WifiUtils.class, "mInstance", null);
	}

	/** The local help page, opened from the main screen, once its search has listed the networks in range. */
	private Activity open(String... ssids) throws Exception {
		List<ScanResult> results = new ArrayList<>();
		for (String ssid : ssids) {
			results.add(ShadowScanResult.newInstance(ssid, "02:18:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", 2437, -40));
		}
		shadowOf(wm).setScanResults(results);
		Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.local_btn).performClick();
		// Building from the started intent gives the help page the extras MainActivity sent.
		Activity help = Robolectric.buildActivity(LocalHelpActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// The loading view goes away once the search has listed the networks in range.
		TestCloud.waitFor(() -> help.findViewById(R.id.load_rl).getVisibility() == View.GONE);
		return help;
	}

	/** The host's part: once the app has added the network with this key, the phone is on it. */
	private void joinWhenAdded(String key) throws Exception {
		TestCloud.waitFor(() -> {
			for (WifiConfiguration c : wm.getConfiguredNetworks()) {
				// WifiConfiguration holds SSID and preSharedKey in double quotes, hence the added
				// quotes.
				if (("\"" + AP + "\"").equals(c.SSID) && ("\"" + key + "\"").equals(c.preSharedKey)) return true;
			}
			return false;
		});
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(AP);
		shadowOf(info).setInetAddress(InetAddress.getByName("198.18.0.1"));
		shadowOf(wm).setConnectionInfo(info);
	}

	@Test
	public void typedPasswordJoinsThePlugApAndIsUsedOnTheNextJoin() throws Exception {
		Activity help = open("HomeNet", AP);
		// Position 0 is the list header, so position 1 is the first listed access point, here the
		// plug's.
		shadowOf((ListView) help.findViewById(R.id.xListView)).performItemClick(1);
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.config_page_net_msg_pwd_et)).setText("12345678");
		pop.findViewById(R.id.config_page_net_msg_ok_btn).performClick();
		joinWhenAdded("12345678");
		TestCloud.waitFor(help::isFinishing);
		assertEquals(app.getString(R.string.local_help_success), ShadowToast.getTextOfLatestToast());
		assertEquals("12345678", UserPreference.initInstance(app).getPwdBySsid(AP));

		// Removing the stored networks and dropping the connection forces the second join to add
		// the network again, this time with the saved password.
		for (WifiConfiguration c : wm.getConfiguredNetworks()) wm.removeNetwork(c.networkId);
		shadowOf(wm).setConnectionInfo(ShadowWifiInfo.newInstance()); // off the plug's AP again
		Activity again = open(AP);
		shadowOf((ListView) again.findViewById(R.id.xListView)).performItemClick(1);
		// The latest popup is still the first one; it not showing means no new prompt was opened.
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing()); // no password asked
		joinWhenAdded("12345678");
		TestCloud.waitFor(again::isFinishing);
	}

	@Test
	public void wrongPasswordLeavesThePhoneOnItsOwnWifiAndIsNotKept() throws Exception {
		// The phone starts on its home network, which it must still be on after the failed join.
		WifiInfo home = ShadowWifiInfo.newInstance();
		shadowOf(home).setSSID("HomeNet");
		shadowOf(home).setInetAddress(InetAddress.getByName("198.18.0.1"));
		shadowOf(wm).setConnectionInfo(home);
		Activity help = open("HomeNet", AP);
		shadowOf((ListView) help.findViewById(R.id.xListView)).performItemClick(1);
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.config_page_net_msg_pwd_et)).setText("wrongpw1");
		pop.findViewById(R.id.config_page_net_msg_ok_btn).performClick();
		// This gives the app's join attempt time to give up, since the connection never switches
		// to the access point.
		Thread.sleep(8000);
		TestCloud.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.local_help_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(help.isFinishing());
		assertFalse("wrongpw1".equals(UserPreference.initInstance(app).getPwdBySsid(AP)));
	}

	@Test
	public void noPlugApInRangeListsNothingAndLeadsToTheDiagnosis() throws Exception {
		// None of these SSIDs is listed; the wrapped adapter's count leaves out the header.
		Activity help = open("HomeNet", "Rec", "rec_010000000001");
		ListView list = (ListView) help.findViewById(R.id.xListView);
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		help.findViewById(R.id.diagnosis_btn).performClick(); // the way on from here
		assertEquals(DiagnosisActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void switchUdpthreadSwitchesThePlugOnAndOff() throws Exception {
		// found[0] is the plug's address and found[4] its on state.
		String[] found = AddPlugTest.plug("YZ-RECOSCAN").split(","); // ip,mac,sn,online,poweron,power
		List<String> acks = new Vector<>();
		SwitchUdpthread sw = new SwitchUdpthread(acks, found[0], "0");
		try {
			// The first state is the opposite of the current one and the second restores it; for
			// example, found[4] "1" gives "0" then "1".
			for (String state : new String[] { "1".equals(found[4]) ? "0" : "1", found[4] }) { // and back
				assertTrue(sw.ConnectSocket());
				assertTrue(sw.isConnected());
				sw.sendDataOk(); // no on/off sent yet on this socket pair
				// n is fixed before the send so the wait ends on exactly one more acknowledgement.
				int n = acks.size() + 1;
				if ("1".equals(state)) sw.sendDataOn(); else sw.sendDataOff();
				TestCloud.waitFor(() -> acks.size() == n);
				sw.DisConnectSocket();
				assertFalse(sw.isConnected());
				// A fresh scan confirms that the plug itself now reports the new state.
				assertEquals(state, AddPlugTest.plug("YZ-RECOSCAN").split(",")[4]);
			}
		} finally {
			sw.DisConnectSocket();
			// Even after a failure, the plug is set back to the state it was found in.
			AddPlugTest.plug("AT+YZSWITCH=1," + ("1".equals(found[4]) ? "ON" : "OFF") + ",0");
		}
	}
}
