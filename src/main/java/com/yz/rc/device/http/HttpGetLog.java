/*
 * Fetches a device's operation history through a GET to get_item_operator and maps each reply
 * entry to a Log. Each entry's operator_time is then passed through UTCToLocal. Timeouts are 6
 * seconds. A non-200 status returns null. Server result "2" yields one Log flagged "2", and any
 * exception appends a Log flagged "1" after any entries already parsed.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.device.activity.Log;
import com.yz.rc.util.Logger;
import com.yz.rc.util.UTCToLocal;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备详情操作日志
 * */
public class HttpGetLog {
	/**
	 * Used only to read the base API URL resource.
	 */
	private Context context;
	
	public HttpGetLog(Context context) {
		this.context = context;
	}

	/**
	 * Unlike the power and task fetchers, this method has no "999" branch. Other result codes fall
	 * through to reading "list".
	 */
	public List<Log> getLog(String uid, String sn, String token) throws Exception {
		List<Log> result = null;
		
		String httpUrl = new StringBuilder()
		.append(context.getString(R.string.api_common_url))
		.append("get_item_operator?")
		.append("uid=").append(uid)
		.append("&sn=").append(sn)
		.toString();
		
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
				result = new ArrayList<Log>();
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				if("2".equals(jo.getString("result"))){
					Log log = new Log();
					log.setIsErrData("2");
					result.add(log);
					return result;
				}
				JSONArray list = jo.getJSONArray("list");
				// Every entry must carry all seven operator_* keys. One missing key throws, ending
				// the loop in the catch.
				for (int i = 0; i < list.length(); i++) {
					Log d = new Log();
					JSONObject single = (JSONObject)list.get(i);
					d.setTime(single.getString("operator_time"));
					d.setOperateType(single.get("operator_type").toString());
					d.setFrom(single.get("operator_from").toString());
					d.setStatus(single.getString("operator_status"));
					d.setResult(single.getString("operator_result"));
					d.setId(single.getString("operator_id"));
					d.setUser(single.getString("operator_user"));
					d.getOperateType();
					
					String time = d.getTime();
					// The stored time is replaced by UTCToLocal.getTime, with "yyyy-MM-dd HH:mm"
					// passed as both patterns, so the text keeps that layout.
					d.setTime(new UTCToLocal().getTime(time,"yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm"));
					
					result.add(d);
				}
			}
		
		} catch (Exception e) {
			// Creates the list if the failure happened before the 200 branch, so the error marker
			// always has a list to go into.
			if (result == null) {
				result = new ArrayList<Log>();
			}
			Log log = new Log();
			log.setIsErrData("1");
			result.add(log);
		}
		return result;
	}
	
}
