/*
 * Runs a subclass's doInBackground and reports to a PayCallback. onComplete fires before the work,
 * onData gets the result afterwards, and onFailure receives the Throwable if any step throws. run
 * wraps call so the same task can be handed to a Thread or an executor.
 */
package com.lanvilio.umspay.other;

import java.util.concurrent.Callable;

public abstract class CallbackTask implements Runnable, Callable {
	protected PayCallback callback;
	public boolean started;
	/**
	 * A static switch shared by all tasks; the static block sets it to true. While it is false,
	 * call skips the work and reports onFailure with a null throwable.
	 */
	public static boolean enabled;

	public abstract Object doInBackground();

	public CallbackTask(PayCallback asyncCallback) {
		callback = asyncCallback;
	}

	@Override
	public Object call() {
		Object result = null;
		try {
			if (callback != null) {
				callback.onComplete(this);
			}
			if (enabled) {
				result = doInBackground();
			} else {
				callback.onFailure(this, enabled, started, null);
			}
		} catch (Throwable t) {
			if (callback != null) {
				callback.onFailure(this, enabled, started, t);
			}
			return result;
		}
		if (callback != null && enabled) {
			callback.onData(this, result);
		}
		return result;
	}

	@Override
	public void run() {
		try {
			call();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static {
		enabled = true;
	}
}
