/*
 * Tests the app's start path with Robolectric: the device id kept by the application, the splash
 * delay, and how WhichLogin chooses between the guide, the login screen and the main screen. Each
 * test reads started activities from the application's shadow through nextStarted. The tests rely
 * on preferences starting empty in each test, which decides where WhichLogin sends a first-time
 * user.
 */
package com.yz.rc.appstart;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.elvinex.maginon.R;
import com.yz.rc.application.MyApplication;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.first.viewpage.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Robolectric builds the manifest's application afresh for each test, so stored preferences
	 * start empty.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private String nextStarted() {
		Intent next = shadowOf(app).getNextStartedActivity();
		// Reading the intent removes it from the queue; null means nothing was started.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void applicationStoresOneDeviceIdAndReusesIt() {
		assertTrue(app instanceof MyApplication);
		String id = UserPreference.initInstance(app).getDeviceId();
		// A fresh id is 32 characters long.
		assertEquals(32, id.length());
		// A second onCreate models another app start; the same id afterwards shows it is stored,
		// not made again.
		app.onCreate();
		assertEquals(id, UserPreference.initInstance(app).getDeviceId());
	}

	@Test
	public void splashOpensWhichLoginAfterThreeSeconds() {
		Appstart splash = Robolectric.buildActivity(Appstart.class).setup().get();
		// At 2900 ms nothing has started yet, and 100 ms more reaches 3000 ms, so the delay lies
		// between 2.9 and 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(WhichLogin.class.getName(), nextStarted());
		// The splash finishes itself, so Back does not return to it.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void firstTimeUserLandsOnGuideWhoseStartButtonStoresFirstUse() {
		// With empty preferences, first use is not yet marked, which sends the user to the guide.
		Robolectric.buildActivity(WhichLogin.class).setup();
		// No looper time is run, so WhichLogin decides during setup.
		assertEquals(GuideActivity.class.getName(), nextStarted());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.contentPager)).setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.start_ib).performClick();
		// "0" marks first use as done, which keeps the guide from showing again.
		assertEquals("0", UserPreference.initInstance(app).getIsFirstUse());
		assertEquals(WhichLogin.class.getName(), nextStarted());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void afterTheGuideAStoredSessionOpensTheMainScreenElseTheLogin() {
		UserPreference userP = UserPreference.initInstance(app);
		// With first use done and no stored session, the login screen opens.
		userP.setIsFirstUse("0");
		Robolectric.buildActivity(WhichLogin.class).setup();
		assertEquals(FirstActivity.class.getName(), nextStarted());
		// The auto-login flag together with a uid and token sends the user straight to the main
		// screen; these values are never checked against the cloud here.
		userP.setAutoLoginFlag("1");
		userP.setUserId("7");
		userP.setUserToken("t");
		Robolectric.buildActivity(WhichLogin.class).setup();
		assertEquals(MainActivity.class.getName(), nextStarted());
	}
}
