/*
 * Removes an authorized user name from device sn through the delete_item_user endpoint, sending
 * uid and token as headers. It returns the JSON result field, or null on any failure of the
 * request.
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

public class HttpDeleteUser {
	private Context context;

	public HttpDeleteUser(Context context) {
		super();
		this.context = context;
	}

	public String delete(String uid, String sn, String authName, String token)
			throws Exception {
		String result = null;
		// authName is form-encoded, so spaces become + rather than the %20 used in
		// HttpAddSuperTask; for example "Ann Lee" is sent as Ann+Lee. The encoding runs before the
		// try, so its exceptions reach the caller.
		String httpUrl = context.getString(R.string.api_common_url)
				+ "delete_item_user?" + "uid=" + uid + "&sn=" + sn
				+ "&auth_user=" + URLEncoder.encode(authName, "utf-8");

		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 5000);
		HttpConnectionParams.setSoTimeout(parms, 5000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		// Any status but 200, or any exception during the 5 s request or the JSON parsing, leaves
		// result null.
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
