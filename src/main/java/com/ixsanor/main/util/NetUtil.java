/*
 * Reports whether a mobile or Wi-Fi network is connected or still connecting, by asking the system
 * connectivity service for the state of each network type.
 */
package com.ixsanor.main.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	public static boolean CheckNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 检查网络连接，如果无网络可用，就不需要进行连网操作等
		// 设备不支持某类网络时 getNetworkInfo 返回 null
		NetworkInfo mobileInfo = manager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		// A null info means the device lacks that network type, so its state is null and matches
		// neither check, which counts as no network.
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		// 移动网络或wifi网络已连接或正在连接时视为有网络
		if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING) {
			return true;
		} else if (wifi == NetworkInfo.State.CONNECTED
				|| wifi == NetworkInfo.State.CONNECTING) {
			return true;
		}else{
		return false;
		}
	}
}
