package com.ixsanor.main.util;

import com.ixsanor.main.tools.SendPost;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET请求，失败时返回空串
 */
public class HttpConnect {
	public static String getStringFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			return SendPost.read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
