package com.lanvilio.umspay.other;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanvilio.umspay.activity.MainActivity;

/*
 * 手机号输入框：有内容且有焦点时显示清除图标
 * 
 */
public class ClearIconTextWatcher implements TextWatcher, View.OnFocusChangeListener {
	final MainActivity activity;

	public ClearIconTextWatcher(MainActivity activity) {
		this.activity = activity;
	}

	private void update() {
		View phone = MainActivity.getPhoneInput(activity);
		boolean show = phone.hasFocus() && MainActivity.getPhoneInput(activity).getText().length() > 0;
		MainActivity.getClearPhoneIcon(activity).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void onFocusChange(View view, boolean hasFocus) {
		update();
	}

	public void afterTextChanged(Editable s) {
		update();
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
