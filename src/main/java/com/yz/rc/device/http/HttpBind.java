/*
 * Binds device sn to user uid by calling the bind endpoint with the given key, sending uid and
 * token as headers, and returns the server's result string.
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

public class HttpBind {
	public Context context;

	public HttpBind(Context context) {
		super();
		this.context = context;
	}

	public String bind(String uid, String sn, String key, String token)
			throws Exception {
		String result = null;
		// No parameter is URL-encoded, so key, sn and uid must already be valid in a query string.
		String httpUrl = context.getString(R.string.api_common_url)
				+ "bind?" + "uid=" + uid + "&sn=" + sn + "&key=" + key;

		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 6000);
		HttpConnectionParams.setSoTimeout(parms, 6000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		// Returns null for any non-200 status and for any exception while executing or parsing. A
		// 6 s timeout applies to both connecting and reading.
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);

				Logger.d(jo.toString());
				result = jo.getString("result");
			}
		} catch (Exception e) {
			return result;
		}
		return result;
	}
}
