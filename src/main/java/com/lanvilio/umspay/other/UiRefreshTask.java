/*
 * Timer task that posts UpdateViewRunnable to the activity's UI thread, because views may only
 * change on that thread.
 */
package com.lanvilio.umspay.other;

import com.lanvilio.umspay.activity.MainActivity;

import java.util.TimerTask;

public class UiRefreshTask extends TimerTask {
	final MainActivity activity;

	public UiRefreshTask(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.runOnUiThread(new UpdateViewRunnable(this));
	}
}
