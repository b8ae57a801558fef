package com.lanvilio.umspay.other;

import android.view.View;

import com.lanvilio.umspay.activity.MainActivity;

class UpdateViewRunnable implements Runnable {
	final UiRefreshTask task;

	UpdateViewRunnable(UiRefreshTask task) {
		this.task = task;
	}

	public void run() {
		MainActivity.getLoadingView(task.activity).setVisibility(View.GONE);
		MainActivity.getMainLayout(task.activity).setVisibility(View.VISIBLE);
	}
}
