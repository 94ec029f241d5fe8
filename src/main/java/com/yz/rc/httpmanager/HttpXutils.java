/*
 * Builds a GET from the request bundle on a ThreadPoolUtils worker and reports through a Handler
 * bound to the main Looper, so listener callbacks run on the UI thread. onRequestStart is called
 * on the caller's thread before the work is queued, and onRequestLoading is never called here.
 * Message what 1 carries the body string, and what 2 stands for a non-200 status or any exception.
 */
package com.yz.rc.httpmanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lidroid.xutils.http.RequestParams;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * GET of the request's url (which ends where the query begins) with its RequestParams' query and
 * headers, on a worker; the listener hears the answer's body (HTTP 200) or the failure on the main
 * thread.
 */
public class HttpXutils implements HttpManager<HttpManager.HttpRequestParam<RequestParams, String>> {

	@Override
	public void get(final HttpRequestParam<RequestParams, String> param) {
		final Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					param.listener.onRequestSuccess((String) msg.obj);
				} else {
					param.listener.onRequestFailed();
				}
			}
		};
		param.listener.onRequestStart();
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				// The url and the encoded query are joined directly, so param.url must already end
				// in "?" or "&"; for example, base? plus a=1&b=2 gives base?a=1&b=2.
				String url = param.url + URLEncodedUtils.format(param.params.getQueryStringParams(), HTTP.UTF_8);
				Logger.d(url);
				HttpGet httpRequest = new HttpGet(url);
				for (NameValuePair header : param.params.getHeaders()) {
					httpRequest.addHeader(header.getName(), header.getValue());
				}
				HttpClient httpclient = new DefaultHttpClient();
				HttpParams parms = httpclient.getParams();
				// Connecting and reading each time out after 10 seconds; a timeout throws and ends
				// as message 2.
				HttpConnectionParams.setConnectionTimeout(parms, 10000);
				HttpConnectionParams.setSoTimeout(parms, 10000);
				try {
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						handler.obtainMessage(1, EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8)).sendToTarget();
						// Returning here skips the failure message below.
						return;
					}
				} catch (Exception e) {
				}
				handler.sendEmptyMessage(2);
			}
		});
	}
}
