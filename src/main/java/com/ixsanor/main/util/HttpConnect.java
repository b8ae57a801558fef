package com.ixsanor.main.util;

import com.ixsanor.main.tools.SendPost;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * GET请求，失败时返回空串
 */
public class HttpConnect {
	public static String getStringFromUrl(String url) {
		try {
			//与Android的HttpURLConnection一样，网址中的中文和空格编码后再请求
			StringBuilder encoded = new StringBuilder();
			for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
				String c = new String(Character.toChars(url.codePointAt(i)));
				encoded.append(c.charAt(0) > 127 ? URLEncoder.encode(c, "UTF-8") : c.equals(" ") ? "%20" : c);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(encoded.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			return SendPost.read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
