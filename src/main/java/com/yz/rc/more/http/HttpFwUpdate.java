/*
 * Asks the backend to start a firmware upgrade for the device with serial sn on the user's behalf,
 * and returns the raw "result" string from the JSON reply. The GET carries uid in the query plus
 * uid and token headers, with 10-second connect and read timeouts. A non-200 status, a timeout or
 * an unparseable body all yield null, since the exception is caught and ignored.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.elvinex.maginon.R;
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

public class HttpFwUpdate {
    private Context context;

    public HttpFwUpdate(Context context) {
        super();
        this.context = context;
    }

    public String update(String uid, String token, String sn) throws Exception {
        String result = null;

        // uid and sn are concatenated without URL encoding, so both must already be safe to place
        // in a query string.
        String httpUrl = context.getString(R.string.api_common_url) + "upgrade_fw?"
                + "uid="
                + uid
                + "&sn="
                + sn;
        Logger.d(httpUrl);
        HttpGet httpRequest;
        httpRequest = new HttpGet(httpUrl);

        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(parms, 10000);
        HttpConnectionParams.setSoTimeout(parms, 10000);
        httpRequest.addHeader("uid", uid);
        httpRequest.addHeader("token", token);

        try {
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                JSONObject jo = new JSONObject(strResult);
                result = jo.getString("result");
            }
        } catch (Exception e) {
        }

        return result;
    }

}
