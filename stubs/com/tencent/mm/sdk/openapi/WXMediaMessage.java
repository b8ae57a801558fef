package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's media message. */
public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** Stand-in for the old WeChat SDK's media content. */
	public interface IMediaObject {
	}
}
