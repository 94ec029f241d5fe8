/*
 * On app start it sets up push messaging, registers a per-install identifier as the single push
 * tag, and sets up crash reporting. The identifier is read back from UserPreference or, on first
 * run, generated as 32 random characters and saved, so it stays the same across launches.
 */
package com.yz.rc.application;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tencent.bugly.crashreport.CrashReport;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.jpush.DeviceId;
import com.yz.rc.util.Logger;

import java.util.LinkedHashSet;
import java.util.Set;

public class MyApplication extends Application implements TagAliasCallback {
	@Override
	public void onCreate() {
		super.onCreate();
		//log
		JPushInterface.setDebugMode(false);
		// 初始化
		JPushInterface.init(this);
		
		Context mContext = getApplicationContext();
		UserPreference.initInstance(mContext);
		UserPreference userP = UserPreference.initInstance(mContext);
		String alias="";
		// A stored id that is null or empty fails this test, so a new id is generated and saved.
		if (!"".equals(userP.getDeviceId())&&userP.getDeviceId()!=null) {
			alias = userP.getDeviceId();
			
		}else{
			DeviceId deviceId=new DeviceId();
			alias = deviceId.getRandomString(32);
			userP.setDeviceId(alias);
		}
		
		Logger.d(alias);
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add(alias);
		// The alias argument is null; the id is registered only as a tag, and this class receives
		// the result.
		JPushInterface.setAliasAndTags(mContext, null, tagSet, this);
		
		
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
        strategy.setAppChannel("googleplay");  //设置渠道
        strategy.setAppVersion("1.2.3");      //App的版本
        
        // 初始化Bugly
        CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", false,strategy);
        // Every install reports the same fixed user id to the crash reporter.
        CrashReport.setUserId("Plug");
	}
	
	/**
	 * The result of tag registration is ignored.
	 */
	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
	}
}
