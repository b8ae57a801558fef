package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's API object. */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
