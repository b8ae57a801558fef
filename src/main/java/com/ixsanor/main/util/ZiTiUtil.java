/*
 * Carries eight text values for a selfget location and its order, exposed only through matching
 * getter and setter pairs. Setters store their arguments as given, with no trimming, validation or
 * null checks, and getters return them unchanged, so any parsing is left to the caller.
 */
package com.ixsanor.main.util;

public class ZiTiUtil {
	String selfgetAreaId;
	String name;
	String selfgetSign;
	String adress;
	String telephone;
	/**
	 * Kept as a String rather than a boolean, so callers must compare its text themselves.
	 */
	String enable;
	String orderNo;
	String selfgetDiscription;
	public String getSelfgetAreaId() {
		return selfgetAreaId;
	}
	public void setSelfgetAreaId(String selfgetAreaId) {
		this.selfgetAreaId = selfgetAreaId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSelfgetSign() {
		return selfgetSign;
	}
	public void setSelfgetSign(String selfgetSign) {
		this.selfgetSign = selfgetSign;
	}
	public String getAdress() {
		return adress;
	}
	public void setAdress(String adress) {
		this.adress = adress;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getEnable() {
		return enable;
	}
	public void setEnable(String enable) {
		this.enable = enable;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getSelfgetDiscription() {
		return selfgetDiscription;
	}
	public void setSelfgetDiscription(String selfgetDiscription) {
		this.selfgetDiscription = selfgetDiscription;
	}

}
