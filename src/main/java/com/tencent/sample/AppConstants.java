package com.tencent.sample;

/**
 * QQ互联应用配置
 */
public class AppConstants {
	public static final String APP_ID = "YOUR_QQ_APP_ID";
}
