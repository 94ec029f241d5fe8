/*
 * Logs a user in by phone number with an SMS code in two blocking HTTP GETs.
 * requestPhoneVertifyCode asks the server to send a code to the number, and
 * vertifyPhoneVertifyCode submits that code with the number, time zone and push id to log in
 * directly. Both return a UserResult with the server's result field, and the verify call adds uid
 * and token when that field is "1". Neither call sets timeouts, so the client's default parameters
 * apply.
 */
package com.yz.rc.user.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.util.LocaleUtils;
import com.yz.rc.util.Logger;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpPhoneLoginTrouble {
	private Context context;

	public HttpPhoneLoginTrouble(Context context) {
		this.context = context;
	}

	/**
	 * VerfiryActivity calls this from a pool thread and treats null or any code other than "1" as
	 * failure. Returns null on a non-200 status or on an exception before the result is created; a
	 * missing uid or token after code "1" leaves only the code set.
	 */
	public UserResult vertifyPhoneVertifyCode(String code,
			String phone, String timezone, String push_sn) throws Exception {
		UserResult result = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "login_mobile_direct?" + "sms_check=" + code
				+ "&mobile=" + URLEncoder.encode(phone, "utf-8") + "&timezone="
				+ URLEncoder.encode(timezone, "utf-8") + "&push_sn=" + push_sn
				+ "&lan="
				+ LocaleUtils.getLanguageFromContext(context)
				+ "&terminate=android"
				+ "&country="
				+ LocaleUtils.getCountry(context);
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = new UserResult();
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				result.setResultCode(jo.getString("result"));
				if ("1".equals(jo.getString("result"))) {
					result.setUid(jo.getString("uid"));
					result.setToken(jo.getString("token"));
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Only the result field is read; no uid or token is filled. Returns null on a non-200 status
	 * or on any swallowed exception.
	 */
	public UserResult requestPhoneVertifyCode(String phone) throws Exception {
		UserResult result = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "sms_check?&mobile=" + URLEncoder.encode(phone, "utf-8");
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = new UserResult();
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				result.setResultCode(jo.getString("result"));
			}
		} catch (Exception e) {
		}
		return result;
	}

}
