package com.lanvilio.umspay.other;

import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

/*
 * SDK运行配置及会话数据
 * 
 */
public class AppConfig {
	// 终端信息（请求报文属性）
	public static String terminalVersion = "1.0.0";
	public static String terminalModel;
	public static String terminalOs;
	public static String terminalPhysicalNo;
	public static String subscriberId;
	// 会话
	public static String sessionId;
	public static String configFile;
	public static String cookie;
	// 敏感数据加密密钥（会话密钥）
	public static String encryptKey;
	// 网络请求
	public static String responseText;
	public static HttpRequestTask requestTask;
	public static TaskExecutor taskExecutor;
	public static TextView tipView;
	public static EditText smsCodeInput;

	// 金额（分）转换为显示格式
	public static String formatAmount(String amount) {
		try {
			return new BigDecimal(amount).movePointLeft(2).setScale(2) + "元";
		} catch (Exception e) {
			return amount;
		}
	}
}
