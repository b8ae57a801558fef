package com.ixsanor.main.util;

import java.io.Serializable;

/**
 * 商品（列表、购物车、订单及秒杀共用）
 */
public class ShangPinBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public int number;
	public Double price;
	public String image;
	public String cartItemId;
	private String url;
	private Double marketPrice;
	//秒杀商品
	private String gid;
	private String goodsName;
	private Double ypice;
	private String systemDate;
	private String startTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNUM() {
		return number;
	}

	public void setNUM(int number) {
		this.number = number;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCartItemId() {
		return cartItemId;
	}

	public void setCartItemId(String cartItemId) {
		this.cartItemId = cartItemId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(Double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public Double getYpice() {
		return ypice;
	}

	public void setYpice(Double ypice) {
		this.ypice = ypice;
	}

	public String getSystemDate() {
		return systemDate;
	}

	public void setSystemDate(String systemDate) {
		this.systemDate = systemDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
