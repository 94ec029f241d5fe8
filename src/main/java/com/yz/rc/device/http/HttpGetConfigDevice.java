/*
 * Reads the devices of user uid from the item_list_config endpoint and turns each entry into a
 * Device. Each Device holds only sn, firmware, name, picture number and online state. The GET
 * carries uid and token as headers with 6 s timeouts. A result field of "2" returns early with a
 * single marker device.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.device.activity.Device;
import com.yz.rc.util.Logger;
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

public class HttpGetConfigDevice {
	private Context context;

	public HttpGetConfigDevice(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns null when the status is not 200 or the request or its parsing fails.
	 */
	public List<Device> getList(String uid, String token) throws Exception {
		List<Device> result = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "item_list_config?" + "uid=" + uid;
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
				// In the marker case this list is returned at once. Otherwise it only reaches the
				// caller once every entry has parsed, because result is assigned after the loop.
				list = new ArrayList<Device>();
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				// A missing result key throws here and gives null through the catch.
				String result1 = jo.getString("result");
				if ("2".equals(result1)) {
					// result "2" is returned as a single error marker device
					Device d = new Device();
					d.setIsErrData("1");
					list.add(d);
					return list;
				}
				JSONArray list1 = jo.getJSONArray("list");
				new TimeZoneChange();
				for (int i = 0; i < list1.length(); i++) {
					Device d = new Device();
					JSONObject single = (JSONObject) list1.get(i);
					d.setSn(single.get("sn").toString());
					d.setFwType(single.getString("fw_v"));

					// The name is stored as received, without the PlugUtils conversion used in
					// HttpDeviceList.
					d.setName(single.getString("name"));
					d.setPicNum(single.getString("pic_num"));
					// Any is_online value other than "0", for example "1", marks the device
					// online.
					if (single.get("is_online").toString().equals("0")) {
						d.setOnLine(false);
					} else {
						d.setOnLine(true);
					}
					list.add(d);
				}
				result = list;
			}
		} catch (Exception e) {
			// request or parsing failed: null, not the devices read so far
			System.out.println("请求超时##########");
			return result;
		}
		return result;
	}

}
