package com.lanvilio.umspay.other;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanvilio.umspay.activity.MainActivity;

/*
 * 银行卡号输入框：每4位加空格，修改已选的本地卡时清除所选卡，切换清除图标和本地卡列表
 * 
 */
public class BankCardTextWatcher implements TextWatcher {
	final MainActivity activity;

	public BankCardTextWatcher(MainActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		String text = s.toString();
		activity.selectedCard = null;
		if (text.indexOf("*") < 0) {
			activity.maskedCardNumber = null;
			String digits = text.replace(" ", "");
			StringBuilder grouped = new StringBuilder();
			for (int i = 0; i < digits.length(); i++) {
				if (i > 0 && i % 4 == 0)
					grouped.append(' ');
				grouped.append(digits.charAt(i));
			}
			if (!grouped.toString().equals(text)) {
				s.replace(0, s.length(), grouped);
				return;
			}
		}
		MainActivity.getClearCardIcon(activity).setVisibility(
				s.length() > 0 && MainActivity.getCardNumberInput(activity).hasFocus() ? View.VISIBLE : View.GONE);
		if (s.length() == 0)
			MainActivity.showLocalCardsFor(activity);
		else
			MainActivity.hideLocalCardsFor(activity);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
