package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

/**
 * Stand-in for the Sina Weibo SDK 2.x single sign-on. An authorization completes only with the Weibo
 * account that a test or a run gave it (uid, accessToken), once; without one the user cancels.
 */
public class SsoHandler {
	/** The Weibo account that signs in at the next authorization; null: the user cancels. */
	public static String uid, accessToken;

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(WeiboAuthListener listener, String packageName) {
		if (uid == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", accessToken);
		values.putString("expires_in", "86400");
		uid = null;
		accessToken = null;
		listener.onComplete(values);
	}

	/** The stand-in answers in authorize itself: nothing is left to hand over. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
