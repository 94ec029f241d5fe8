/*
 * Adds a scheduled task to device sn by sending one GET to add_item_super_task, with the task
 * fields in the query string and uid and token as headers, and returns the result field of the
 * JSON reply. The URL base comes from the api_common_url string, read through the Context given to
 * the constructor on every call.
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

public class HttpAddSuperTask {
	public Context context;

	public HttpAddSuperTask(Context context) {
		super();
		this.context = context;
	}

	public String addSuperTask(String uid, String sn, String type,
			String name, String status, String task_time, String start_time,
			String end_time, String mimutes, String interval,
			String repeat_date, String timezone, String repeatType,
			String repeatTime, String timezoneDesc, String token)
			throws Exception {
		String result = null;
		// URLEncoder writes spaces as +, so the encoded task name and timezone description swap +
		// for %20; for example "Night light" becomes Night%20light. The timezone itself only has +
		// turned into %2B, so "+08:00" is not read as a space. All other values go in as given.
		String httpUrl = context.getString(R.string.api_common_url)
				+ "add_item_super_task?" + "uid=" + uid + "&sn=" + sn
				+ "&type=" + type + "&task_name="
				+ URLEncoder.encode(name, "utf-8").replaceAll("\\+", "%20")
				+ "&status=" + status + "&task_time=" + task_time
				+ "&start_time=" + start_time + "&end_time=" + end_time
				+ "&minutes=" + mimutes + "&interval=" + interval
				+ "&repeat_date=" + repeat_date + "&time_zone="
				+ timezone.replaceAll("\\+", "%2B")
				+ "&repeat_type=" + repeatType + "&repeat_time=" + repeatTime
				+ "&time_zone_str=" + URLEncoder.encode(timezoneDesc, "utf-8")
						.replaceAll("\\+", "%20");

		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 10000);
		HttpConnectionParams.setSoTimeout(parms, 10000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		// A non-200 status or any exception in this block yields null, including a 10 s connect or
		// read timeout, a body that is not JSON, or a missing result key. Errors from building the
		// URL or request above are thrown to the caller instead.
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

	/**
	 * Returns s form-encoded as UTF-8, with spaces as +, or s unchanged if the encoding throws.
	 */
	public String getUtf8Url(String s) {
		String str = s;
		try {
			str = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;// 直接返回转换后的字符串。
	}

}
