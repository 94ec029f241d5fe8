/*
 * Calls the Http* device classes directly against the local cloud server. Every test gets its own
 * account and plug from the @Before method. Setup order matters: the plug reports itself with KEY
 * before the bind, and the bind must answer "1". Each test pairs write calls with read calls and
 * checks that the reads return what was written. A "stale" token is expected to give an entry
 * carrying the error marker "2" rather than an empty result.
 */
package com.yz.rc.device.http;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.Energy;
import com.yz.rc.device.activity.Log;
import com.yz.rc.device.activity.LogLvAdapter;
import com.yz.rc.device.activity.Power;
import com.yz.rc.device.activity.Setting;
import com.yz.rc.device.util.GetListMax;
import com.yz.rc.task.activity.Task;
import com.yz.rc.user.http.HttpRegist;
import com.yz.rc.user.http.UserResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The device calls against the cloud stand-in: each test has its own account owning its own plug. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCallsTest {
	/**
	 * The same key is sent when the plug reports itself, when it is bound and when it is unbound.
	 */
	private static final String KEY = "12345678";
	private final Context app = RuntimeEnvironment.getApplication();
	private String name, uid, token, sn;

	@Before
	public void accountWithPlug() throws Exception {
		// nanoTime keeps account names and serial numbers distinct across tests and runs that
		// share one server.
		name = "u" + System.nanoTime();
		UserResult me = register(name);
		uid = me.getUid();
		token = me.getToken();
		sn = "s" + System.nanoTime();
		// The reported power of 50 and poweron 1 are what the power test later reads back as
		// "50.0".
		report("&key=" + KEY + "&power=50&poweron=1");
		assertEquals("1", new HttpBind(app).bind(uid, sn, KEY, token));
	}

	private UserResult register(String user) throws Exception {
		return new HttpRegist(app).regist(user, "secret", "", "+00:00", "");
	}

	/** What the plug reports of itself; the answer holds the state the cloud keeps for it. */
	private String report(String query) throws Exception {
		// try-with-resources closes the stream, and the whole answer body is decoded as UTF-8.
		try (InputStream in = new URL("http://127.0.0.1:8090/dev_report?sn=" + sn + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tasksAreAddedListedChangedSwitchedAndDeleted() throws Exception {
		assertEquals("1", new HttpAddSuperTask(app).addSuperTask(uid, sn, "1", "Night light", "1", "18:30", "", "",
				"", "", "1111100", "+08:00", "1", "", "GMT+08:00 Beijing", token));
		Task t = new HttpGetTask(app).getTaskList(uid, sn, token).get(0);
		assertEquals("Night light", t.getTaskName());
		assertEquals("+08:00", t.getTimeZone());
		assertEquals("Plug", t.getObject());

		assertEquals("1", new HttpModifyTask(app).modifyItem(uid, sn, t.getTaskId(), "1", "Lamp off", "0", "23:00",
				"", "", "", "", "0000011", "1", "", "-05:00", "GMT-05:00 New York", token));
		// This sends "0" to switch the task, after modifyItem has sent its own fields.
		assertEquals("1", new HttpSwitchTask(app).change(uid, sn, t.getTaskId(), "0", token));
		t = new HttpGetTask(app).getTaskList(uid, sn, token).get(0);
		// Joining five fields into one string makes a failure show all of them at once.
		assertEquals("Lamp off 0 23:00 GMT-05:00 New York 0", t.getTaskName() + " " + t.getState() + " "
				+ t.getTaskTime() + " " + t.getTimeZoneDesc() + " " + t.getIsActive());

		assertEquals("1", new HttpDeleteTask(app).delete(uid, sn, t.getTaskId(), token));
		assertTrue(new HttpGetTask(app).getTaskList(uid, sn, token).isEmpty());
		// After the delete, the list with the right token is empty, while a stale token yields one
		// entry marked "2", so empty and refused stay distinguishable.
		assertEquals("2", new HttpGetTask(app).getTaskList(uid, sn, "stale").get(0).getIsErrData());
	}

	@Test
	public void logListShowsThroughItsAdapterInLocalTimeAndDeletes() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// A half-hour offset makes a wrong time conversion visible. The finally block restores the
		// zone, so later tests in the same JVM are unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
		try {
			assertEquals("1", new HttpSwitch(app).change(uid, sn, token, "1"));
			List<Log> logs = new HttpGetLog(app).getLog(uid, sn, token);
			// The log time is parsed in the default zone. Being within 120000 ms of now shows it
			// was shown in local time; an error of 5.5 hours would fail this.
			long logged = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(logs.get(0).getTime()).getTime();
			assertTrue(Math.abs(logged - System.currentTimeMillis()) < 120000);

			// A null convertView and a null parent make the adapter inflate a new row.
			View row = new LogLvAdapter(app, logs).getView(0, null, null);
			assertEquals("Switched On Success By " + name, text(row, R.id.type_tv) + " " + text(row, R.id.status_tv)
					+ " " + text(row, R.id.result_tv) + " " + text(row, R.id.from_tv));
			assertTrue(text(row, R.id.time_tv).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d"));

			assertEquals("1", new HttpDeleteLog(app).delete(uid, sn, logs.get(0).getId(), token));
			assertTrue(new HttpGetLog(app).getLog(uid, sn, token).isEmpty());
			// For an unknown serial number, the adapter still returns a view at position 0, but
			// one without type_tv.
			assertNull(new LogLvAdapter(app, new HttpGetLog(app).getLog(uid, "x" + sn, token)).getView(0, null, null)
					.findViewById(R.id.type_tv));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void powerAndEnergyHistoriesGiveTheirMaxima() throws Exception {
		// The first power entry carries the 50 reported in setup, and its first point is at 00:00.
		Power today = new HttpGetItemPower(app).getPower(uid, token, sn, "+00:00", "0").get(0);
		assertEquals("50.0", today.getCurrPower());
		assertEquals("00:00", today.getpPoint().get(0).getpTime());
		assertEquals(50.0, new GetListMax().CalculationMax(today.getpPoint()), 0);
		assertEquals("$", UserPreference.initInstance(app).getCurrencyUnit());

		List<Energy> week = new HttpGetItemPower(app).getEnergy(uid, token, sn, "+00:00", "1", "");
		assertEquals(7, week.size());
		// The weekly list has seven entries, and the tolerance absorbs floating-point error in the
		// maximum.
		assertEquals(1.2, new GetListMax().CalculationMaxEnergy(week), 1e-9);
		assertEquals("2", new HttpGetItemPower(app).getPower(uid, "stale", sn, "+00:00", "0").get(0).getIsErr());
	}

	@Test
	public void settingsAreReadChangedAndClosedAndUsersAuthorised() throws Exception {
		Setting s = new HttpGetItemSet(app).getSettings(uid, sn, token);
		// The binding account is admin ("1") and starts with isBefore "0".
		assertEquals("1 0", s.getIsAdmin() + " " + s.getIsBefore());
		s.setIsBefore("1");
		s.setBeforeTime("30");
		s.setIsOffLine("1");
		assertEquals("1", new HttpModifyItemSetting(app).modifySetting(uid, sn, s, token));
		assertEquals("1", new HttpNotice(app).change(uid, sn, token, "1", ""));
		String friend = "f" + System.nanoTime();
		register(friend);
		assertEquals("1", new HttpAddUser(app).addUser(uid, sn, friend, token));

		s = new HttpGetItemSet(app).getSettings(uid, sn, token);
		// isBefore is expected back as "0" although "1" was sent; beforeTime and isOffLine keep
		// the sent values.
		assertEquals("0 30 1", s.getIsBefore() + " " + s.getBeforeTime() + " " + s.getIsOffLine());
		assertEquals(List.of(friend), s.getUserName());
		assertEquals("1", new HttpDeleteUser(app).delete(uid, sn, friend, token));
		assertTrue(new HttpGetItemSet(app).getSettings(uid, sn, token).getUserName().isEmpty());
	}

	@Test
	public void unbindFreesThePlugForAnotherAccount() throws Exception {
		UserResult other = register("o" + System.nanoTime());
		// "23" is the answer when another account tries to bind a plug that is already bound. Once
		// the owner unbinds with the same key, that bind answers "1".
		assertEquals("23", new HttpBind(app).bind(other.getUid(), sn, KEY, other.getToken()));
		assertEquals("1", new HttpDeleteDevice(app).unbind(uid, sn, token, KEY));
		assertEquals("1", new HttpBind(app).bind(other.getUid(), sn, KEY, other.getToken()));
	}

	@Test
	public void voiceCommandSwitchesThePlugOff() throws Exception {
		assertEquals("1", new HttpVoiceSwitch(app).change(uid, token, "turn the plug off"));
		// An empty query reports nothing new and returns the stored state, whose poweron must now
		// be "0".
		assertTrue(report("").contains("\"poweron\":\"0\""));
	}
}
