/*
 * Registers an account with a single HTTP GET and turns the JSON reply into a UserResult. The
 * username, password, email, time zone, push id and a language flag are URL-encoded into the query
 * string. The base URL comes from a string resource of the supplied Context, and the language flag
 * comes from LocaleUtils.getLanguageFromContext. The call blocks until the server answers.
 */
package com.yz.rc.user.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.util.LocaleUtils;
import com.yz.rc.util.Logger;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRegist {
    private Context context;

    public HttpRegist(Context context) {
        this.context = context;
    }

    /**
     * 注册
     * 
     * @param username
     *            账号
     * @param password
     *            密码
     * @param email
     *            邮箱
     * @param timezone
     *            时区
     * @return
     */
    public UserResult regist(String username, String password, String email,
            String timezone, String push_sn) throws Exception {
        UserResult result = null;
        // The password is encoded once and kept, so that the log line below can find exactly this
        // encoded text and mask it.
        String encodedPassword = URLEncoder.encode(password, "utf-8");
        // URLEncoder.encode throws NullPointerException on a null argument. That happens before
        // the try block, so a null field reaches the caller as an exception instead of a null
        // result.
        String httpUrl = context.getString(R.string.api_common_url)
                + "reg?name=" + URLEncoder.encode(username, "utf-8") + "&"
                + "password=" + encodedPassword + "&email="
                + URLEncoder.encode(email, "utf-8") + "&timezone="
                + URLEncoder.encode(timezone, "utf-8") + "&push_sn="
                + URLEncoder.encode(push_sn, "utf-8") + "&lan="
                + LocaleUtils.getLanguageFromContext(context);
        Logger.d(httpUrl.replace("password=" + encodedPassword, "password=***"));
        HttpGet httpRequest = new HttpGet(httpUrl);
        HttpClient client = new DefaultHttpClient();
        // Every failure inside this block is swallowed. A non-200 status returns null. A parse
        // error after the UserResult is created returns that object with whatever fields were
        // already set.
        try {
            HttpResponse httpResponse = client.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = new UserResult();
                String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                JSONObject jo = new JSONObject(strResult);
                Logger.d("result=" + jo.optString("result"));
                result.setResultCode(jo.getString("result"));
                // The uid and token are read only when the server's result code is "1". Any other
                // code leaves them unset.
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
