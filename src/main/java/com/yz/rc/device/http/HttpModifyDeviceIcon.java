/*
 * Renames a device and sets its icon number through one GET to modify_item. The method returns the
 * server's "result" field as a string. Timeouts are 5 seconds. Any exception inside the request is
 * swallowed, and the method then returns null, as it does for a non-200 status.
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
 * 修改设备ICON
 * */
public class HttpModifyDeviceIcon {
	/**
	 * Used only to read the base API URL resource.
	 */
	public Context context;
	
	public HttpModifyDeviceIcon(Context context){
		this.context = context;
	}
	
	/**
	 * Only name is URL-encoded, as UTF-8. It runs before the try, so a null name throws
	 * NullPointerException to the caller instead of returning null.
	 */
	public String modifyIcon(String uid, String sn, String picNum, String name, String token) throws Exception{
		String result = null;

		String httpUrl = new StringBuilder()
				.append(context.getString(R.string.api_common_url))
				.append("modify_item?").append("uid=").append(uid).append("&pic_num=")
				.append(picNum).append("&sn=").append(sn).append("&name=")
				.append(URLEncoder.encode(name, "utf-8")).toString();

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
				// A reply without "result" throws JSONException, which is swallowed and leaves the
				// return value null.
				result = jo.getString("result");
			}

		} catch (Exception e) {
		}
		return result;
	}
	
}
