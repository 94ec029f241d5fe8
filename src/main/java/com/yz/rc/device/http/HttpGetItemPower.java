/*
 * Fetches a device's per-day power readings and its energy and cost totals from the server, and
 * turns the JSON reply into Power or Energy lists. Both methods build a GET URL on the
 * api_common_url string resource, send uid and token as headers, and allow 20 seconds each to
 * connect and to read. A non-200 status returns null. A server result of "2" yields one entry
 * flagged "2", while "999" or any exception inside the try yields an entry flagged "1". getPower
 * also stores any currency symbol it finds in a row's unit field in UserPreference.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.Energy;
import com.yz.rc.device.activity.Power;
import com.yz.rc.device.activity.PowerPoint;
import com.yz.rc.util.Logger;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class HttpGetItemPower {
	/**
	 * Used to read the base API URL resource and to reach UserPreference.
	 */
	private Context context;

	public HttpGetItemPower(Context context) {
		this.context = context;
	}

	/**
	 * Returns null if the server answers with anything but 200. Otherwise it returns parsed days,
	 * a single placeholder day, or a single error marker. uid, sn and beforDays go into the URL as
	 * given, and only timeZone is URL-encoded.
	 */
	public List<Power> getPower(String uid, String token, String sn,
			String timeZone ,String beforDays) throws Exception {
		List<Power> result = null;

		String httpUrl = new StringBuilder()
				.append(context.getString(R.string.api_common_url))
				.append("get_item_power?").append("uid=").append(uid)
				.append("&sn=").append(sn).append("&before_days=")
				.append(beforDays).append("&time_zone=")
				.append(URLEncoder.encode(timeZone, "utf-8")).toString();

		Logger.d(httpUrl);

		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();

		// Both timeouts are 20000 ms. A slow server therefore fails into the catch, which appends
		// an isErr "1" marker.
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 20000);
		HttpConnectionParams.setSoTimeout(parms, 20000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = new ArrayList<Power>();
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				// Result codes are checked before "list" is read, so an error reply needs no list.
				// Code "999" is given the same "1" flag as a thrown exception, so callers cannot
				// tell the two apart.
				if ("2".equals(jo.getString("result"))) {
					Power p = new Power();
					p.setIsErr("2");
					result.add(p);
					return result;
				}
				if ("999".equals(jo.getString("result"))) {
					Power p = new Power();
					p.setIsErr("1");
					result.add(p);
					return result;
				}
				JSONArray list = jo.getJSONArray("list");
				// An empty list still returns one day with zero power, cost and energy, dated
				// today and holding one zero point at the current HH:mm. Callers therefore always
				// get at least one point.
				if (list.length() <= 0) {
					Power p = new Power();
					p.setCurrPower("0");
					p.setDate(new SimpleDateFormat("yyyy-MM-dd")
							.format(new Date()));
					p.setCurrCost("0");
					p.setEnergy("0");
					List<PowerPoint> pPointList = new ArrayList<PowerPoint>();
					p.setpPoint(pPointList);
					PowerPoint pPoint = new PowerPoint();
					pPoint.setpValue(0.0);
					pPoint.setpTime(new SimpleDateFormat("HH:mm").format(new Date()));
					pPointList.add(pPoint);
					result.add(p);
					return result;
				}
				for (int i = 0; i < list.length(); i++) {
					Power p = new Power();
					// The unit field is optional. parseCurrencyUnit may return null, and that null
					// is stored as it is. If several rows carry a unit, the last one stored wins.
					if (((JSONObject) list.get(i)).has("unit")) {
						String unit = ((JSONObject) list.get(i))
								.getString("unit");
						String currencyUnit = parseCurrencyUnit(unit);
						UserPreference.initInstance(context).setCurrencyUnit(
								currencyUnit);
					}
					p.setCurrPower(((JSONObject) list.get(i))
							.getString("power_now").toString());
					p.setDate(((JSONObject) list.get(i)).getString("date")
							.toString());
					p.setCurrCost(((JSONObject) list.get(i)).getString("cost")
							.toString());
					p.setEnergy(((JSONObject) list.get(i)).getString("energy")
							.toString());

					List<PowerPoint> pPointList = new ArrayList<PowerPoint>();
					p.setpPoint(pPointList);
					// Each day must hold a nested "list". If it is missing, a JSONException jumps
					// to the catch.
					JSONArray pPointListJs = ((JSONObject) list.get(i))
							.getJSONArray("list");
					for (int j = 0; j < pPointListJs.length(); j++) {
						PowerPoint pPoint = new PowerPoint();
						pPoint.setpValue(Double.parseDouble(((JSONObject) pPointListJs
								.get(j)).getString("power").toString()));
						// Keeps the text after the first space, so "<day> 13:45" becomes "13:45".
						// A value with no space throws ArrayIndexOutOfBoundsException, which the
						// catch handles.
						pPoint.setpTime(((JSONObject) pPointListJs.get(j))
								.getString("time").toString().split(" ")[1]);
						pPointList.add(pPoint);
					}
					result.add(p);
				}
			}
		} catch (Exception e) {
			// If parsing fails part way, the isErr "1" marker is appended after the days already
			// added rather than replacing them.
			if (result == null) {
				result = new ArrayList<Power>();
			}
			Power p = new Power();
			p.setIsErr("1");
			result.add(p);
		}
		return result;
	}
	
	
	/**
	 * Same request, timeout and result-code handling as getPower, against get_item_energy.
	 * before_7days and before_years are appended unencoded.
	 */
	public List<Energy> getEnergy(String uid, String token, String sn, String timeZone , String befor7Days, String beforeYears) throws Exception {
		List<Energy> result = null;

		String httpUrl = new StringBuilder()
				.append(context.getString(R.string.api_common_url))
				.append("get_item_energy?")
				.append("uid=").append(uid).append("&sn=").append(sn)
				.append("&time_zone=")
				.append(URLEncoder.encode(timeZone, "utf-8"))
				.append("&before_7days=").append(befor7Days)
				.append("&before_years=").append(beforeYears).toString();

		Logger.d(httpUrl);

		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();

		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 20000);
		HttpConnectionParams.setSoTimeout(parms, 20000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = new ArrayList<Energy>();
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				if ("2".equals(jo.getString("result"))) {
					Energy p = new Energy();
					p.setIsErr("2");
					result.add(p);
					return result;
				}
				if ("999".equals(jo.getString("result"))) {
					Energy p = new Energy();
					p.setIsErr("1");
					result.add(p);
					return result;
				}
				JSONArray list = jo.getJSONArray("list");
				// An empty list yields one entry with zero energy and cost, dated today.
				if (list.length()<=0) {
					Energy p = new Energy();
					p.seteValue(0.0);
					p.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
					p.setCost(0.0);
					result.add(p);
					return result;
				}else{
					for (int i = 0; i < list.length(); i++) {
						Energy p = new Energy();
						// energy and cost are parsed as doubles. Non-numeric text throws
						// NumberFormatException, which the catch turns into an isErr "1" marker.
						p.seteValue(Double.parseDouble(((JSONObject) list.get(i)).getString("energy")
							.toString()));
						p.setDate(((JSONObject) list.get(i)).getString("date").toString());
						p.setCost(Double.parseDouble(((JSONObject) list.get(i)).getString("cost").toString()));
						result.add(p);
					}
				}
			}
		} catch (Exception e) {
			if (result == null) {
				result = new ArrayList<Energy>();
			}
			Energy p = new Energy();
			p.setIsErr("1");
			result.add(p);
		}
		return result;
	}
	
	/**
	 * Returns the leftmost match of any listed symbol or word anywhere in text, or null if none
	 * matches. Because find scans left to right, "12 HK$" matches "HK$" at index 3 before the bare
	 * "$" at index 5 can be tried. "kr" also matches inside a longer word.
	 */
	private String parseCurrencyUnit(String text){
		Pattern p = Pattern.compile("¥|\\$|peso|\\₩|\\฿|(HK\\$)|\\₪|\\€|(S\\$)|(z\\ł)|kr|\\£");
		Matcher m = p.matcher(text);
		if(m.find()){
			return m.group();
		}else{
			return null;
		}
	}
}
