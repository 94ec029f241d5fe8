/*
 * Drives MainActivity under Robolectric against accounts and plugs created through TestCloud, and
 * checks what the device list draws for each plug. Each test logs in and creates its plugs before
 * building the activity. The list fills asynchronously, so every check first polls with
 * TestCloud.waitFor. The row helpers look up the ListView again on every call, so a reload between
 * polls is picked up rather than reading stale views.
 */
package com.yz.rc.device.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.TestCloud;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.http.HttpDeviceList;
import com.yz.rc.user.http.HttpLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	/**
	 * getChildAt indexes the laid-out child views, not adapter positions, and returns null before
	 * layout or past the last row.
	 */
	private View row(int i) {
		return ((ListView) main.findViewById(R.id.device_lv)).getChildAt(i);
	}

	private String text(int i, int id) {
		return ((TextView) row(i).findViewById(id)).getText().toString();
	}

	/**
	 * The null checks let this serve as a waitFor condition before the list has rows: it returns
	 * false there instead of throwing.
	 */
	private boolean shown(int i, int id) {
		return row(i) != null && row(i).findViewById(id) != null && row(i).findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * The shadow records which drawable resource the background was inflated from, so the result
	 * can be compared with R.drawable constants.
	 */
	private int background(int i, int id) {
		return shadowOf(row(i).findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void listShowsEachPlugsStatePowerAndTask() throws Exception {
		// account[0] and account[1] are later passed to HttpLogin.login as name and password, and
		// account[2] is sent as the uid.
		String[] account = TestCloud.login(app);
		// The assertions below expect row 0 online and off, row 1 offline, and row 2 on at 12.5 W,
		// so rows are expected in the order the plugs are created here.
		String sn = TestCloud.plug(app, "1", "0", "0");
		TestCloud.plug(app, "0", "0", "0");
		TestCloud.plug(app, "1", "1", "12.5");
		// This gives the first plug an active task at 08:00 repeating on all seven days, which the
		// row shows as "08:00" plus the every-day text; %2B is the encoded '+' of the +00:00 time
		// zone.
		TestCloud.get(app, "add_item_super_task?uid=" + account[2] + "&sn=" + sn
				+ "&type=1&task_name=Default%20name&status=1&task_time=08:00&repeat_date=1111111&time_zone=%2B00:00");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Row 2 is the last of three, so once its name shows, all rows exist.
		TestCloud.waitFor(() -> shown(2, R.id.name_tv));
		// online and off: its switch, and its task
		assertTrue(shown(0, R.id.state_ib) && row(0).findViewById(R.id.state_ib).isEnabled());
		assertEquals(R.drawable.device_off, background(0, R.id.state_ib));
		assertEquals(app.getString(R.string.device_lv_adapter_label_status_open), text(0, R.id.isopen_tv));
		// The owner's name is drawn after a leading comma.
		assertEquals("," + account[0], text(0, R.id.from_tv));
		assertEquals("08:00" + app.getString(R.string.common_everyday), text(0, R.id.task_tv));
		// offline: a switch that takes no taps
		assertFalse(row(1).findViewById(R.id.state_ib).isEnabled());
		assertEquals(R.drawable.device_enable, background(1, R.id.state_ib));
		// on and drawing power: its power in place of the switch
		assertTrue(shown(2, R.id.power_rl) && !shown(2, R.id.state_ib));
		assertEquals("12.5W", text(2, R.id.power_tv));
		assertEquals(R.drawable.p1, background(2, R.id.power_iv));
	}

	@Test
	public void tappingAPlugSwitchesItAndReloads() throws Exception {
		TestCloud.login(app);
		// After the tap, the power is shown with one decimal ("40.0W") even though "40" was given.
		// The second tap, on the power area, switches the plug back off.
		TestCloud.plug(app, "1", "0", "40");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestCloud.waitFor(() -> shown(0, R.id.state_ib));
		row(0).findViewById(R.id.state_ib).performClick();
		TestCloud.waitFor(() -> shown(0, R.id.power_rl));
		assertEquals("40.0W", text(0, R.id.power_tv));
		row(0).findViewById(R.id.power_rl).performClick();
		TestCloud.waitFor(() -> shown(0, R.id.state_ib));
		assertEquals(R.drawable.device_off, background(0, R.id.state_ib));
	}

	@Test
	public void refusedSessionShowsTheNoticeWhoseReloginStoresANewSession() throws Exception {
		String[] account = TestCloud.login(app);
		TestCloud.plug(app, "1", "0", "0");
		// Logging the same account in again gives it a newer session, so the token that the
		// activity starts with is refused.
		new HttpLogin(app).login(account[0], account[1], "elsewhere");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestCloud.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.other_login_handler_msg1), shadowOf(notice).getTitle());
		// The positive button logs in again; the success toast marks that the new session has been
		// stored.
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestCloud.waitFor(() -> app.getString(R.string.common_login_success).equals(ShadowToast.getTextOfLatestToast()));
		UserPreference userP = UserPreference.initInstance(app);
		// the new session is the current one: the account's plug, where a refused one gives the error marker
		assertEquals(1, new HttpDeviceList(app).getList(userP.getUserId(), userP.getUserToken(), "1").size());
		// and the device page reloads with it
		TestCloud.waitFor(() -> shown(0, R.id.name_tv));
	}
}
