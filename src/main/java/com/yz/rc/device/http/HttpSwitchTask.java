/*
 * Sends the active value for one task, task_id on device sn, through an HTTP GET to
 * set_item_super_task and returns the "result" field of the JSON reply. uid and token go as
 * headers, and each call creates its own client with five-second timeouts.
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

public class HttpSwitchTask {

	private Context context;

	public HttpSwitchTask(Context context) {
		this.context = context;
	}

	public String change(String uid, String sn, String task_id, String active, String token)
			throws Exception {
		String result = null;
		// None of the query values is URL-encoded, so they are sent exactly as passed.
		String httpUrl = context.getString(R.string.api_common_url) + "set_item_super_task?" + "uid=" + uid + "&sn=" + sn + "&task_id=" + task_id
				+ "&active=" + active ;

		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(parms, 5 * 1000);
		HttpConnectionParams.setSoTimeout(parms, 5 * 1000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		// The caller gets null, not an exception, when the status is not 200, the body is not
		// JSON, "result" is missing, or the connection fails or times out.
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				JSONObject jo = new JSONObject(strResult);

				 Logger.d(jo.toString());

				result = jo.getString("result");
			}
		} catch (Exception e) {
		}
		return result;
	}

}
