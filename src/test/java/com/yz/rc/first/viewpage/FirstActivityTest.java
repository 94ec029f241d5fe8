/*
 * Drives FirstActivity's login form: logIn builds a new activity, fills in name and password, and
 * taps login. The success test clears the stored token first, waits for the activity to finish,
 * then checks the started MainActivity and the stored session. The failure test checks that an
 * empty field is refused at once, and that a wrong password yields the failure toast once the
 * asynchronous call returns.
 */
package com.yz.rc.first.viewpage;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.elvinex.maginon.R;
import com.yz.rc.TestCloud;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private FirstActivity logIn(String name, String pwd) {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		((EditText) first.findViewById(R.id.name_et)).setText(name);
		((EditText) first.findViewById(R.id.pwd_et)).setText(pwd);
		first.findViewById(R.id.login_btn).performClick();
		return first;
	}

	@Test
	public void goodPasswordStoresTheSessionAndOpensTheMainScreen() throws Exception {
		String[] account = TestCloud.login(app);
		UserPreference userP = UserPreference.initInstance(app);
		// Clearing the token ensures the token checked afterwards was written by this login.
		userP.setUserToken("");
		FirstActivity first = logIn(account[0], account[1]);
		TestCloud.waitFor(() -> first.isFinishing());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(account[2], userP.getUserId());
		// The login stores a new 32-character token, different from the one TestCloud.login
		// obtained (account[3]).
		assertNotEquals(account[3], userP.getUserToken());
		assertEquals(32, userP.getUserToken().length());
		// A manual login also turns the auto-login flag to "1".
		assertEquals("1", userP.getAutoLoginFlag());
	}

	@Test
	public void emptyFieldIsRefusedAndWrongPasswordFails() throws Exception {
		String[] account = TestCloud.login(app);
		logIn(account[0], "");
		assertEquals(app.getString(R.string.first_input_empty), ShadowToast.getTextOfLatestToast());
		// The empty field is rejected before any dialog opens.
		assertNull(ShadowDialog.getLatestDialog());

		logIn(account[0], "wrong");
		TestCloud.waitFor(() -> app.getString(R.string.common_login_failed).equals(ShadowToast.getTextOfLatestToast()));
		// A failed login starts no other activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
