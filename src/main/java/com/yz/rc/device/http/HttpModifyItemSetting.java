/*
 * Saves a device's settings through a GET to modify_item_settings, sending eight values taken from
 * a Setting as query parameters. The method returns the server's "result" field. Timeouts are 5
 * seconds. A non-200 status or any exception in the request returns null.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.device.activity.Setting;
import com.yz.rc.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 修改设备设置
 * */
public class HttpModifyItemSetting {
	/**
	 * Used only to read the base API URL resource.
	 */
	public Context context;
	
	public HttpModifyItemSetting(Context context){
		this.context = context;
	}
	
	/**
	 * Sends only delay, before, after, power-off and offline fields. isAdmin and the user lists in
	 * Setting are not sent.
	 */
	public String modifySetting(String uid, String sn, Setting setting, String token) throws Exception{
		String result = null;

		// Values are appended without URL encoding, and StringBuilder.append writes a null getter
		// result as the text "null".
		String httpUrl = new StringBuilder()
				.append(context.getString(R.string.api_common_url))
				.append("modify_item_settings?")
				.append("uid=").append(uid)
				.append("&sn=").append(sn)
				.append("&delay_time=").append(setting.getDelayTime())
				.append("&after_time=").append(setting.getAfterTime())
				.append("&before_time=").append(setting.getBeforeTime())
				.append("&is_poweroff=").append(setting.getIsPowerOff())
				.append("&is_offline=").append(setting.getIsOffLine())
				.append("&is_before=").append(setting.getIsBefore())
				.append("&is_after=").append(setting.getIsAfter())
				.append("&is_delay=").append(setting.getIsDelay())
				.toString();

		Logger.d(httpUrl);

		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();

		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 5000);
		HttpConnectionParams.setSoTimeout(parms, 5000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				// A reply without "result" throws JSONException, which the empty catch swallows,
				// so the method returns null.
				result = jo.getString("result");
			}

		} catch (Exception e) {
		}
		return result;
	}
	
}
