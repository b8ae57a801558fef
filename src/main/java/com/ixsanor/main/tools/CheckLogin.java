package com.ixsanor.main.tools;

import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

/**
 * 会员是否已登录
 */
public class CheckLogin {
	public static boolean checkLogin() {
		return WeiPuLoginActivity.USERID != null && !WeiPuLoginActivity.USERID.equals("");
	}
}
