package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenInfo {
	int loginType;

	String overtime;

	String refreshToken;

	String token;

	public int getLoginType() {
		return loginType;
	}

	public String getOvertime() {
		return overtime;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getToken() {
		return token;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
