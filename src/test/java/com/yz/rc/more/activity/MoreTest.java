package com.yz.rc.more.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.TestCloud;
import com.yz.rc.appstart.Appstart;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.device.http.HttpGetConfigDevice;
import com.yz.rc.downloadmanager.DownloadService;
import com.yz.rc.more.http.HttpGetEupAndDown;
import com.yz.rc.more.http.HttpGetMore;
import com.yz.rc.more.http.HttpModifyEupDown;
import com.yz.rc.user.http.HttpLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "more" pages against the shared cloud stand-in; each test registers its own account. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final UserPreference prefs = UserPreference.initInstance(app);
	private String[] account;

	@Before
	public void login() throws Exception {
		account = TestCloud.login(app);
	}

	/** Opens the main screen's "more" entries and taps one; returns the intent it started. */
	private Intent open(int entry) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.more_btn).performClick();
		TestCloud.waitFor(() -> main.findViewById(R.id.more_ly).getVisibility() == View.VISIBLE);
		main.findViewById(entry).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	private void awaitToast(int text) throws InterruptedException {
		TestCloud.waitFor(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int rowOf(ListView lv, int id, String text) {
		for (int i = 0; i < lv.getCount(); i++) {
			if (text.equals(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	private String isNewText(Intent about) throws Exception {
		TextView isNew = (TextView) Robolectric.buildActivity(AboutActivity.class, about).setup().get().findViewById(R.id.isNew_tv);
		TestCloud.waitFor(() -> isNew.length() > 0);
		return isNew.getText().toString();
	}

	@Test
	public void versionCheckTellsANewerAppFromAnUpToDateOne() throws Exception {
		Intent about = open(R.id.more_about_tv);
		assertEquals(account[0], about.getStringArrayListExtra("selfInfoList").get(0));
		// installed 1.2.3, the cloud offers 1.3
		assertEquals(app.getString(R.string.more_about_label_has_new_version), isNewText(about));
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.3";
		assertEquals(app.getString(R.string.more_about_label_software_already_new_version), isNewText(about));
		assertTrue(AboutActivity.compare("1.10", "1.9") > 0); // parts compare as numbers
	}

	@Test
	public void feedbackIsSentWithAGoodEmailOnly() throws Exception {
		Intent about = open(R.id.more_about_tv);
		AboutSeggestActivity page = Robolectric.buildActivity(AboutSeggestActivity.class,
				about.setClass(app, AboutSeggestActivity.class)).setup().get();
		((EditText) page.findViewById(R.id.content_et)).setText("The plug is great");
		((EditText) page.findViewById(R.id.email_et)).setText("not an address");
		page.findViewById(R.id.commit_tv).performClick();
		assertEquals(app.getString(R.string.more_feedback_dialog_email_error), ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.email_et)).setText("me@mail.example");
		page.findViewById(R.id.commit_tv).performClick();
		TestCloud.waitFor(page::isFinishing);
	}

	@Test
	public void passwordChangesOnlyAfterTheCurrentOneIsTyped() throws Exception {
		TestCloud.get(app, "modify_user_info?password=secret1");
		BindActivity bind = Robolectric.buildActivity(BindActivity.class, open(R.id.more_pwd_tv)).setup().get();
		EditText pwd = (EditText) bind.findViewById(R.id.pwd_et);
		pwd.setText("wrong1");
		bind.findViewById(R.id.next_btn).performClick();
		awaitToast(R.string.bind_tip1);
		pwd.setText("secret1");
		bind.findViewById(R.id.next_btn).performClick();
		TestCloud.waitFor(bind::isFinishing);

		Intent two = shadowOf(app).getNextStartedActivity();
		ChangePwdTwoActivity page = Robolectric.buildActivity(ChangePwdTwoActivity.class, two).setup().get();
		((EditText) page.findViewById(R.id.pwd_et)).setText("newpw1");
		page.findViewById(R.id.ok_btn).performClick();
		awaitToast(R.string.more_change_pwd_done);
		assertEquals("newpw1", prefs.getPwd());
		assertEquals("1", new HttpLogin(app).login(account[0], "newpw1", "t").getResultCode());
	}

	@Test
	public void phoneNumberChangesWithTheSmsCode() throws Exception {
		String number = String.format("13%09d", System.nanoTime() % 1000000000L);
		ModifyPhoneActivity phone = Robolectric.buildActivity(ModifyPhoneActivity.class, open(R.id.more_phone_tv)).setup().get();
		((EditText) phone.findViewById(R.id.email_et)).setText(number);
		phone.findViewById(R.id.reset_tv).performClick();
		TestCloud.waitFor(phone::isFinishing);

		Intent verify = shadowOf(app).getNextStartedActivity();
		assertEquals(number, verify.getStringExtra("num"));
		ModifyPhoneVerfiryActivity page = Robolectric.buildActivity(ModifyPhoneVerfiryActivity.class, verify).setup().get();
		((EditText) page.findViewById(R.id.et)).setText("123 45"); // a code the request cannot carry
		page.findViewById(R.id.btn).performClick();
		awaitToast(R.string.verfity_tip1);
		ModifyPhoneVerfiryActivity back = Robolectric.buildActivity(ModifyPhoneVerfiryActivity.class, verify).setup().get();
		back.findViewById(R.id.back_ly).performClick();
		assertEquals(verify.getStringExtra("phone"), shadowOf(app).getNextStartedActivity().getStringExtra("phone"));
		((EditText) page.findViewById(R.id.et)).setText(TestCloud.smsCode(number));
		page.findViewById(R.id.btn).performClick();
		awaitToast(R.string.modify_phone_verfity_tip2);
		assertEquals(number, new HttpGetMore(app).getMore(account[2], account[3], "1.2.3").getPhone());
	}

	@Test
	public void currencyUnitIsStoredOnlyWhenTheCloudTakesIt() throws Exception {
		CoSetActivity coset = Robolectric.buildActivity(CoSetActivity.class, open(R.id.more_coset_tv)).setup().get();
		coset.findViewById(R.id.unitRl).performClick();
		UnitSetActivity page = Robolectric.buildActivity(UnitSetActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		page.cbUnitSetDone(null);
		awaitToast(R.string.common_unit_set_error);
		assertEquals("", prefs.getCountry());

		ListView lv = (ListView) page.findViewById(R.id.more_unit_set_lv);
		lv.performItemClick(null, rowOf(lv, R.id.more_coset_unit_lv_item_tv_unit, "€"), 0);
		page.cbUnitSetDone(null);
		awaitToast(R.string.common_unit_set_ok);
		assertEquals("€", prefs.getCurrencyUnit());
		assertEquals("GR", prefs.getCountry());
		assertEquals("GR", new HttpGetEupAndDown(app).getEupDown(account[2], account[3]).getCountry());
	}

	@Test
	public void languageChoiceIsStoredAndTheAppRestarts() throws Exception {
		CoSetActivity coset = Robolectric.buildActivity(CoSetActivity.class, open(R.id.more_coset_tv)).setup().get();
		MainActivity main = MainActivity.mActivity;
		coset.findViewById(R.id.languageRl).performClick();
		LanguageSetActivity page = Robolectric.buildActivity(LanguageSetActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		((View) page.findViewById(R.id.more_coset_language_iv_chinese_gou).getParent()).performClick();
		assertEquals(UserPreference.RecoLanguage.CHINESE, prefs.getLanguage());
		assertEquals("zh", app.getResources().getConfiguration().locale.getLanguage());
		assertTrue(main.isFinishing() && coset.isFinishing() && page.isFinishing());
		assertNull(MainActivity.mActivity);
		assertEquals(Appstart.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firmwareUpgradeBringsAnOnlinePlugToTheCloudsVersion() throws Exception {
		String online = TestCloud.plug(app, "1", "0", "0");
		String offline = TestCloud.plug(app, "0", "0", "0");
		TestCloud.get(app, "dev_report?sn=" + online + "&fw_v=1.0");
		TestCloud.get(app, "dev_report?sn=" + offline + "&fw_v=1.0");
		GujianUpActivity page = Robolectric.buildActivity(GujianUpActivity.class).setup().get();
		ListView lv = (ListView) page.findViewById(R.id.more_fwup_lv);
		TestCloud.waitFor(() -> lv.getAdapter() != null);
		lv.performItemClick(null, rowOf(lv, R.id.tv_more_fwup_sn_content, online), 0);
		lv.performItemClick(null, rowOf(lv, R.id.tv_more_fwup_sn_content, offline), 0);
		String done = app.getString(R.string.more_fwup_update_success);
		String failed = app.getString(R.string.more_fwup_update_failed);
		TestCloud.waitFor(() -> rowOf(lv, R.id.tv_more_fwup_updateStatus, failed) >= 0);
		TestCloud.waitFor(() -> rowOf(lv, R.id.tv_more_fwup_updateStatus, done) >= 0);
		assertEquals(rowOf(lv, R.id.tv_more_fwup_sn_content, online), rowOf(lv, R.id.tv_more_fwup_updateStatus, done));
		assertEquals(rowOf(lv, R.id.tv_more_fwup_sn_content, online), rowOf(lv, R.id.tv_more_fwup_cur_version_content, "1.1"));
		assertEquals("1.1", new HttpGetConfigDevice(app).getList(account[2], account[3]).get(0).getFwType());
	}

	@Test
	public void tariffIsReadChangedAndRefusedForAStaleSession() throws Exception {
		HttpGetEupAndDown get = new HttpGetEupAndDown(app);
		EupDown tariff = get.getEupDown(account[2], account[3]);
		assertEquals("0.25", tariff.getUpPrice());
		tariff.setUpPrice("0.40");
		tariff.setState("1");
		assertEquals("1", new HttpModifyEupDown(app).modifyEupDown(account[2], account[3], tariff));
		EupDown back = get.getEupDown(account[2], account[3]);
		assertEquals("0.40", back.getUpPrice());
		assertEquals("1", back.getState());
		assertEquals("1", get.getEupDown(account[2], "stale").getIsError());
	}

	@Test
	public void updateDownloadFetchesTheOfferedApp() throws Exception {
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// installed 1.2.3, the cloud offers 1.3: About's version check offers the update
		Robolectric.buildActivity(AboutActivity.class, open(R.id.more_about_tv)).setup();
		TestCloud.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast(R.string.update_download_done);
		File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
		assertTrue(apk.length() > 0);
	}
}
