package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK (Mob's share service, not on any Maven repository): only the call the app
 * makes. It remembers the app key it was started with; nothing is sent anywhere.
 */
public class ShareSDK {
	public static String appKey;

	public static void initSDK(Context context, String key) {
		appKey = key;
	}
}
