package com.weibo.sdk.android.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/** Stand-in for the Sina Weibo SDK demo's token store (SharedPreferences "com_weibo_sdk_android"). */
public class AccessTokenKeeper {
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE);
		long left = (pref.getLong("expiresTime", 0) - System.currentTimeMillis()) / 1000;
		return new Oauth2AccessToken(pref.getString("token", ""), String.valueOf(left));
	}
}
