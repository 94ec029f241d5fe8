/*
 * Fetches the user's electricity price settings into an EupDown: an average price, a unit, a
 * country, an active state, and two priced periods, each with a start and an end time. The reply's
 * p_* keys fill the "up" setters and the l_* keys fill the "down" setters. Failures are reported
 * inside the object rather than as null: server codes 2 and 999 and any exception give an EupDown
 * whose isError is "1".
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.elvinex.maginon.R;
import com.yz.rc.more.activity.EupDown;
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

public class HttpGetEupAndDown {
    private Context context;

    public HttpGetEupAndDown(Context context) {
        super();
        this.context = context;
    }

    public EupDown getEupDown(String uid, String token) throws Exception {
        EupDown result = null;

        String httpUrl = context.getString(R.string.api_common_url)
                + "get_power_price?uid="
                + uid;
        Logger.d(httpUrl);
        HttpGet httpRequest = new HttpGet(httpUrl);

        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(parms, 10 * 1000);
        HttpConnectionParams.setSoTimeout(parms, 10 * 1000);

        httpRequest.addHeader("uid", uid);
        httpRequest.addHeader("token", token);

        try {
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // An EupDown is created as soon as the status is 200, so a result code other than
                // 1, 2 or 999 returns an empty object with no error flag; only a non-200 status
                // returns null.
                result = new EupDown();
                String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                JSONObject jo = new JSONObject(strResult);
                Logger.d(jo.toString());
                // Codes 2 and 999 are handled identically here.
                if ("2".equals(jo.getString("result"))
                        || "999".equals(jo.getString("result"))) {
                    result = new EupDown();
                    result.setIsError("1");
                } else if ("1".equals(jo.getString("result"))) {
                    result = new EupDown();
                    // Every key is read with getString, so one missing field throws; the catch
                    // then discards the values already set and returns a fresh error object
                    // instead.
                    result.setState(jo.getString("active"));
                    result.setAverPrice(jo.getString("price"));
                    result.setUnit(jo.getString("unit"));
                    result.setUpPrice(jo.getString("p_price"));
                    result.setUpStartTime(jo.getString("p_start_time"));
                    result.setUpEndTime(jo.getString("p_end_time"));
                    result.setDownPrice(jo.getString("l_price"));
                    result.setDownStartTime(jo.getString("l_start_time"));
                    result.setDownEndTime(jo.getString("l_end_time"));
                    result.setCountry(jo.getString("country"));

                }

            }
        } catch (Exception e) {
            result = new EupDown();
            result.setIsError("1");
        }

        return result;
    }
}
