package com.lanvilio.umspay.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lanvilio.umspay.other.AppConfig;
import com.lanvilio.umspay.other.Base64;
import com.lanvilio.umspay.other.ConnectionTimer;
import com.lanvilio.umspay.other.DesEdeCipher;
import com.lanvilio.umspay.other.HttpRequestTask;
import com.lanvilio.umspay.other.Md5Util;
import com.lanvilio.umspay.other.PaySession;

import java.net.URLEncoder;
import java.security.SecureRandom;

/*
 * SDK工具类：资源查找、会话定时器、报文处理、加密、安全键盘、支付结果
 * 
 */
public class Utils {
	// 资源类（应用的R）
	public static String rClassName = "com.ixsanor.main.R";
	public static String packageName;
	// 会话未超时时可以发送请求
	public static boolean sessionAlive = true;
	private static ConnectionTimer timer;
	// 返回商户的支付结果
	private static String payResult;

	public static void setPackageName(String name) {
		packageName = name;
	}

	// 反射读取R中的资源编号，没有此资源时返回0
	public static int readConstantInt(String className, String type, String name) {
		try {
			return Class.forName(className + "$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	// 重新开始计时；会话已超时则不再计时
	public static void restartTimer() {
		if (!sessionAlive)
			return;
		if (timer != null)
			timer.cancel();
		timer = new ConnectionTimer(PaySession.timeoutSeconds * 60 * 1000L, 1000);
		timer.start();
	}

	// 生成本次会话的敏感数据加密密钥
	public static void newEncryptKey() {
		SecureRandom random = new SecureRandom();
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 24; i++)
			key.append(random.nextInt(10));
		AppConfig.encryptKey = key.toString();
	}

	// 请求体：报文、报文摘要及会话号
	public static String buildRequestBody(String xml) throws Exception {
		return "xml=" + URLEncoder.encode(xml, "UTF-8") + "&sign="
				+ URLEncoder.encode(Base64.encodeToString(Md5Util.md5(xml), 2), "UTF-8") + "&sessionId="
				+ (AppConfig.sessionId == null ? "" : URLEncoder.encode(AppConfig.sessionId, "UTF-8"));
	}

	public static HttpRequestTask createRequestTask(String url, String body) {
		return new HttpRequestTask(null, url, body);
	}

	// 响应须是带应答码的报文
	public static boolean checkResponse(String text) {
		return text != null && text.trim().startsWith("<") && text.indexOf("<respCode>") >= 0;
	}

	// 用会话密钥加密敏感数据（3DES），结果Base64
	public static String encryptToString(byte[] data, byte[] key) throws Exception {
		return Base64.encodeToString(DesEdeCipher.encrypt(data, key), 2);
	}

	public static String encodeCleanBase64(String text) {
		return Base64.encodeToString(text.getBytes(), 2);
	}

	// 安全键盘：数字键输入，确认后把输入内容写入目标控件
	public static void showKeyboard(Activity activity, final View target, int targetId, final int maxLen, boolean letters,
			Object a, Object b, String title, int themeRes, int layoutRes) {
		final Dialog dialog = new Dialog(activity, themeRes);
		dialog.setContentView(layoutRes);
		final TextView input = (TextView) dialog.findViewById(readConstantInt(rClassName, "id", "et_psw_window"));
		input.setHint(title);
		View.OnClickListener keys = new View.OnClickListener() {
			public void onClick(View v) {
				CharSequence text = input.getText();
				if (v.getId() == readConstantInt(rClassName, "id", "btn_backspace")) {
					if (text.length() > 0)
						input.setText(text.subSequence(0, text.length() - 1));
				} else if (v.getId() == readConstantInt(rClassName, "id", "btn_enter")) {
					((TextView) target).setText(text);
					dialog.dismiss();
				} else if (text.length() < maxLen) {
					input.setText(text.toString() + ((TextView) v).getText());
				}
			}
		};
		for (int i = 0; i < 10; i++)
			dialog.findViewById(readConstantInt(rClassName, "id", "btn_key" + i)).setOnClickListener(keys);
		dialog.findViewById(readConstantInt(rClassName, "id", "btn_backspace")).setOnClickListener(keys);
		dialog.findViewById(readConstantInt(rClassName, "id", "btn_enter")).setOnClickListener(keys);
		dialog.show();
	}

	public static void buildPayResult() {
		payResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><umspay><respCode>" + PaySession.payResultCode
				+ "</respCode><respDesc>" + PaySession.payResultMessage + "</respDesc></umspay>";
	}

	public static String getPayResult() {
		return payResult;
	}

	public static void initPayResult() {
		payResult = null;
	}

	// yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss
	public static String formatDateTime(String time) {
		if (time == null || time.length() != 14)
			return time;
		return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " " + time.substring(8, 10) + ":"
				+ time.substring(10, 12) + ":" + time.substring(12);
	}

	public static String removeCompanySuffixes(String bankName) {
		if (bankName == null)
			return "";
		return bankName.replace("股份有限公司", "").replace("有限责任公司", "").replace("有限公司", "");
	}
}
