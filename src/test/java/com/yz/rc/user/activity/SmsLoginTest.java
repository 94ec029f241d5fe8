package com.yz.rc.user.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.elvinex.maginon.R;
import com.yz.rc.TestCloud;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.first.viewpage.FirstActivity;
import com.yz.rc.more.activity.PhoneNumberAccountResetPwd;
import com.yz.rc.user.http.HttpLogin;
import com.yz.rc.util.TimeZoneUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in by SMS: FirstActivity, VerfiryActivity, then the new account's password page. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Intent next;

	@Test
	public void smsCodeLogsInAndThePasswordPageSetsThePassword() throws Exception {
		String phone = String.format("13%09d", System.nanoTime() % 1000000000L);
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		((EditText) first.findViewById(R.id.phone_et)).setText(phone);
		first.findViewById(R.id.sms_btn).performClick();
		TestCloud.waitFor(() -> (next = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(phone, next.getStringExtra("num"));

		VerfiryActivity verify = Robolectric.buildActivity(VerfiryActivity.class, next).setup().get();
		((EditText) verify.findViewById(R.id.et)).setText(TestCloud.smsCode(phone));
		verify.findViewById(R.id.btn).performClick();
		TestCloud.waitFor(() -> (next = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(PhoneNumberAccountResetPwd.class.getName(), next.getComponent().getClassName());
		UserPreference userP = UserPreference.initInstance(app);
		assertEquals(phone, userP.getUserPhone());
		assertEquals(32, userP.getUserToken().length());

		PhoneNumberAccountResetPwd reset = Robolectric.buildActivity(PhoneNumberAccountResetPwd.class).setup().get();
		((EditText) reset.findViewById(R.id.pwd_et)).setText("newpw1");
		reset.findViewById(R.id.btn).performClick();
		TestCloud.waitFor(() -> (next = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", new HttpLogin(app).login(phone, "newpw1", "test").getResultCode());
	}

	@Test
	public void codeTheRequestCannotCarryEndsWithTheFailureMessage() throws Exception {
		Intent codeSent = new Intent(app, VerfiryActivity.class).putExtra("num", "13800000000");
		VerfiryActivity verify = Robolectric.buildActivity(VerfiryActivity.class, codeSent).setup().get();
		((EditText) verify.findViewById(R.id.et)).setText("123 45");
		verify.findViewById(R.id.btn).performClick();
		TestCloud.waitFor(() -> app.getString(R.string.verfity_tip1).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void halfHourZoneKeepsItsMinutes() {
		TimeZone before = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			String name = TimeZoneUtils.getDefaultTimeZoneAsFullName(app);
			assertTrue(name, name.endsWith(" GMT+05:30"));
		} finally {
			TimeZone.setDefault(before);
		}
	}
}
