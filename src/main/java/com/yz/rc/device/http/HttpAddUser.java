/*
 * Asks the add_item_user endpoint to add the user name as auth_user on device sn for user uid. It
 * sends one GET with uid and token headers and 5 s connect and read timeouts, and returns the JSON
 * result field or null.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.util.Logger;

import java.io.UnsupportedEncodingException;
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

public class HttpAddUser {
	public Context context;

	public HttpAddUser(Context context) {
		super();
		this.context = context;
	}

	public String addUser(String uid, String sn, String name, String token)
			throws Exception {
		String result = null;
		// Only the name is URL-encoded, as form data, so a space in it is sent as +. uid and sn go
		// in as given.
		String httpUrl = context.getString(R.string.api_common_url)
				+ "add_item_user?" + "uid=" + uid + "&sn=" + sn + "&auth_user="
				+ URLEncoder.encode(name, "utf-8");

		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 5000);
		HttpConnectionParams.setSoTimeout(parms, 5000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		// Any non-200 status or any failure inside this block, such as a missing result key,
		// leaves result null. Encoding errors above are thrown to the caller.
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

	/**
	 * Returns s unchanged if UTF-8 encoding throws.
	 */
	public String getUtf8Url(String s) {
		String str = s;
		try {
			str = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;// 直接返回转换后的字符串。
	}

}
