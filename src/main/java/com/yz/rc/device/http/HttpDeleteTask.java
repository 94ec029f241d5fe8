/*
 * Issues one GET to remove a task of device sn, with uid and sn in the query and uid and token
 * also sent as headers, and returns the result field of the JSON reply.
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
 * delete removes a super task through delete_item_super_task; taskId is sent as task_id.
 */
public class HttpDeleteTask {
	private Context context;

	public HttpDeleteTask(Context context) {
		super();
		this.context = context;
	}

	public String delete(String uid, String sn, String taskId, String token)
			throws Exception {
		String result = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "delete_item_super_task?" + "uid=" + uid + "&sn=" + sn
				+ "&task_id=" + taskId;

		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		// These 10 s connect and read timeouts are twice those of the user and log calls in this
		// package.
		HttpConnectionParams.setConnectionTimeout(parms, 10000);
		HttpConnectionParams.setSoTimeout(parms, 10000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		// Failures are not thrown: a non-200 status, a timeout or unparsable JSON all make the
		// method return null, so callers must treat null as failure.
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
