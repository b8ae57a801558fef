package com.weibo.sdk.android;

/** Stand-in for the Sina Weibo SDK 2.x authorization dialog's error. */
public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
