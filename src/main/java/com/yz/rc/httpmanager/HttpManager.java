/*
 * Declares a one-method request interface and the bundle it takes: a url, library parameters and a
 * listener with start, loading, success and failure callbacks.
 */
package com.yz.rc.httpmanager;

/**
 * Sends one HTTP request described by a parameter object P and tells its listener the answer.
 */
public interface HttpManager<P> {

	void get(P param);

	/**
	 * One request: its url, the HTTP library's parameters (P) and the listener told of the answer (R).
	 */
	class HttpRequestParam<P, R> {
		public String url;
		public P params;
		public HttpRequestListener<R> listener;

		public interface HttpRequestListener<R> {
			void onRequestStart();

			void onRequestLoading();

			void onRequestSuccess(R response);

			void onRequestFailed();
		}
	}
}
