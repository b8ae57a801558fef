/*
 * Returns the MD5 digest of the string's UTF-8 bytes; on any exception it prints the trace and
 * returns null.
 */
package com.lanvilio.umspay.other;

import java.security.MessageDigest;

public class Md5Util {
	public static byte[] md5(String msg) {
		MessageDigest messageDigest = null;
		byte [] digest = null ; 
		 try { 
			 messageDigest = MessageDigest.getInstance("MD5"); 
			 messageDigest.update(msg.getBytes("utf-8")); 
	         digest = messageDigest.digest();
		 }catch (Exception e) {
			 e.printStackTrace();
		 }
		return digest;
	}
	
}
