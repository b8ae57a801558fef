/*
 * Formats a card expiry field as MM/YY while the user types, and colours the text red when the
 * month or year is out of range. beforeTextChanged records the old length and onTextChanged
 * records the new text. Once the text is longer than two characters, onTextChanged flags a
 * reformat. afterTextChanged then strips every slash, puts one back after the second digit, checks
 * the ranges, writes the text back and moves the cursor. formatEnabled stays false while the text
 * is being rewritten, so the nested callbacks that setText fires cannot start a second reformat.
 */
package com.lanvilio.umspay.other;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lanvilio.umspay.activity.UmsInputPayActivity;

public class ExpiryDateWatcher implements TextWatcher {
	final UmsInputPayActivity activity;
	/**
	 * Length before the current edit, taken from beforeTextChanged.
	 */
	private int previousLength;
	/**
	 * Length after the last reformat, so the next callback with an unchanged length does not
	 * reformat again.
	 */
	private int lastTextLength;
	private int currentLength;
	/**
	 * Cleared while a reformat is pending or running, and set again only at the end of
	 * afterTextChanged.
	 */
	private boolean formatEnabled;
	private boolean needsFormat;
	private String currentText;

	public ExpiryDateWatcher(UmsInputPayActivity activity) {
		this.activity = activity;
		previousLength = 0;
		lastTextLength = -1;
		currentLength = 0;
		formatEnabled = true;
		needsFormat = false;
		currentText = "";
	}

	@Override
	public void afterTextChanged(final Editable editable) {
		if (needsFormat) {
			// True when the edit made the text longer; it decides the cursor direction when the
			// cursor sits just right of the slash.
			boolean beforeSlash = currentLength > previousLength;
			needsFormat = false;
			String number = "";
			for (int i = 0; i < currentText.length(); i++) {
				if (currentText.toCharArray()[i] != '/')
					number += currentText.toCharArray()[i];
			}
			String formatted = "";
			for (int i = 0; i < number.length(); i++) {
				formatted += number.toCharArray()[i];
				// The slash follows the second digit only when more digits come after it: "123"
				// becomes "12/3", while "12" stays without a slash.
				if (i == 1 && i != number.length() - 1) {
					formatted += "/";
				}
			}
			// The cursor is read before setText, because setText resets the selection.
			int selectionEnd = UmsInputPayActivity.getBt_youxiao(activity)
					.getSelectionEnd();
			/* 判断最后一个是否为'/' */
			boolean isLastSlash = editable.length() == 3;
			/* 试图改变颜色 */
			if (formatted.length() > 2 && formatted.length() != 5) {
				// Three or four characters means the month and part of the year, so only the month
				// (1 to 12) is checked.
				if (Integer.parseInt(formatted.substring(0, 2)) <= 12
						&& Integer.parseInt(formatted.substring(0, 2)) >= 1) {
					UmsInputPayActivity.getBt_youxiao(activity).setTextColor(
							Color.BLACK);
				} else {
					UmsInputPayActivity.getBt_youxiao(activity).setTextColor(
							Color.RED);
				}
			} else if (formatted.length() == 5) {
				// Five characters is a full date: the year must lie between the current two-digit
				// year and twenty years after it, and the month between 1 and 12.
				if (Integer.parseInt(formatted.substring(3, 5)) <= java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) % 100 + 20
						&& Integer.parseInt(formatted.substring(3, 5)) >= java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) % 100
						&& Integer.parseInt(formatted.substring(0, 2)) <= 12
						&& Integer.parseInt(formatted.substring(0, 2)) >= 1) {
					UmsInputPayActivity.getBt_youxiao(activity).setTextColor(
							Color.BLACK);
				} else {
					UmsInputPayActivity.getBt_youxiao(activity).setTextColor(
							Color.RED);
				}

			}
			UmsInputPayActivity.getBt_youxiao(activity).setText(formatted);
			// 添加完数据后还要重新调整光标位置
			if (selectionEnd == editable.length()) {
				if (currentLength > previousLength) {
					/* 添加了一位数据 */
					UmsInputPayActivity
							.getBt_youxiao(activity)
							.setSelection(isLastSlash ? selectionEnd + 1
									: selectionEnd);
				} else if (currentLength < previousLength) {
					/* 减少了一位数据 */
					UmsInputPayActivity.getBt_youxiao(activity).setSelection(
							selectionEnd - 1 >= 0 ? selectionEnd - 1 : 0);
				} else if (currentLength == previousLength) {
					UmsInputPayActivity
							.getBt_youxiao(activity)
							.setSelection(isLastSlash ? selectionEnd + 1
									: selectionEnd);
				}
			} else {
				// Position 3 is just right of the slash, so the cursor moves one further in the
				// direction of the edit.
				if (selectionEnd == 3) {/* 光标位于斜杠之右 */
					if (beforeSlash)/* 增加的光标也位于斜杠之右 */{
						UmsInputPayActivity.getBt_youxiao(activity)
								.setSelection(selectionEnd + 1);
					} else/* 减少的光标位于斜杠之右 */{
						UmsInputPayActivity.getBt_youxiao(activity)
								.setSelection(selectionEnd - 1);
					}
				} else {
					if (currentLength > previousLength) {
						/* 添加了一位数据 */
						UmsInputPayActivity
								.getBt_youxiao(activity)
								.setSelection(isLastSlash ? selectionEnd + 1
										: selectionEnd);
					} else if (currentLength < previousLength) {
						/* 减少了一位数据 */
						UmsInputPayActivity.getBt_youxiao(activity)
								.setSelection(
										selectionEnd - 1 >= 0 ? selectionEnd - 1
												: 0);
					} else if (currentLength == previousLength) {
						UmsInputPayActivity.getBt_youxiao(activity)
								.setSelection(selectionEnd);
					}
				}
			}
			// Formatting is allowed again only after the nested callbacks from setText have run.
			formatEnabled = true;
			lastTextLength = formatted.length();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		previousLength = s.length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		currentText = s.toString();
		currentLength = s.length();
		if (currentLength < 2) {
			UmsInputPayActivity.getBt_youxiao(activity).setTextColor(
					Color.BLACK);
		}
		// Two characters is a complete month, so a value above 12 turns red at once.
		if (currentLength == 2
				&& Integer.parseInt(s.toString()) > 12) {
			UmsInputPayActivity.getBt_youxiao(activity).setTextColor(Color.RED);
		}
		// A reformat is flagged only once per new length above two and only when none is pending.
		if (currentLength != lastTextLength && currentLength > 2
				&& !needsFormat && formatEnabled) {
			lastTextLength = currentLength;
			needsFormat = true;
			formatEnabled = false;
		}
	}

}
