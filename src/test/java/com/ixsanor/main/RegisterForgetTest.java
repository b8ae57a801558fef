package com.ixsanor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

/** E-mail account registration and password recovery against the server stand-in. */
public class RegisterForgetTest extends ScreenTest {

	private RegisterActivity register(String user, String pwd, String rpwd) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.register_user_edit, user);
		type(a, R.id.register_passwd_edit, pwd);
		type(a, R.id.register_rpasswd_edit, rpwd);
		click(a, "注册");
		return a;
	}

	@Test
	public void registersAnEmailAccountOnce() {
		RegisterActivity a = register("New@Jyc.example", "abc123", "abc123");
		returnResult(next(a, RegisterLoadingActivity.class), a);
		assertEquals("注册成功", toast());
		assertTrue(a.isFinishing());
		assertTrue(server.data.getJSONObject("users").containsKey("new@jyc.example"));

		RegisterActivity again = register("new@jyc.example", "x", "x");
		returnResult(next(again, RegisterLoadingActivity.class), again);
		assertEquals("该邮箱已经注册过了", toast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void registrationChecksItsFields() {
		register("", "a", "a");
		assertEquals("信息不能为空！", dialog());
		register("a@jyc.example", "a", "b");
		assertEquals("两次密码输入不一致！", dialog());
		RegisterActivity a = register("not-an-email", "a", "a");
		assertEquals("请输入正确的邮箱格式", dialog());
		assertEquals(null, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordShowsTheServersAnswer() {
		ForgetActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(a, R.id.username, "demo@jyc.example");
		click(a, "找回密码");
		returnResult(next(a, ForgetLoading.class), a);
		assertEquals("密码已发送到您的邮箱，请查收", toast());

		type(a, R.id.username, "nobody@jyc.example");
		click(a, "找回密码");
		returnResult(next(a, ForgetLoading.class), a);
		assertEquals("该邮箱尚未注册", toast());
	}
}
