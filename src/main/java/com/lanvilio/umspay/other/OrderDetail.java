package com.lanvilio.umspay.other;

/*
 * 消费下单返回的订单信息
 * 
 */
public class OrderDetail {
	private String merchantName;
	private String merchantOrderId;
	private String merchantOrderTime;
	private String merchantOrderAmt;
	private String merchantOrderDesc;

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public void setMerchantOrderAmt(String merchantOrderAmt) {
		this.merchantOrderAmt = merchantOrderAmt;
	}

	public void setMerchantOrderDesc(String merchantOrderDesc) {
		this.merchantOrderDesc = merchantOrderDesc;
	}
}
