/*
 * Logs a user in with name and password through a blocking HTTP GET and turns the JSON reply into
 * a UserResult. The query also carries the push id, the locale language and country,
 * terminate=android and client_type=PV, with 20-second timeouts. Besides filling the result, login
 * writes the server's money field into UserPreference as the currency unit.
 */
package com.yz.rc.user.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.util.LocaleUtils;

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

public class HttpLogin {
	
	private Context context;

	public HttpLogin(Context context) {
		this.context = context;
	}

	 public UserResult login(String username,String password, String push_sn) throws Exception {
		UserResult result = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "login1.7?" + "name="
				+ URLEncoder.encode(username, "utf-8") + "&" + "password="
				+ URLEncoder.encode(password, "utf-8") + "&terminate=android"+ "&push_sn="+ push_sn+"&lan="+LocaleUtils.getLanguageFromContext(context)
				+"&country="+LocaleUtils.getCountry(context) + "&client_type=PV";
		
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 20000);
		HttpConnectionParams.setSoTimeout(parms, 20000);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = new UserResult();
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);

				result.setResultCode(jo.getString("result"));
				// uid and token are read only when the result is "1"; for any other code the
				// result carries only the code.
				if ("1".equals(jo.getString("result"))) {
					result.setUid(jo.getString("uid"));
					result.setToken(jo.getString("token"));
				}
				
		        // Read for every 200 reply. If money is missing, getString throws after the result
		        // fields are set, the catch swallows it, and the filled result is still returned.
		        String money = jo.getString("money");
		        UserPreference.initInstance(context).setCurrencyUnit(money);
			}
		} catch (Exception e) {
		}
		// null only when the status is not 200 or an exception occurs before the result object is
		// created.
		return result;
	}
}
