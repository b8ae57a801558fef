package com.lanvilio.umspay.other;

/*
 * 银行卡列表中的一张卡
 * 
 */
public class ResponseBean {
	private String code;
	private String message;
	private String token;
	private String sign;
	private String ext;
	private String extra;

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
