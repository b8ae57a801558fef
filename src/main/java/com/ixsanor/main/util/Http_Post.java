package com.ixsanor.main.util;

import com.ixsanor.main.tools.SendPost;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把URL中的参数放到请求体中POST，失败时返回空串
 */
public class Http_Post {
	public static String executeHttpPost(String url) {
		try {
			int q = url.indexOf('?');
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (String pair : url.substring(q + 1).split("&")) {
				int e = pair.indexOf('=');
				params.put(pair.substring(0, e), pair.substring(e + 1));
			}
			return SendPost.sendPostRequest(params, url.substring(0, q));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
