/*
 * Passes a text command to the server's item_voice_switch endpoint in one HTTP GET and returns the
 * "result" field of the JSON reply. No device serial is sent; the query carries only uid and the
 * text. uid and token are also sent as headers, with six-second connect and read timeouts.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.util.Logger;

import java.net.URLEncoder;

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
 * 语音命令设备控制接口
 */
public class HttpVoiceSwitch {

	private Context context;

	public HttpVoiceSwitch(Context context) {
		this.context = context;
	}

	public String change(String uid, String token, String content) throws Exception {
		String result = null;
		// content is URL-encoded as UTF-8, so spaces become "+", and a null content throws before
		// any request is made.
		String httpUrl = context.getString(R.string.api_common_url) + "item_voice_switch?" + "uid=" + uid + "&content="
				+ URLEncoder.encode(content, "utf-8");
		Logger.d(httpUrl + "000000000");
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(parms, 6 * 1000);
		HttpConnectionParams.setSoTimeout(parms, 6 * 1000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		// Non-200 replies and any failure while sending or parsing leave result null, and that
		// null is what the caller receives.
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
