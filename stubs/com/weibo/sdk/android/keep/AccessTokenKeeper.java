package com.weibo.sdk.android.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/** Stand-in for the Sina Weibo SDK 2.x sample's token store: keeps the token in SharedPreferences. */
public class AccessTokenKeeper {
	private static final String PREFS = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("token", token.getToken()).putLong("expiresTime", token.getExpiresTime()).commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(prefs.getString("token", ""));
		token.setExpiresTime(prefs.getLong("expiresTime", 0));
		return token;
	}
}
