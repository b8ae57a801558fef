package com.ixsanor.main.weipu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixsanor.main.R;
import com.ixsanor.main.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The member login that every shop and card screen reads its member from. */
public class WeiPuLoginActivityTest extends ScreenTest {

	private WeiPuLoginActivity login(String mobile, String pwd) {
		WeiPuLoginActivity a = Robolectric.buildActivity(WeiPuLoginActivity.class,
				new Intent().putExtra("fromwhere", "gouwuche")).setup().get();
		type(a, R.id.editText_name, mobile);
		type(a, R.id.editText_pwd, pwd);
		a.findViewById(R.id.login_btn).performClick();
		return a;
	}

	@Test
	public void logsInAndHoldsTheMembersData() {
		WeiPuLoginActivity a = login("13800000001", "123456");
		waitUntil(a::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals("1001", WeiPuLoginActivity.USERID);
		assertEquals("13800000001", WeiPuLoginActivity.huiyuan_name);
		assertEquals("1000000000000000001", WeiPuLoginActivity.defcard);
		assertEquals("9000000001", WeiPuLoginActivity.ecard);
	}

	@Test
	public void refusesAWrongPasswordAndEmptyFields() {
		WeiPuLoginActivity.USERID = null;
		WeiPuLoginActivity a = login("13800000001", "654321");
		waitUntil(() -> "手机号或密码错误!".equals(toast()));
		assertFalse(a.isFinishing());
		assertNull(WeiPuLoginActivity.USERID);

		login("", "123456");
		assertEquals("手机号和密码不能为空!", toast());
	}

	@Test
	public void remembersThePasswordWhenTicked() {
		WeiPuLoginActivity a = Robolectric.buildActivity(WeiPuLoginActivity.class).setup().get();
		type(a, R.id.editText_name, "13800000001");
		type(a, R.id.editText_pwd, "123456");
		a.findViewById(R.id.jizhumima).performClick();
		a.findViewById(R.id.login_btn).performClick();
		waitUntil(a::isFinishing);
		WeiPuLoginActivity again = Robolectric.buildActivity(WeiPuLoginActivity.class).setup().get();
		assertEquals("123456", ((android.widget.TextView) again.findViewById(R.id.editText_pwd)).getText().toString());
		assertTrue(((android.widget.CheckBox) again.findViewById(R.id.jizhumima)).isChecked());
	}
}
