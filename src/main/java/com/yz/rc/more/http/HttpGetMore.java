/*
 * Loads the user's profile into a SelfInfo: name, password, mobile, email, photo, a
 * third-party-login flag and an upgrade-alert flag. The GET identifies the app with app_typ=2 and
 * the caller's version, and sends uid and token headers with 10-second timeouts. Errors are
 * carried in isError rather than by null: "2" for server code 2, and "1" for code 999 or any
 * exception.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.more.activity.SelfInfo;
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
import org.json.JSONObject;

public class HttpGetMore {
    private Context context;

    public HttpGetMore(Context context) {
        super();
        this.context = context;
    }

    /*
     * 返回 result
     */
    public SelfInfo getMore(String uid, String token, String appVer) throws Exception {
        SelfInfo result = null;

        // appVer is appended unencoded. Example: uid 42 and appVer 1.5 produce
        // get_user_info_1_5?uid=42&app_typ=2&app_version=1.5 after the base URL.
        String httpUrl = context.getString(R.string.api_common_url)
                + "get_user_info_1_5?uid="
                + uid
                + "&app_typ=2"
                + "&app_version=" + appVer;
        Logger.d(httpUrl);
        HttpGet httpRequest = new HttpGet(httpUrl);

        // 超时设置
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(parms, 10 * 1000);
        HttpConnectionParams.setSoTimeout(parms, 10 * 1000);

        httpRequest.addHeader("uid", uid);
        httpRequest.addHeader("token", token);

        try {
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Created before parsing, so a reply with a code other than 1, 2 or 999 returns a
                // blank SelfInfo with no error flag; only a non-200 status returns null.
                result = new SelfInfo();
                String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                JSONObject jo = new JSONObject(strResult);

                // Codes 2 and 999 are kept apart: 2 becomes isError "2", while 999 becomes "1",
                // the same value a network or parse failure produces.
                if ("2".equals(jo.getString("result"))) {

                    result = new SelfInfo();
                    result.setIsError("2");

                } else if ("999".equals(jo.getString("result"))) {
                    result = new SelfInfo();
                    result.setIsError("1");

                } else if ("1".equals(jo.getString("result"))) {
                    result = new SelfInfo();
                    // The server key is read as spelled, usrname. A missing key throws, and the
                    // catch replaces the partly filled object with an error one.
                    result.setUsername(jo.getString("usrname"));
                    result.setPwd(jo.getString("password"));
                    result.setPhone(jo.getString("mobile"));
                    result.setEmail(jo.getString("email"));
                    result.setPhoto(jo.getString("photo"));
                    result.setIsThirdLogin(jo.getString("is_thirdparty"));
                    result.setIsRed(jo.getString("upgrade_alert"));

                }

            }
        } catch (Exception e) {
            result = new SelfInfo();
            result.setIsError("1");
        }

        return result;
    }

}
