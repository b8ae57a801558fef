package com.lanvilio.umspay.other;

import android.view.View;

import com.lanvilio.umspay.activity.MainActivity;

public class ClearButtonFocusListener implements View.OnFocusChangeListener {
	final MainActivity activity;

	public ClearButtonFocusListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			String text = MainActivity.getCardNoInput(activity).getText()
					.toString();
			if (text != null && !text.equals("")) {
				MainActivity.getClearButton(activity).setVisibility(
						View.VISIBLE);
			} else {
				MainActivity.getClearButton(activity).setVisibility(
						View.GONE);
			}
		} else {
			MainActivity.getClearButton(activity).setVisibility(
					View.GONE);
		}
	}
}
