package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

/**
 * Stand-in for the Sina Weibo SDK's single sign-on: completes with the identity a test or a run
 * put in {@link #identity} (access_token, uid, expires_in), else reports cancel.
 */
public class SsoHandler {
	/** The Weibo user that signs in, or null (the user cancels). */
	public static Bundle identity;

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(WeiboAuthListener listener, String packageName) {
		if (identity != null) {
			listener.onComplete(new Bundle(identity));
		} else {
			listener.onCancel();
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
