/*
 * Sends one change to a scheduled task to the server as a single HTTP GET and returns the reply's
 * "result" field. modifyItem builds the query from its arguments and sends uid and token as
 * headers. It waits at most five seconds to connect and five seconds for data. getUtf8Url is a
 * separate encoding helper that modifyItem does not call.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.util.Logger;

import java.io.UnsupportedEncodingException;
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

public class HttpModifyTask {

	public Context context;

	public HttpModifyTask(Context context) {
		this.context = context;
	}

	public String modifyItem(String uid, String sn, String task_id, String type, String task_name, String status, String task_time, String start_time,
			String end_time, String mimutes, String interval, String repeat_date, String repeat_type, String repeat_time,String timezone,String timezoneStr,  String token)
					throws Exception {
		String result = null;
		// Only task_name, task_time and timezoneStr are URL-encoded. task_name and timezoneStr
		// also turn the encoder's "+" for a space into "%20". timezone is sent raw except that "+"
		// becomes "%2B", so "+08:00" arrives as "%2B08:00" and not as a leading space. The mimutes
		// argument goes out as "minutes". A null in any of these four throws before a request is
		// made.
		String httpUrl = context.getString(R.string.api_common_url) + "modify_item_super_task?" + "uid=" + uid + "&sn=" + sn + "&task_id=" + task_id
				+ "&type=" + type + "&task_name=" + URLEncoder.encode(task_name, "utf-8").replaceAll("\\+", "%20") + "&status=" + status + "&task_time="
				+ URLEncoder.encode(task_time, "utf-8")+"&start_time=" + start_time + "&end_time=" + end_time
				+ "&minutes=" + mimutes + "&interval=" + interval + "&repeat_date=" + repeat_date + "&repeat_type=" + repeat_type + "&repeat_time="
				+ repeat_time+"&time_zone="+timezone.replaceAll("\\+", "%2B")+"&time_zone_str="+URLEncoder.encode(timezoneStr, "utf-8").replaceAll("\\+", "%20");
		
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(parms, 5 * 1000);
		HttpConnectionParams.setSoTimeout(parms, 5 * 1000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		// Any failure from here on, including a missing "result" key, is caught and leaves result
		// null; a status other than 200 does the same.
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

   /**
    * Returns str encoded as UTF-8 form data with spaces as "+", or str unchanged if the charset is
    * unsupported.
    */
   public  String getUtf8Url(String str) {
        String encode = str;
    try {
        encode = URLEncoder.encode(str, "UTF-8");
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    }
    return encode;
}
}
