/*
 * Changes one profile field per call by POSTing a UTF-8 form to modify_user_info. The flag picks
 * the field: "1" user name, "2" password, "3" email, "4" photo. The other three of user_name,
 * password, email and photo are still sent, as empty strings. Returns the reply's "result" string,
 * or null on a non-200 status, and lets network and JSON exceptions propagate to the caller.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.more.activity.SelfInfo;
import com.yz.rc.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpModifyUserInfo {
	private Context context;

	public HttpModifyUserInfo(Context context) {
		super();
		this.context = context;
	}

	public String modifyUserInfo(String uid, String token, SelfInfo selfInfo,
			String flag) throws Exception {
		String result = null;

		String httpUrl = context.getString(R.string.api_common_url)
				+ "modify_user_info";
		Logger.d(httpUrl);
		HttpPost httpPost;
		httpPost = new HttpPost(httpUrl);
		// Any flag outside "1" to "4" leaves this list empty, so the form is posted with no fields
		// at all, not even uid.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if ("1".equals(flag)) {
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("user_name", selfInfo
					.getUsername()));
			params.add(new BasicNameValuePair("password", ""));
			params.add(new BasicNameValuePair("email", ""));
			params.add(new BasicNameValuePair("photo", ""));
		} else if ("2".equals(flag)) {
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("user_name", ""));
			params.add(new BasicNameValuePair("password", selfInfo.getPwd()));
			params.add(new BasicNameValuePair("email", ""));
			params.add(new BasicNameValuePair("photo", ""));
		} else if ("3".equals(flag)) {
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("user_name", ""));
			params.add(new BasicNameValuePair("password", ""));
			params.add(new BasicNameValuePair("email", selfInfo.getEmail()));
			params.add(new BasicNameValuePair("photo", ""));
		} else if ("4".equals(flag)) {
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("user_name", ""));
			params.add(new BasicNameValuePair("password", ""));
			params.add(new BasicNameValuePair("email", ""));
			params.add(new BasicNameValuePair("photo", selfInfo.getPhoto()));
		}

		httpPost.addHeader("uid", uid);
		httpPost.addHeader("token", token);
		// The form body is encoded as UTF-8, while uid and token also travel as headers.
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

		// This client gets no timeout settings, so the library defaults apply.
		HttpClient httpclient = new DefaultHttpClient();

		// Not wrapped in a try, so connection errors, and a body that is not JSON or has no
		// "result" key, throw to the caller.
		HttpResponse httpResponse = httpclient.execute(httpPost);

		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			String strResult = EntityUtils.toString(httpResponse.getEntity(),
					HTTP.UTF_8);
			JSONObject jo = new JSONObject(strResult);
			result = jo.getString("result");
		}
		return result;
	}

}
