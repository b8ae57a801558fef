/*
 * Shows the card input's clear icon only while that input has focus and holds text. On losing
 * focus, or when the text is empty, the icon is set to GONE, so it takes no layout space.
 */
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
			String text = MainActivity.getCardNumberInput(activity).getText()
					.toString();
			if (text != null && !text.equals("")) {
				MainActivity.getClearCardIcon(activity).setVisibility(
						View.VISIBLE);
			} else {
				MainActivity.getClearCardIcon(activity).setVisibility(
						View.GONE);
			}
		} else {
			MainActivity.getClearCardIcon(activity).setVisibility(
					View.GONE);
		}
	}
}
