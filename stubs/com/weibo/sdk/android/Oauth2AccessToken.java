package com.weibo.sdk.android;

/** Stand-in for the Sina Weibo SDK 2.x access token: valid while it has a token and has not expired. */
public class Oauth2AccessToken {
	private String token = "";
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/** expiresIn: seconds from now. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token == null ? "" : token;
		this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return !token.isEmpty() && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
