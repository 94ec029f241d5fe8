/*
 * Sends a status value for the item with serial sn through one HTTP GET to item_switch and returns
 * the "result" field of the JSON reply. A fresh client is built for each call with six-second
 * connect and read timeouts, and uid and token travel as headers.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.elvinex.maginon.R;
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

public class HttpSwitch {

	private Context context;

	public HttpSwitch(Context context) {
		this.context = context;
	}

	public String change(String uid, String sn, String token, String status) throws Exception {
		String result = null;
		// uid, sn and status are appended exactly as passed, with no URL encoding.
		String httpUrl = context.getString(R.string.api_common_url) + "item_switch?" + "uid=" + uid + "&sn=" + sn + "&status=" + status;
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(parms, 6 * 1000);
		HttpConnectionParams.setSoTimeout(parms, 6 * 1000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		// Any exception here, or any status other than 200, yields null instead of propagating to
		// the caller.
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				result = jo.getString("result");
			}
		} catch (Exception e) {
		}
		return result;
	}
}
