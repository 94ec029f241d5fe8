/*
 * Holds the fields of an account call's answer through plain getters and setters; nothing here
 * checks them, so uid and token stay null until they are set.
 */
package com.yz.rc.user.http;

/**
 * Answer of the account calls: the server's result code, and uid and token when it is "1".
 */
public class UserResult {
	private String resultCode;
	private String uid;
	private String token;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
