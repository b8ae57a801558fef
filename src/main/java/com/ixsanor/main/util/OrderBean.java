/*
 * Holds one order's data as Strings, plus a list of ShangPinBean items, all read and written
 * through getter and setter pairs. transId, chrCode, merSign and merchantId are public fields with
 * no accessors, so callers set them directly. No value is checked or converted, so amounts and
 * dates stay as text.
 */
package com.ixsanor.main.util;

import java.util.List;

public class OrderBean {
	
	String oSn;
	public String transId, chrCode, merSign, merchantId;//全民付支付要素
	String ordergoods;
	/**
	 * 付款状态
	 */
	String paymentStatus;
	public String getOrdergoods() {
		return ordergoods;
	}

	public void setOrdergoods(String ordergoods) {
		this.ordergoods = ordergoods;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	String goods;
	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public String getoSn() {
		return oSn;
	}

	public void setoSn(String oSn) {
		this.oSn = oSn;
	}

	/**
	 * The amount is kept as text, so any arithmetic needs the caller to parse it first.
	 */
	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getPayMethodName() {
		return payMethodName;
	}

	public void setPayMethodName(String payMethodName) {
		this.payMethodName = payMethodName;
	}

	public String getShipName() {
		return shipName;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	String totalAmount;
	String payMethodName;
	String shipName;
	String createDate;
	String orderStatus;
	
	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public List<ShangPinBean> getShangPinList() {
		return shangPinList;
	}
	
	/**
	 * The setter stores the list it is given, so later changes the caller makes to that list show
	 * through the getter.
	 */
	List<ShangPinBean> shangPinList;

	public void setShangPinList(List<ShangPinBean> shangPinList) {
		this.shangPinList = shangPinList;
	}
	
	

}
