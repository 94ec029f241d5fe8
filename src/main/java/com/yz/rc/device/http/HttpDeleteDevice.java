/*
 * Removes the binding of device sn for user uid with one GET to the unbind endpoint, passing key
 * in the query and uid and token as headers, and returns the JSON result field.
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

/**
 * unbind calls the unbind endpoint; it does not update the device.
 */
public class HttpDeleteDevice {
	private Context context;

	public HttpDeleteDevice(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Note the parameter order: token comes before key here, unlike HttpBind.bind, where key comes
	 * first.
	 */
	public String unbind(String uid, String sn, String token, String key)
			throws Exception {
		String result = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "unbind?" + "uid=" + uid + "&sn=" + sn + "&key=" + key;

		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 5000);
		HttpConnectionParams.setSoTimeout(parms, 5000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		// A 5 s connect and read timeout applies. Any status other than 200, a body that is not
		// JSON, or a missing result key gives null rather than an exception.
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
