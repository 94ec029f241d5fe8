/*
 * Ends a session on the server with one blocking HTTP GET and returns the reply's result field as
 * a plain string rather than a UserResult.
 */
package com.yz.rc.user.http;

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

public class HttpLogout {
	
	private Context context;

	public HttpLogout(Context context) {
		this.context = context;
	}

	 /**
	  * uid is sent in the query string and again as a request header along with token, with
	  * six-second timeouts. Returns null on a non-200 status, an unparsable body, a missing result
	  * field or any network error, because the catch swallows all of them.
	  */
	 public String logout(String uid, String token) throws Exception {
		String result = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "logout?" + "uid="
				+ uid;
		
		
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 6000);
		HttpConnectionParams.setSoTimeout(parms, 6000);
		
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				
				// The whole reply is logged before the result is read from it.
				Logger.d("++++++Logout" + jo.toString());

				result = jo.getString("result");
			}
		} catch (Exception e) {
		}
		return result;
	}
}
