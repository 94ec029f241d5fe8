/*
 * Sends a unit value for the user to set_user_money and reports the outcome as a
 * UnitSetActivity.HttpRequestRetFlag rather than a string or null. The GET carries uid and token
 * headers with 5-second connect and read timeouts. The catch blocks separate the failures so a
 * connect timeout, a read timeout and any other error each get their own flag.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.more.activity.UnitSetActivity;
import com.yz.rc.util.Logger;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpSetUnit {
    private Context context;

    public HttpSetUnit(Context context) {
        super();
        this.context = context;
    }

    public UnitSetActivity.HttpRequestRetFlag setUnit(String uid, String token, String country) {
        // Every path below assigns flag exactly once, which is why it can be declared without an
        // initial value.
        UnitSetActivity.HttpRequestRetFlag flag;

        String httpUrl = context.getString(R.string.api_common_url) + "set_user_money?"
                + "uid="
                + uid
                + "&unit="
                + country;

        Logger.d(httpUrl);
        HttpGet httpRequest = new HttpGet(httpUrl);

        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(parms, 5000);
        HttpConnectionParams.setSoTimeout(parms, 5000);
        httpRequest.addHeader("uid", uid);
        httpRequest.addHeader("token", token);

        try {
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                JSONObject jo = new JSONObject(strResult);
                // Only "1" counts as success; any other code in a 200 reply is SETUNIT_ERROR, and
                // a non-200 status is HTTP_UNKNOW_ERROR.
                if (jo.getString("result").equals("1")) {
                    flag = UnitSetActivity.HttpRequestRetFlag.SETUNIT_OK;
                } else {
                    flag = UnitSetActivity.HttpRequestRetFlag.SETUNIT_ERROR;
                }
            }  else {
                flag = UnitSetActivity.HttpRequestRetFlag.HTTP_UNKNOW_ERROR;
            }
        } catch (ConnectTimeoutException e) {
            flag = UnitSetActivity.HttpRequestRetFlag.HTTP_CONN_TIMEOUT;
        } catch (SocketTimeoutException e) {
            flag = UnitSetActivity.HttpRequestRetFlag.HTTP_SOCKET_TIMEOUT;
        } catch (Exception e) {
            flag = UnitSetActivity.HttpRequestRetFlag.HTTP_UNKNOW_ERROR;
        }

        return flag;
    }
}
