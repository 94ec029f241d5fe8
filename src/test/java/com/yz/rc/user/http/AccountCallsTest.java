package com.yz.rc.user.http;

import android.app.Application;

import com.yz.rc.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The account calls that no screen here makes yet, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void accountCallsAnswerFromTheCloudsState() throws Exception {
		String name = "u" + System.nanoTime(), mail = name + "+plug@example.com";
		UserResult reg = new HttpRegist(app).regist(name, "pw1", mail, "+08:00", "t");
		assertEquals("1", reg.getResultCode());
		assertEquals("3", new HttpRegist(app).regist(name, "pw2", "", "+08:00", "t").getResultCode());
		assertEquals("1", new HttpForgetPwd(app).forgetpwd(mail).getResultCode());
		assertEquals("0", new HttpForgetPwd(app).forgetpwd("x" + mail).getResultCode());
		assertEquals("1", new HttpLogout(app).logout(reg.getUid(), reg.getToken()));
		assertEquals("2", new HttpLogout(app).logout(reg.getUid(), reg.getToken()));

		String phone = String.format("15%09d", System.nanoTime() % 1000000000L);
		HttpRegistPhone regPhone = new HttpRegistPhone(app);
		assertEquals("1", regPhone.regist("p" + phone, "pw1", phone, "+08:00", "t").getResultCode());
		assertEquals("0", regPhone.verify("x", phone).getResultCode());
		assertEquals("1", regPhone.verify(TestCloud.smsCode(phone), phone).getResultCode());
		assertEquals("1", new HttpLogin(app).login(phone, "pw1", "t").getResultCode());

		HttpLoginQQWB third = new HttpLoginQQWB(app);
		UserResult qq = third.regQQ("qq" + name, "QQ user", "", "08", "t");
		assertEquals("1", qq.getResultCode());
		assertEquals(qq.getUid(), third.regQQ("qq" + name, "QQ user", "", "08", "t").getUid());
		UserResult wb = third.regWB("wb" + name, "WB user", "", "08", "t");
		assertEquals("1", wb.getResultCode());
		assertNotEquals(qq.getUid(), wb.getUid());
	}
}
