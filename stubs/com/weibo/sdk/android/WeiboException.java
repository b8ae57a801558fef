package com.weibo.sdk.android;

/** Stand-in for the Sina Weibo SDK's exception. */
public class WeiboException extends Exception {
}
