package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for QQ Connect's Tencent (the QQ SDK is not available): only the members the app calls.
 * shareToQQ records what it was asked to share in {@link #shared} and completes. A login completes
 * only with the QQ account that a test or a run put in {@link #openid} / {@link #accessToken} (once);
 * without one the user cancels.
 */
public class Tencent {
	/** Every Bundle given to shareToQQ, in order. */
	public static final List<Bundle> shared = new ArrayList<Bundle>();

	/** The QQ account that signs in at the next login; null: the user cancels. */
	public static String openid, accessToken;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		if (openid == null) {
			listener.onCancel();
			return 0;
		}
		JSONObject values = new JSONObject();
		try {
			values.put("ret", 0);
			values.put("openid", openid);
			values.put("access_token", accessToken);
			values.put("expires_in", "7776000");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		openid = null;
		accessToken = null;
		listener.onComplete(values);
		return 0;
	}

	/** The stand-in answers in login itself: nothing is left to hand over. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		synchronized (shared) {
			shared.add(new Bundle(params));
		}
		listener.onComplete(new JSONObject());
	}
}
