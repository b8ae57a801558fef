package com.ixsanor.main.fuwu;

import android.app.Activity;

/**
 * 服务
 */
public class FuwuActivity extends Activity {
	public static String username;
}
