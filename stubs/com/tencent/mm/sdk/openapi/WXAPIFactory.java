package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old WeChat SDK (libammsdk) factory: the IWXAPI it makes records every request
 * it is asked to send in {@link #sent}.
 */
public class WXAPIFactory {
	/** Every request given to IWXAPI.sendReq, in order. */
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return appId.equals(id);
			}

			public boolean sendReq(BaseReq req) {
				synchronized (sent) {
					sent.add(req);
				}
				return true;
			}
		};
	}
}
