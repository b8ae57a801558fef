package com.weibo.sdk.android;

/** Stand-in for the Sina Weibo SDK 2.x entry object (the SDK is not available). */
public class Weibo {
	public final String appKey, redirectUrl, scope;

	private Weibo(String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		return new Weibo(appKey, redirectUrl, scope);
	}
}
