/*
 * Reads one device's settings through a GET to get_item_settings and fills a single Setting from
 * the first entry of the reply's list. That includes the user ids and names nested under it.
 * Requests send uid and token as headers with 10-second timeouts. A non-200 status returns null.
 * Server result "2" sets isErrData "2", and any exception sets isErrData "1" on whatever Setting
 * exists, possibly a partly filled one.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.device.activity.Setting;
import com.yz.rc.util.Logger;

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
 * 设备详情设置信息
 * */
public class HttpGetItemSet {
	/**
	 * Used only to read the base API URL resource.
	 */
	private Context context;
	
	
	public HttpGetItemSet(Context context) {
		this.context = context;
	}
	
	
	
	/**
	 * uid and sn are appended to the URL unencoded, and token travels only as a header.
	 */
	public Setting getSettings(String uid ,String sn ,String token) throws Exception{
		Setting result = null;
		
		String httpUrl = new StringBuilder()
		.append(context.getString(R.string.api_common_url))
		.append("get_item_settings?")
		.append("uid=").append(uid)
		.append("&sn=").append(sn)
		.toString();
		
		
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
				result = new Setting();
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				// Only "2" is treated as a server error here. Any other result goes on to read
				// "list", and a missing list throws into the catch.
				if("2".equals(jo.getString("result"))){
					result.setIsErrData("2");
				}else{
					JSONArray list = jo.getJSONArray("list");
					// Only the first list entry is read. An empty list throws, which the catch
					// reports as isErrData "1".
					result.setDelayTime(((JSONObject)list.get(0)).getString("delay_time").toString());
					result.setAfterTime(((JSONObject)list.get(0)).getString("after_time").toString());
					result.setBeforeTime(((JSONObject)list.get(0)).getString("before_time").toString());
					
					result.setIsPowerOff(((JSONObject)list.get(0)).getString("is_poweroff").toString());
					result.setIsOffLine(((JSONObject)list.get(0)).getString("is_ offline").toString());
					result.setIsBefore(((JSONObject)list.get(0)).getString("is_before").toString());
					result.setIsAfter(((JSONObject)list.get(0)).getString("is_after").toString());
					result.setIsDelay(((JSONObject)list.get(0)).getString("is_delay").toString());
					result.setIsAdmin((((JSONObject)list.get(0)).getString("is_admin")).toString());
					
					// Ids and names are appended in server order into two lists, so the same index
					// in each belongs to the same user.
					JSONArray list1 = ((JSONObject)list.get(0)).getJSONArray("list");
					for(int i=0;i<list1.length();i++){
						result.getUserId().add(((JSONObject)list1.get(i)).getString("uid").toString());
						result.getUserName().add(((JSONObject)list1.get(i)).getString("name").toString());
					}
				}
			}
		} catch (Exception e) {
			// Covers a failure before the Setting was created, such as a network error, so callers
			// get a flagged object instead of null.
			if (result == null) {
				result = new Setting();
			}
			result.setIsErrData("1");
		}
		
		return result;
	}
	
	
	
}
