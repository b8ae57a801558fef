package com.ixsanor.main.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单方式POST提交参数，返回服务器应答
 */
public class SendPost {
	public static String sendPostRequest(Map<String, ?> params, String url) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		return post(url, body.toString());
	}

	static String post(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		return read(conn.getInputStream());
	}

	public static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
