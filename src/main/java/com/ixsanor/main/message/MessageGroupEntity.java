package com.ixsanor.main.message;

public class MessageGroupEntity {
	private String title;
	private String msgTime;
	private String isnew;

	public String getTitle() {
		return title;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public String getIsnew() {
		return isnew;
	}
}
