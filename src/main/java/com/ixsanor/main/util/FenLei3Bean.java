package com.ixsanor.main.util;

/**
 * 三级分类
 */
public class FenLei3Bean {
	private String pid;
	private String name;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
