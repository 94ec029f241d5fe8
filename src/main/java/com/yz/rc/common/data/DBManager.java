/*
 * Keeps diagnosis data in a SQLite file with two tables, each holding at most the row whose _id is
 * 1. The add methods pass bean values to save, which writes them in the order of a column array.
 * The query methods read the same array through load and map each index back to a setter. The
 * column arrays therefore fix the table layout, the order of save's values and the indexes the
 * query methods read.
 */
package com.yz.rc.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yz.rc.diagnosis.activity.ResultBean;

/**
 * The diagnosis store: the last result (for the e-mailed report) and the router settings the plug
 * had then (for the wrong-password help page). Each table keeps one row, replaced on every save.
 */
public class DBManager extends SQLiteOpenHelper {
	/**
	 * Order matters: save and queryUserWifiInfo rely on index 0 for the SSID, 1 for the encryption
	 * and 2 for the password.
	 */
	private static final String[] WIFI = { "wifi_ssid", "encryption", "wifi_pwd" };
	private static final String[] RESULT = { "gateway_sn", "ssid", "invertor_ip", "invertor_mac",
			"mac", "no_line_mode", "wifi_ssid", "wifi_strength", "wifi_mac", "wifi_ip", "wifi_pwd",
			"encryption", "nbq_connect", "server_connect" };

	public DBManager(Context context) {
		// This is version 1, and onUpgrade is empty, so existing databases keep the tables
		// onCreate made.
		super(context, "diagnosis.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// String.join turns WIFI into "wifi_ssid TEXT, encryption TEXT, wifi_pwd TEXT"; the last
		// TEXT comes from the appended literal.
		db.execSQL("CREATE TABLE user_wifi (_id INTEGER PRIMARY KEY, " + String.join(" TEXT, ", WIFI) + " TEXT)");
		db.execSQL("CREATE TABLE result (_id INTEGER PRIMARY KEY, " + String.join(" TEXT, ", RESULT) + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addCurrentWifiInfo(ResultBean bean) {
		save("user_wifi", WIFI, bean.getWifiSsid(), bean.getEncryption(), bean.getWifiPwd());
	}

	public void addResultBean(ResultBean bean) {
		save("result", RESULT, bean.getGateWaySn(), bean.getSsid(), bean.getInvertorIp(),
				bean.getInvertorMac(), bean.getMac(), bean.getNoLineMode(), bean.getWifiSsid(),
				bean.getWifiStrength(), bean.getWifiMac(), bean.getWifiIp(), bean.getWifiPwd(),
				bean.getEncryption(), bean.getNbqConnect(), bean.getServerConnect());
	}

	/** The stored router settings; an empty bean before any diagnosis. */
	public ResultBean queryUserWifiInfo() {
		String[] v = load("user_wifi", WIFI);
		ResultBean bean = new ResultBean();
		bean.setWifiSsid(v[0]);
		bean.setEncryption(v[1]);
		bean.setWifiPwd(v[2]);
		return bean;
	}

	/** The last stored result; an empty bean before any diagnosis. */
	public ResultBean queryResultBean() {
		String[] v = load("result", RESULT);
		ResultBean bean = new ResultBean();
		bean.setGateWaySn(v[0]);
		bean.setSsid(v[1]);
		bean.setInvertorIp(v[2]);
		bean.setInvertorMac(v[3]);
		bean.setMac(v[4]);
		bean.setNoLineMode(v[5]);
		bean.setWifiSsid(v[6]);
		bean.setWifiStrength(v[7]);
		bean.setWifiMac(v[8]);
		bean.setWifiIp(v[9]);
		bean.setWifiPwd(v[10]);
		bean.setEncryption(v[11]);
		bean.setNbqConnect(v[12]);
		bean.setServerConnect(v[13]);
		return bean;
	}

	private void save(String table, String[] columns, String... values) {
		ContentValues row = new ContentValues();
		// A fixed _id combined with replace means a second save overwrites the first row instead
		// of adding another.
		row.put("_id", 1);
		for (int i = 0; i < columns.length; i++) {
			// values must have at least as many entries as columns, in the same order.
			row.put(columns[i], values[i]);
		}
		getWritableDatabase().replace(table, null, row);
	}

	private String[] load(String table, String[] columns) {
		String[] values = new String[columns.length];
		Cursor c = getReadableDatabase().query(table, columns, "_id = ?", new String[] { "1" }, null, null, null);
		// With no row yet, the array keeps its nulls, and the query methods copy those into the
		// bean.
		if (c.moveToFirst()) {
			for (int i = 0; i < columns.length; i++) {
				// query returns the columns in the order requested, so index i matches columns[i].
				values[i] = c.getString(i);
			}
		}
		c.close();
		return values;
	}
}
