package com.ixsanor.main.tools;

/**
 * 截屏图片的保存路径
 */
public class JiePing {
	public static String filepath;
}
