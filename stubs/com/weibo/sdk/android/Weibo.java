package com.weibo.sdk.android;

/** Stand-in for the Sina Weibo SDK 2.x (com.weibo.sdk.android): the app's registration with Weibo. */
public class Weibo {
	private static final Weibo instance = new Weibo();

	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		return instance;
	}
}
