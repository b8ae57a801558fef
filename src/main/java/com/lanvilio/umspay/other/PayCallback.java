package com.lanvilio.umspay.other;

/*
 * 网络任务回调
 * 
 */
public interface PayCallback {
	void onComplete(CallbackTask task);

	void onFailure(CallbackTask task, boolean enabled, boolean started, Throwable error);

	void onData(CallbackTask task, Object result);
}
