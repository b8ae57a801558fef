/*
 * Runs on the UI thread for UiRefreshTask: it hides the layout from getHideInfoLayout and shows
 * the icon from getShowHideIcon.
 */
package com.lanvilio.umspay.other;

import android.view.View;

import com.lanvilio.umspay.activity.MainActivity;

class UpdateViewRunnable implements Runnable {
	final UiRefreshTask task;

	UpdateViewRunnable(UiRefreshTask task) {
		this.task = task;
	}

	public void run() {
		MainActivity.getHideInfoLayout(task.activity).setVisibility(View.GONE);
		MainActivity.getShowHideIcon(task.activity).setVisibility(View.VISIBLE);
	}
}
