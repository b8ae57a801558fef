/*
 * Wraps one private Button reference that starts as null.
 */
package com.lanvilio.umspay.other;

import android.widget.Button;

public class ButtonHolder {
	private Button button = null;
}
