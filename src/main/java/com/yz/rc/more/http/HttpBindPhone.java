/*
 * Wraps two account calls to the backend whose base URL comes from the api_common_url string
 * resource: modifyMobile asks the server to change the user's mobile number, and verify confirms
 * the change with an SMS check code. Each method builds a GET URL, runs it on a fresh
 * DefaultHttpClient and copies the JSON "result" field into a UserResult. A non-200 status or a
 * network failure returns null, because exceptions are caught and dropped.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.util.Logger;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpBindPhone {
    /**
     * Read only to fetch the base URL resource when each request is built.
     */
    private Context context;

    public HttpBindPhone(Context context) {
        super();
        this.context = context;
    }

    /**
     * 绑定手机
     */
    public UserResult modifyMobile(String uid, String token, String phone) throws Exception {
        UserResult result = null;

        // The phone is URL-encoded as UTF-8, so characters such as '+' survive the query string;
        // uid is appended unencoded.
        String httpUrl = context.getString(R.string.api_common_url)
                + "modify_user_mobile?uid=" + uid
                + "&mobile=" + URLEncoder.encode(phone, "utf-8");
        Logger.d(httpUrl);
        HttpGet httpRequest = new HttpGet(httpUrl);

        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        // Connect and read timeouts are both 10 * 1000 ms, i.e. 10 seconds; going over either
        // throws, and the catch below turns that into a null return.
        HttpConnectionParams.setConnectionTimeout(parms, 10 * 1000);
        HttpConnectionParams.setSoTimeout(parms, 10 * 1000);

        // Identity goes out twice: uid in the query, and uid plus token as headers.
        httpRequest.addHeader("uid", uid);
        httpRequest.addHeader("token", token);

        try {
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The UserResult is created before the body is parsed, so a body that is not JSON
                // or has no "result" key returns a non-null object with no result code, while only
                // a non-200 status or a network error returns null.
                result = new UserResult();
                String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                JSONObject jo = new JSONObject(strResult);
                result.setResultCode(jo.getString("result"));

            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 验证手机
     */
    public UserResult verify(String sms_check, String newPhone, String phone) throws Exception {
        UserResult result = null;

        // Sends the SMS code with both the current and the new number, each URL-encoded; this
        // request sets no uid or token headers and no timeouts, so the client's defaults apply.
        String httpUrl = context.getString(R.string.api_common_url)
                + "sms_change_confirm?sms_check=" + sms_check
                + "&mobile=" + URLEncoder.encode(phone, "utf-8")
                + "&mobile_new=" + URLEncoder.encode(newPhone, "utf-8");
        HttpGet httpRequest = new HttpGet(httpUrl);

        HttpClient httpclient = new DefaultHttpClient();

        try {
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = new UserResult();
                String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                JSONObject jo = new JSONObject(strResult);
                result.setResultCode(jo.getString("result"));
                // Only for result "1" are uid and token read from the reply and copied into the
                // result; for any other code they stay unset.
                if ("1".equals(jo.getString("result"))) {
                    result.setUid(jo.getString("uid"));
                    result.setToken(jo.getString("token"));
                }

            }
        } catch (Exception e) {
        }
        return result;
    }

}
