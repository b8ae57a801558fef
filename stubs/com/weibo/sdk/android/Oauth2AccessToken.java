package com.weibo.sdk.android;

/** Stand-in for the Sina Weibo SDK's access token: valid while it has a token and has not expired. */
public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (Exception e) {
		}
		this.expiresTime = System.currentTimeMillis() + seconds * 1000;
	}

	public boolean isSessionValid() {
		return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresTime;
	}
}
