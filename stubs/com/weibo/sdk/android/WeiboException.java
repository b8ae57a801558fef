package com.weibo.sdk.android;

/** Stand-in for the Sina Weibo SDK 2.x exception. */
public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
