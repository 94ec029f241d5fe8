/*
 * Asks the server to close an item setting, identified by sn, type and task_id, through one HTTP
 * GET and returns the "result" string from the JSON reply. Each call builds a new client with
 * five-second connect and read timeouts and sends uid and token as headers.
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

public class HttpNotice {
	
	private Context context;

	public HttpNotice(Context context) {
		this.context = context;
	}

	public String change(String uid, String sn, String token, String type, String task_id) throws Exception {
		String result = null;
		// The query values are concatenated without URL encoding, so spaces or "&" inside them are
		// sent unescaped.
		String httpUrl = context.getString(R.string.api_common_url) + "close_item_settings?" + "sn=" + sn+"&uid=" + uid +"&type=" + type 
				+"&task_id=" + task_id ;
   
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(parms, 5 * 1000);
		HttpConnectionParams.setSoTimeout(parms, 5 * 1000);
		System.out.println("uid=" + uid);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		// Returns null instead of throwing for a non-200 status, a non-JSON body, a missing
		// "result" key or a network failure.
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
