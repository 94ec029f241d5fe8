/*
 * Fetches a device's scheduled tasks through a GET to get_item_super_task_list and copies each
 * reply entry, field by field, into a Task as strings. The object field first goes through
 * PlugUtils.ChangeRecoToPlug. Timeouts are 10 seconds, and uid and token are sent as headers. A
 * non-200 status returns null. Result "2" yields one Task flagged "2", while "999" or any
 * exception yields one flagged "1".
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.task.activity.Task;
import com.yz.rc.util.Logger;
import com.yz.rc.util.PlugUtils;
import com.yz.rc.util.TimeZoneChange;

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
 * 设备任务列表
 * */
public class HttpGetTask {
	/**
	 * Used only to read the base API URL resource.
	 */
	private Context context;

	public HttpGetTask(Context context) {
		this.context = context;
	}

	/**
	 * Returns null, a single error marker, or one Task per list entry in server order.
	 */
	public List<Task> getTaskList(String uid, String sn, String token)
			throws Exception {
		List<Task> result = null;

		String httpUrl = new StringBuilder()
				.append(context.getString(R.string.api_common_url))
				.append("get_item_super_task_list?").append("uid=")
				.append(uid).append("&sn=").append(sn).toString();

		Logger.d(httpUrl);

		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();

		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 10000);
		HttpConnectionParams.setSoTimeout(parms, 10000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = new ArrayList<Task>();
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				// Result codes are checked before "list" is read, so error replies need no list.
				if ("2".equals(jo.getString("result"))) {
					Task task = new Task();
					task.setIsErrData("2");
					result.add(task);
					return result;
				}
				if ("999".equals(jo.getString("result"))) {
					Task task = new Task();
					task.setIsErrData("1");
					result.add(task);
					return result;
				}
				JSONArray list = jo.getJSONArray("list");
				new TimeZoneChange();
				for (int i = 0; i < list.length(); i++) {
					Task d = new Task();
					// All eighteen keys read below must be present in every entry. A missing one
					// throws, and the catch appends an error Task after the tasks already parsed.
					JSONObject single = (JSONObject) list.get(i);
					d.setTaskId(single.get("task_id").toString());
					d.setTaskName(single.get("task_name").toString());
					d.setFromWho(single.getString("task_user_name"));
					// The raw "object" value is not stored. Only what ChangeRecoToPlug returns for
					// it is kept.
					d.setObject(PlugUtils.ChangeRecoToPlug(single.getString("object")));
					d.setType(single.getString("type"));
					d.setState(single.getString("status"));
					d.setInterval(single.getString("interval"));	
					d.setTimeZone(single.getString("timezone"));
					d.setTimeZoneDesc(single.getString("timezone_str"));
                    d.setTaskTime(single.getString("task_time"));
                    d.setStartTime(single.getString("start_time"));
                    d.setEndTime(single.getString("end_time"));
                    d.setCreateTime(single.getString("create_time"));
                    d.setMinutes(single.getString("minutes"));
                    d.setRepeatTime(single.getString("repeat_time"));
                    d.setRepeatDate(single.getString("repeat_date"));
                    d.setIsActive(single.getString("is_active"));
                    d.setIsRepeat(single.getString("is_repeat"));
                    d.setRepeatType(single.getString("repeat_type"));
                    d.setSn(single.getString("sn"));
					
					result.add(d);
				}
			}
		} catch (Exception e) {
			// Ensures a list exists when the exception came before the 200 branch created one.
			if (result == null) {
				result = new ArrayList<Task>();
			}
			Task task = new Task();
			task.setIsErrData("1");
			result.add(task);
		}
		return result;
	}

}
