/*
 * Fetches the device list of user uid from item_list_1_5, filtered by author, and turns each JSON
 * entry into a Device. The GET carries uid and token as headers with 6 s timeouts. The return has
 * four shapes. It is null if the request fails or the status is not 200, and a one-element marker
 * list when result is "2". It is the full list on success, and a partial or empty list if parsing
 * stops part way.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.device.activity.Device;
import com.yz.rc.util.Logger;
import com.yz.rc.util.PlugUtils;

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

public class HttpDeviceList {
	private Context context;

	public HttpDeviceList(Context context) {
		super();
		this.context = context;
	}

	public List<Device> getList(String uid, String token, String author)
			throws Exception {
		List<Device> result = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "item_list_1_5?" + "uid=" + uid + "&author=" + author;
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 6000);
		HttpConnectionParams.setSoTimeout(parms, 6000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		HttpResponse httpResponse;
		List<Device> list = null;
		try {
			httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The list is created before the body is read, so a 200 response whose body is not
				// JSON yields an empty list rather than null.
				list = new ArrayList<Device>();
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				String result1 = jo.getString("result");
				if ("2".equals(result1)) {
					// result "2" is returned as a single error marker device
					Device d = new Device();
					d.setIsErrData("1");
					list.add(d);
					return list;
				}
				// Any result value other than "2" is treated as success and the list array is
				// read. An empty array yields an empty list, and a missing result key ends in the
				// catch with an empty list.
				JSONArray list1 = jo.getJSONArray("list");
				for (int i = 0; i < list1.length(); i++) {
					Device d = new Device();
					// Each field below is required: a missing key makes getString throw, so this
					// entry and all after it are dropped.
					JSONObject single = (JSONObject) list1.get(i);
					d.setSn(single.get("sn").toString());
					d.setFwType(single.getString("fw_v"));
					d.setPower(single.getString("power"));
					d.setName(PlugUtils.ChangeRecoToPlug(single.getString("name")));
					d.setTaskName(single.getString("task_name"));
					d.setPicNum(single.getString("pic_num"));
					d.setTaskHostName(single.getString("task_user_name"));
					d.setTaskStatus(single.getString("status"));
					d.setType(single.getString("type"));
					d.setRepeatDate(single.getString("repeat_date"));
					d.setCreateTime(single.getString("create_time"));
					d.setTimeZone(single.getString("timezone"));
					d.setTaskStartTime(single.getString("start_time"));
					d.setTaskEndTime(single.getString("end_time"));
					d.setTaskTime(single.getString("task_time"));
					d.setRepeatTime(single.getString("repeat_time"));
					d.setRepeatType(single.getString("repeat_type"));
					d.setInterval(single.getString("interval"));
					d.setMinutes(single.getString("minutes"));

					// Any is_online value other than "0" counts as online, so "1" and "2" both
					// give true. is_poweron below is read the same way.
					if (single.get("is_online").toString().equals("0")) {
						d.setOnLine(false);
					} else {
						d.setOnLine(true);
					}

					if (single.get("is_poweron").toString().equals("0")) {
						d.setPower(false);
					} else {
						d.setPower(true);
					}

					list.add(d);
				}
				result = list;
			}
		} catch (Exception e) {
			// a failure while parsing still returns the devices read so far
			return list;
		}
		return result;
	}

}
