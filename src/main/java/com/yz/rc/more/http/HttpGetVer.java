/*
 * Asks the backend for the latest app and firmware versions and download URLs, returned in a More.
 * getVersionOld calls get_version and reads the first entry of a "list" array. getVersion calls
 * get_w_version and reads flat keys, only setting oldApi when the reply still holds a "list". Both
 * send uid and token headers with 10-second timeouts. Unlike the other wrappers in this package,
 * they let network exceptions reach the caller, while parse problems become isError.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.more.activity.More;
import com.yz.rc.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetVer {
    private Context context;

    public HttpGetVer(Context context) {
        super();
        this.context = context;
    }

    public More getVersionOld(String uid, String token) throws Exception {
        More result = null;
        String httpUrl = context.getString(R.string.api_common_url)
                + "get_version?"
                + "uid="
                + uid
                + "&type=1";
        Logger.d(httpUrl);
        HttpGet httpRequest = new HttpGet(httpUrl);

        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(parms, 10000);
        HttpConnectionParams.setSoTimeout(parms, 10000);

        httpRequest.addHeader("uid", uid);
        httpRequest.addHeader("token", token);

        // Not inside a try, so timeouts and I/O errors propagate as exceptions; a non-200 status
        // returns null.
        HttpResponse httpResponse = httpclient.execute(httpRequest);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
            result = parseResultOld(strResult);
        }

        return result;
    }

    /**
     * Always returns a non-null More; codes 2 and 999 and any JSONException set isError instead of
     * throwing.
     */
    private More parseResultOld(String result) {
        More ret = new More();

        try {
            JSONObject jo = new JSONObject(result);
            if ("2".equals(jo.getString("result")) || "999".equals(jo.getString("result"))) {
                ret.setIsError(true);
            } else {
                // Only the first list entry is read; an empty list makes get(0) throw
                // JSONException, which ends as isError.
                JSONObject single = (JSONObject) jo.getJSONArray("list").get(0);
                // Values are converted with get().toString(), so a numeric version in the JSON,
                // such as 2, is stored as the text "2".
                ret.setSoftVer(single.get("sw_v").toString());
                ret.setSoftUrl(single.get("sw_url").toString());
                ret.setHardwareVer(single.get("fw_v").toString());
                ret.setHardwareUrl(single.get("fw_url").toString());
            }
        } catch (JSONException e) {
            ret.setIsError(true);
        }

        return ret;
    }

    public More getVersion(String uid, String token) throws Exception {
        More result = null;
        String httpUrl = context.getString(R.string.api_common_url)
                + "get_w_version?"
                + "uid="
                + uid
                + "&type=1";
        Logger.d(httpUrl);
        HttpGet httpRequest = new HttpGet(httpUrl);

        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(parms, 10000);
        HttpConnectionParams.setSoTimeout(parms, 10000);

        httpRequest.addHeader("uid", uid);
        httpRequest.addHeader("token", token);

        HttpResponse httpResponse = httpclient.execute(httpRequest);

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
            Logger.d(strResult);
            result = parseResult(strResult);
        }

        return result;
    }

    /**
     * Uses the same error rules as parseResultOld, but every field is optional: an absent key
     * leaves its More field unset instead of failing the parse.
     */
    private More parseResult(String result) {
        More ret = new More();

        try {
            JSONObject jo = new JSONObject(result);
            if ("2".equals(jo.getString("result")) || "999".equals(jo.getString("result"))) {
                ret.setIsError(true);
            } else {
                // A reply containing "list" is taken as the old layout; only oldApi is set, and
                // none of its values are read.
                if (jo.has("list")) {
                    // 兼容老的接口
                    ret.setOldApi(true);
                } else {

                    if (jo.has("sw_v"))
                        ret.setSoftVer(jo.get("sw_v").toString());

                    if (jo.has("sw_url"))
                        ret.setSoftUrl(jo.get("sw_url").toString());

                    if (jo.has("fw_v"))
                        ret.setHardwareVer(jo.get("fw_v").toString());

                    if (jo.has("fw_url"))
                        ret.setHardwareUrl(jo.get("fw_url").toString());

                    // The key is read as spelled, fw_verion. The value "0" means no firmware
                    // update, and anything else, such as "1", means one is available; if the key
                    // is absent the flag is left untouched.
                    if (jo.has("fw_verion")) {
                        if (jo.get("fw_verion").toString().equals("0")) {
                            ret.setHasFirmwareUpdate(false);
                        } else {
                            // 不为0表示有升级
                            ret.setHasFirmwareUpdate(true);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            ret.setIsError(true);
        }

        return ret;
    }

}
