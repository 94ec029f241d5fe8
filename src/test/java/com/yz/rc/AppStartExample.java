/*
 * The whole run is driven by start: it builds the first screen, then repeats print, play and next
 * for at most ten screens. print waits until the screen's texts settle, play performs the user's
 * step where one is needed, and next runs the looper until the application records a started
 * activity. All three share Robolectric's main looper and the application's queue of started
 * intents. The loop ends when next finds no new screen and returns null.
 */
package com.yz.rc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.appstart.Appstart;
import com.yz.rc.appstart.GuideActivity;
import com.yz.rc.first.viewpage.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host: it builds MyApplication from the manifest,
 * launches Appstart, runs the main looper past the splash and prints each screen that opens. Where a
 * screen waits for the user it plays his step: the guide's start button, and on the login screen the
 * account given by the system properties start.name and start.password.
 * Run it with: mvn test -Dtest=AppStartExample -Dstart.name=... -Dstart.password=...
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartExample {

	@Test
	public void start() throws InterruptedException {
		// setup runs the activity through create, start and resume, as a real launch would.
		Activity activity = Robolectric.buildActivity(Appstart.class).setup().get();
		// The cap of ten screens keeps a loop of screens from running forever.
		for (int i = 0; i < 10 && activity != null; i++) {
			print(activity);
			play(activity);
			activity = next();
		}
	}

	/** The user's steps where a screen waits for him: the guide's start button, and logging in. */
	private static void play(Activity activity) {
		if (activity instanceof GuideActivity) {
			((ViewPager) activity.findViewById(R.id.contentPager)).setCurrentItem(3, false);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("  > taps Start");
			// performClick runs the listener on this thread, so any activity it starts is already
			// queued for next.
			activity.findViewById(R.id.start_ib).performClick();
		} else if (activity instanceof FirstActivity) {
			// An empty default means a missing property types empty fields instead of failing.
			String name = System.getProperty("start.name", "");
			((EditText) activity.findViewById(R.id.name_et)).setText(name);
			((EditText) activity.findViewById(R.id.pwd_et)).setText(System.getProperty("start.password", ""));
			// Only the name is printed; the password stays out of the output.
			System.out.println("  > types " + name + " and a password, taps Log in");
			activity.findViewById(R.id.login_btn).performClick();
		}
	}

	/** Runs the main looper (past the splash, and the answers of the app's worker threads) until a screen opens. */
	private static Activity next() throws InterruptedException {
		// Up to 30 rounds of 200 ms looper time and 100 ms real time: about 6 s of simulated time
		// and 3 s of wall time.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// Reading the next started intent removes it, so each started screen is built only
			// once.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				// The screen is built with its own intent so its extras arrive as they would on a
				// device.
				return Robolectric.buildActivity(classOf(next), next).setup().get();
			}
			// The real sleep gives the app's worker threads time to finish network calls and post
			// their answers.
			Thread.sleep(100);
		}
		// When no screen opens, the latest toast usually tells why, so it is printed.
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// The class is loaded from the intent's explicit component name.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Prints the screen once its texts have stayed the same for half a second (a list may still be loading). */
	private static void print(Activity activity) throws InterruptedException {
		String texts = "";
		// same counts consecutive identical snapshots; five in a row is about half a second, and
		// the cap of 50 rounds prints a screen that keeps changing after about 5 s.
		for (int same = 0, i = 0; same < 5 && i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			StringBuilder now = new StringBuilder();
			collect(activity.getWindow().getDecorView(), now);
			// Any change resets the count to 0.
			same = now.toString().equals(texts) ? same + 1 : 0;
			texts = now.toString();
			Thread.sleep(100);
		}
		// The finished mark shows screens that closed themselves while opening the next one.
		System.out.println("screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// Hidden views are skipped with all their children, so only texts a user could see are
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so labels and typed text appear.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
