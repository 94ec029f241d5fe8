package com.yz.rc;

import android.content.Context;
import android.os.Looper;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.http.HttpBind;
import com.yz.rc.user.http.HttpRegist;
import com.yz.rc.user.http.UserResult;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** For tests: own accounts and plugs on the cloud stand-in, its SMS codes, and waiting for the app's workers. */
public class TestCloud {

	/** Registers a new account and stores it as the app's session; returns {name, password, uid, token}. */
	public static String[] login(Context c) throws Exception {
		// nanoTime gives a new name on each call, so runs never meet an existing account.
		String name = "u" + System.nanoTime();
		// regist returns its UserResult directly, so the answer is ready when the call returns.
		UserResult r = new HttpRegist(c).regist(name, "pw1", "", "+00:00", "test");
		// "1" is the success code; any other code fails the test here.
		assertEquals("1", r.getResultCode());
		// The session is stored where the app reads it, so later app screens and get() act as this
		// user.
		UserPreference userP = UserPreference.initInstance(c);
		userP.setUserName(name);
		userP.setPwd("pw1");
		userP.setUserId(r.getUid());
		userP.setUserToken(r.getToken());
		return new String[] { name, "pw1", r.getUid(), r.getToken() };
	}

	/** A plug as it reports itself, bound to the stored session; returns its sn. */
	public static String plug(Context c, String online, String poweron, String power) throws Exception {
		// "9" plus the last 11 digits of nanoTime, unpadded: 123456789012345 gives "956789012345".
		String sn = "9" + (System.nanoTime() % 100000000000L);
		get(c, "dev_report?sn=" + sn + "&key=k1&online=" + online + "&poweron=" + poweron + "&power=" + power);
		UserPreference userP = UserPreference.initInstance(c);
		// The plug has to report itself before the bind, and the bind uses the stored session, so
		// login must have run first; "1" is the success answer.
		assertEquals("1", new HttpBind(c).bind(userP.getUserId(), sn, "k1", userP.getUserToken()));
		return sn;
	}

	/** A plain call to the stand-in with the stored session's headers; returns its answer. */
	public static String get(Context c, String pathAndQuery) throws Exception {
		// pathAndQuery is appended as it is, so callers pass query values that are already
		// URL-safe.
		URLConnection con = new URL("http://127.0.0.1:8090/" + pathAndQuery).openConnection();
		con.setRequestProperty("uid", UserPreference.initInstance(c).getUserId());
		con.setRequestProperty("token", UserPreference.initInstance(c).getUserToken());
		// try-with-resources closes the stream, and the whole body is read as UTF-8.
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The last code the stand-in sent to mobile, read from its output (which stands for the SMS). */
	public static String smsCode(String mobile) throws Exception {
		// The whole log is read on each call, so codes from earlier tests are in it as well.
		Matcher m = Pattern.compile("SMS to " + mobile + ": (\\d{6})").matcher(new String(Files.readAllBytes(cloudOutput()),
				StandardCharsets.UTF_8));
		String code = null;
		// Only the last match is kept, so the newest code for that number wins; null means none
		// was sent.
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** The stand-in's output: ./run sends it to target/cloud.log; -Dcloud.log names another file. */
	private static Path cloudOutput() {
		// A relative path is resolved from the working directory of the test run.
		return Paths.get(System.getProperty("cloud.log", "target/cloud.log"));
	}

	/** Runs the main looper until the app's worker threads have answered so that done holds (10 s at most). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 20 ms sleep cap the wait at about 10 s; each idle first runs whatever the
		// workers posted to the main thread.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		// fail throws an AssertionError, so a timeout ends the test.
		fail("timed out");
	}
}
