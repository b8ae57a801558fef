package com.lanvilio.umspay.other;

/*
 * 银行卡列表中的一张卡
 * 
 */
public class ResponseBean {
	private String pan;
	private String time;
	private String transCount;
	private String cardAlias;
	private String cardType;
	private String bankName;

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTransCount(String transCount) {
		this.transCount = transCount;
	}

	public void setCardAlias(String cardAlias) {
		this.cardAlias = cardAlias;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
