package com.solrovia.entity;

import java.io.Serializable;

/**
 * Serializable result of a login, holding a token string, an int aliveTime and a UserInfo.
 * Serializing it also writes the UserInfo, which must then be serializable.
 */
public class LoginInfo implements Serializable {
	private static final long serialVersionUID = -1292652535431241909L;
	private String token;
	private int aliveTime;
	private UserInfo userinfo;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getAliveTime() {
		return aliveTime;
	}

	public void setAliveTime(int aliveTime) {
		this.aliveTime = aliveTime;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}
}
