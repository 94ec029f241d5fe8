/*
 * Saves the user's electricity price settings from an EupDown to the server as a set_power_price
 * GET query, using the same p_* and l_* names that HttpGetEupAndDown reads. The unit comes from
 * the device locale through LocaleUtils.getCountry rather than from the EupDown. The request sends
 * uid and token headers with 5-second timeouts. It returns the reply's "result" string, or null on
 * a non-200 status or any failure.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.more.activity.EupDown;
import com.yz.rc.util.LocaleUtils;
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

public class HttpModifyEupDown {
    private Context context;

    public HttpModifyEupDown(Context context) {
        super();
        this.context = context;
    }

    public String modifyEupDown(String uid, String token, EupDown eupDown) throws Exception {
        String result = null;

        // Every value is concatenated as is, so prices and times must already be safe to place in
        // a URL, and a null getter puts the text "null" into the query. The up fields map to p_*
        // and the down fields to l_*.
        String httpUrl = context.getString(R.string.api_common_url) + "set_power_price?"
                + "uid="
                + uid
                + "&p_price="
                + eupDown.getUpPrice()
                + "&p_start_time="
                + eupDown.getUpStartTime()
                + "&p_end_time="
                + eupDown.getUpEndTime()
                + "&l_price="
                + eupDown.getDownPrice()
                + "&l_start_time="
                + eupDown.getDownStartTime()
                + "&l_end_time="
                + eupDown.getDownEndTime()
                + "&price="
                + eupDown.getAverPrice()
                + "&active="
                + eupDown.getState() + "&unit=" + LocaleUtils.getCountry(context);

        Logger.d(httpUrl);
        HttpGet httpRequest;
        httpRequest = new HttpGet(httpUrl);

        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        // Half the 10 seconds used by the read calls, so a slow server fails sooner on this save.
        HttpConnectionParams.setConnectionTimeout(parms, 5000);
        HttpConnectionParams.setSoTimeout(parms, 5000);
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
