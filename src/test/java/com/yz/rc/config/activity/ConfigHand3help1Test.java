/*
 * Tests the feedback path from the hand config's trouble page against the local cloud server. It
 * registers a real account and stores its session, then goes from the trouble page to the
 * suggestion page and sends text. The page finishes only once the cloud has accepted the feedback,
 * and that is what the test waits for.
 */
package com.yz.rc.config.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.user.http.HttpRegist;
import com.yz.rc.user.http.UserResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hand config's trouble page (against the cloud stand-in on 127.0.0.1:8090). */
@RunWith(RobolectricTestRunner.class)
public class ConfigHand3help1Test {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void feedbackFromTheTroublePageIsAcceptedByTheCloud() throws Exception {
		// A new name on each run keeps the registration from meeting an existing account.
		String name = "u" + System.nanoTime();
		UserResult account = new HttpRegist(app).regist(name, "pw123456", name + "@home.example", "+00:00", "test");
		// The feedback call uses the stored session, so uid and token are stored before the pages
		// open.
		UserPreference.initInstance(app).setUserId(account.getUid());
		UserPreference.initInstance(app).setUserToken(account.getToken());

		ConfigHand3help1 trouble = Robolectric.buildActivity(ConfigHand3help1.class).setup().get();
		trouble.findViewById(R.id.config_hand3help1_suggest_btn).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		// The suggest button has to open the suggestion page, and its intent is reused to build
		// it.
		assertEquals(ConfigHand3Help1Suggest.class.getName(), next.getComponent().getClassName());

		ConfigHand3Help1Suggest page = Robolectric.buildActivity(ConfigHand3Help1Suggest.class, next).setup().get();
		((EditText) page.findViewById(R.id.content_et)).setText("The plug does not join my router");
		// The commit button is enabled once there is text to send.
		assertTrue(page.findViewById(R.id.commit_tv).isEnabled());
		page.findViewById(R.id.commit_tv).performClick();
		// Up to 100 rounds of 100 ms, about 10 s: the sleep lets the worker reach the cloud, and
		// the idle delivers its answer to the page.
		for (int i = 0; i < 100 && !page.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(page.isFinishing());
	}
}
