package com.ixsanor.main.shangpin.sign;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类下的商品列表
 */
public class Sign2 {
	public static Map<String, Object> map = new HashMap<String, Object>();
	public static String timestamp = null;
	public static StringBuilder parameters(String catelogId, int pageNumber){
	      StringBuilder sb = new StringBuilder();	
	     	map.put("appKey", "00001");
	     	map.put("method", "wop.product.search.goods.byCatelog.list.get");//接口方法
	     	map.put("v", "1.0");//版本号固定
	     	map.put("format", "json");//参数值为json
	     	map.put("locale", "zh_CN");//参数值为zh_CN
	     	timestamp = String.valueOf(System.currentTimeMillis());
	     	map.put("timestamp", timestamp);//当前时间毫秒数
	     	map.put("client", "Android");//参数值为Android
	     	map.put("pageSize", "10");//每页条数
	     	map.put("catelogId", catelogId);//分类ID
	     	map.put("pageNumber", pageNumber);//页码
	     	List<String> list = new ArrayList<String>();
			//获取MAP的所有key
			list.addAll(map.keySet());
			//根据key排序 排序是根据ACSII按顺序排列的
			Collections.sort(list);
			//将公共参数appSecret作为开头
			sb.append("abcdeabcdeabcdeabcdeabcde");
			for (String key : list) {
				System.out.println(key);
				sb.append(key).append(map.get(key));
			}
			sb.append("abcdeabcdeabcdeabcdeabcde");
			
	        String data = sb.toString();
	        sb = new StringBuilder();
	        try {
	            MessageDigest md = MessageDigest.getInstance("SHA-1");
	            byte[] bytes = md.digest(data.getBytes("UTF-8"));
	            for (int i = 0; i < bytes.length; ++i) {
	                final String temp = Integer.toHexString(0xFF & bytes[i]);
	                if (temp.length() == 1) {
	                    sb.append("0");
	                }
	                 sb.append(temp.toUpperCase());
	            }
	            System.out.println(sb.toString());
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			return sb;
	}
}
