package com.yz.rc.more.activity;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.more.http.HttpGetEupAndDown;
import com.yz.rc.more.http.HttpModifyEupDown;
import com.yz.rc.user.http.HttpRegist;
import com.yz.rc.user.http.UserResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "more" pages against the shared cloud stand-in; each test registers its own account. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final UserPreference prefs = UserPreference.initInstance(app);
	private String name;

	@Before
	public void register() throws Exception {
		name = "u" + System.nanoTime();
		UserResult r = new HttpRegist(app).regist(name, "secret1", name + "@mail.example", "8", "p");
		prefs.setUserId(r.getUid());
		prefs.setUserToken(r.getToken());
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 500);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void awaitToast(int text) throws InterruptedException {
		await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tariffIsReadChangedAndRefusedForAStaleSession() throws Exception {
		HttpGetEupAndDown get = new HttpGetEupAndDown(app);
		EupDown tariff = get.getE(prefs.getUserId(), prefs.getUserToken());
		assertEquals("0.25", tariff.getUpPrice());
		tariff.setUpPrice("0.40");
		tariff.setState("1");
		assertEquals("1", new HttpModifyEupDown(app).modifyEupDown(prefs.getUserId(), prefs.getUserToken(), tariff));
		EupDown back = get.getE(prefs.getUserId(), prefs.getUserToken());
		assertEquals("0.40", back.getUpPrice());
		assertEquals("1", back.getState());
		assertEquals("1", get.getE(prefs.getUserId(), "stale").getIsError());
	}

	@Test
	public void currencyUnitIsStoredOnlyWhenTheCloudTakesIt() throws Exception {
		UnitSetActivity page = Robolectric.buildActivity(UnitSetActivity.class).setup().get();
		page.cbUnitSetDone(null);
		awaitToast(R.string.common_unit_set_error);
		assertEquals("", prefs.getCountry());

		ListView lv = (ListView) page.findViewById(R.id.more_unit_set_lv);
		for (int i = 0; i < lv.getCount(); i++) {
			TextView unit = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.more_coset_unit_lv_item_tv_unit);
			if ("€".equals(unit.getText().toString())) {
				lv.performItemClick(null, i, 0);
			}
		}
		page.cbUnitSetDone(null);
		awaitToast(R.string.common_unit_set_ok);
		assertEquals("€", prefs.getCurrencyUnit());
		assertEquals("GR", prefs.getCountry());
		assertEquals("GR", new HttpGetEupAndDown(app).getE(prefs.getUserId(), prefs.getUserToken()).getCountry());
	}
}
