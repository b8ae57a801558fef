package com.ixsanor.main.message;

public class MessageGroupEntity {
	private String title;
	private String msgTime;
	private String isnew;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}

	public MessageGroupEntity() {
	}

	public MessageGroupEntity(String title, String msgTime, String isnew) {
		this.title = title;
		this.msgTime = msgTime;
		this.isnew = isnew;
	}
}
