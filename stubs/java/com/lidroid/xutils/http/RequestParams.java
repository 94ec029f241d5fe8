/*
 * Replacement for xUtils 2's com.lidroid.xutils.http.RequestParams, a library no registry here serves:
 * only the members the app calls (headers and query string parameters of a request), read by
 * com.yz.rc.httpmanager.HttpXutils.
 */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();

	public void addHeader(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	public List<NameValuePair> getHeaders() {
		return headers;
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}
}
