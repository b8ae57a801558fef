package com.ixsanor.main.util;

/**
 * 二级分类，grandList为其三级分类的JSON数组文本
 */
public class FenLei2Bean {
	private String status;
	private String name;
	private String grandList;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGrandList() {
		return grandList;
	}

	public void setGrandList(String grandList) {
		this.grandList = grandList;
	}
}
