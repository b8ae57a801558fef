package com.ixsanor.main.tools;

import android.util.Base64;

/**
 * Base64编码（单行）
 */
public class Base64Utils {
	public static String encodeBytes(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
