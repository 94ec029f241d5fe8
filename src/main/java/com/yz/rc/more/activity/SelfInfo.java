/*
 * Plain holder of account fields as strings. The password screens fill it and send it whole
 * through HttpModifyUserInfo, and HttpSuggest reads username and email from it. isThirdLogin and
 * isRed can be set but have no getters here.
 */
package com.yz.rc.more.activity;

/**
 * The user's own account data (get_user_info_1_5). isError "1" or "2" marks a failed request.
 */
public class SelfInfo {
	private String isError;
	private String username;
	private String pwd;
	private String phone;
	private String email;
	private String photo;
	private String isThirdLogin;
	private String isRed;

	public String getIsError() {
		return isError;
	}

	public void setIsError(String isError) {
		this.isError = isError;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setIsThirdLogin(String isThirdLogin) {
		this.isThirdLogin = isThirdLogin;
	}

	public void setIsRed(String isRed) {
		this.isRed = isRed;
	}
}
