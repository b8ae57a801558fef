package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's "send a message" request (scene 0 a friend, 1 Moments). */
public class SendMessageToWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}
