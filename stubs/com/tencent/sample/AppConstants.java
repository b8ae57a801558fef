package com.tencent.sample;

/** Stand-in for the QQ Connect sample's constants: the app's QQ app id (a placeholder). */
public class AppConstants {
	public static final String APP_ID = "YOUR_QQ_APP_ID";
}
