package com.ixsanor.main.zfb;

/**
 * @brief Class that define some constant
 */
public class Constant {

	/**
	 * 支付接口
	 */
	public static final String server_url = "https://msp.alipay.com/x.htm";

}
