/*
 * Builds one GET to the suggest endpoint under api_common_url. Each text value is URL-encoded as
 * UTF-8, with null sent as an empty string, and uid and token go in headers. Connecting and
 * reading each time out after 10 seconds.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.more.activity.SelfInfo;
import com.yz.rc.util.Logger;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class HttpSuggest {
	private Context context;

	public HttpSuggest(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Sends the feedback with the user's name and e-mail (empty when not set) and the phone type.
	 * Returns "result", or null when the request fails.
	 */
	public String suggest(String uid, String token, SelfInfo selfInfo, String phoneType,
			String content) throws Exception {
		String result = null;

		// uid goes both in the query and in a header, while token is sent only in a header.
		String httpUrl = context.getString(R.string.api_common_url)
				+ "suggest?uid=" + uid
				+ "&user_name=" + encode(selfInfo.getUsername())
				+ "&email=" + encode(selfInfo.getEmail())
				+ "&phone_type=" + encode(phoneType)
				+ "&content=" + encode(content);
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);

		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 10 * 1000);
		HttpConnectionParams.setSoTimeout(parms, 10 * 1000);

		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);

		// A non-200 status, a network failure or a body without a "result" key all leave result
		// null. The declared exception can only come from encode.
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
				JSONObject jo = new JSONObject(strResult);
				result = jo.getString("result");
			}
		} catch (Exception e) {
		}
		return result;
	}

	private static String encode(String value) throws Exception {
		// Null becomes empty; for example, no e-mail sends email= with nothing after it. Spaces
		// are encoded as "+".
		return URLEncoder.encode(value == null ? "" : value, "utf-8");
	}
}
