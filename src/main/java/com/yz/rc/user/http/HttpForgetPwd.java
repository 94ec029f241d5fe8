/*
 * Asks the server to start password recovery for an email address with one blocking HTTP GET, so
 * it must be called off the main thread. The email is URL-encoded into the query, both timeouts
 * are six seconds, and the reply's result field is the only value put into the returned
 * UserResult.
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

import java.net.URLEncoder;

public class HttpForgetPwd {
	
	private Context context;

	public HttpForgetPwd(Context context) {
		this.context = context;
	}

	 /**
	  * Returns null when the status is not 200 or when the request or JSON parsing throws, because
	  * the catch swallows every exception; callers must check for null before reading the code.
	  */
	 public UserResult forgetpwd(String email) throws Exception {
		UserResult result = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "forgetpassword?email="
				+ URLEncoder.encode(email, "utf-8");
		
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 6000);
		HttpConnectionParams.setSoTimeout(parms, 6000);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = new UserResult();
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				result.setResultCode( jo.getString("result"));
			}
		} catch (Exception e) {
		}
		return result;
	}

}
