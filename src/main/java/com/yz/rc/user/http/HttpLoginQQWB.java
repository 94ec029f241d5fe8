/*
 * Registers or logs in a user through a third-party account id, with one method per provider, each
 * a blocking HTTP GET. regQQ sends the id as qq_id to reg1.6.1 and regWB sends it as wb_id to
 * reg1.6.2. Otherwise both build the same query with the name, photo, time zone, push id and
 * locale, and parse the reply the same way. Both use six-second timeouts and return null on a
 * non-200 status or on any exception before the result is created.
 */
package com.yz.rc.user.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.util.LocaleUtils;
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

public class HttpLoginQQWB {
	
	private Context context;

	public HttpLoginQQWB(Context context) {
		this.context = context;
	}

	 public UserResult regQQ(String openid, String username,
			String photo, String timezone, String push_sn) throws Exception {
		UserResult result = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "reg1.6.1?" + "qq_id=" + URLEncoder.encode(openid, "utf-8") + "&name="
				+ URLEncoder.encode(username, "utf-8").replaceAll("\\+", "%20") + "&" + "photo=" + URLEncoder.encode(photo, "utf-8")
				+ "&timezone=" + URLEncoder.encode(timezone, "utf-8") + "&terminate=android&push_sn="+
				push_sn+"&lan="+LocaleUtils.getLanguageFromContext(context)+"&country="+LocaleUtils.getCountry(context)
				;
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

				// If the code is "1" but uid or token is missing, getString throws inside the try
				// and the returned result holds only the code.
				result.setResultCode(jo.getString("result"));
				if ("1".equals(jo.getString("result"))) {
					result.setUid(jo.getString("uid"));
					result.setToken(jo.getString("token"));
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	 public UserResult regWB(String openid, String username,
			String photo, String timezone, String push_sn) throws Exception {
		UserResult result = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "reg1.6.2?" + "wb_id=" + URLEncoder.encode(openid, "utf-8") + "&name="
				+ URLEncoder.encode(username, "utf-8").replaceAll("\\+", "%20") + "&" + "photo=" + URLEncoder.encode(photo, "utf-8")
				+ "&timezone=" + URLEncoder.encode(timezone, "utf-8") + "&terminate=android&push_sn="+
				push_sn+"&lan="+LocaleUtils.getLanguageFromContext(context)+"&country="+LocaleUtils.getCountry(context);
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

				// Parsed like regQQ: uid and token are filled only for code "1".
				result.setResultCode(jo.getString("result"));
				if ("1".equals(jo.getString("result"))) {
					result.setUid(jo.getString("uid"));
					result.setToken(jo.getString("token"));
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

}
