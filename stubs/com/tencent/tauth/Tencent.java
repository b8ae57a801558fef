package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for QQ Connect's Tencent (the QQ SDK is not available): only the members the app calls.
 * shareToQQ records what it was asked to share in {@link #shared} and completes.
 */
public class Tencent {
	/** Every Bundle given to shareToQQ, in order. */
	public static final List<Bundle> shared = new ArrayList<Bundle>();

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		synchronized (shared) {
			shared.add(new Bundle(params));
		}
		listener.onComplete(new JSONObject());
	}
}
