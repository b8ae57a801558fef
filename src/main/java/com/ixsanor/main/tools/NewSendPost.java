package com.ixsanor.main.tools;

import com.ixsanor.main.client.Constants;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开放接口(wop/api)的签名POST请求
 */
public class NewSendPost {
	public static String sendPostRequest(String url, Map<String, Object> params, List<String> ignoreSignParams, String method) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>(params);
		map.put("appKey", "00001");
		map.put("method", method);//接口方法
		map.put("v", "1.0");//版本号
		map.put("format", "json");
		map.put("locale", "zh_CN");
		map.put("timestamp", String.valueOf(System.currentTimeMillis()));//当前时间毫秒数
		List<String> list = new ArrayList<String>(map.keySet());
		list.removeAll(ignoreSignParams);
		//根据key排序 排序是根据ACSII按顺序排列的
		Collections.sort(list);
		StringBuilder sb = new StringBuilder("abcdeabcdeabcdeabcdeabcde");
		for (String k : list) {
			sb.append(k).append(map.get(k));
		}
		sb.append("abcdeabcdeabcdeabcdeabcde");
		StringBuilder sign = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes("UTF-8"))) {
			sign.append(String.format("%02X", b));
		}
		map.put("sign", sign.toString());
		return SendPost.sendPostRequest(map, url == null ? Constants.WopAddress : url);
	}
}
