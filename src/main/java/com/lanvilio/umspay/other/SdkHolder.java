/*
 * Static slots for the current order and server replies; SubmitTask fills payResult and cardBin.
 */
package com.lanvilio.umspay.other;

public class SdkHolder {
	
	 public static OrderDetail order ;
	 public static OrderDetail reply ;
	 public static ResultMessage cardBin;
	 public static PayResult payResult ;
	 public static ConfigInfo configInfo ;
	 public static ReturnData smsReply ;
	
}
