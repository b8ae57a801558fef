package com.ixsanor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;
import com.ixsanor.main.wo.ZhaoHuiMiMa1Acitivity;
import com.ixsanor.main.wo.ZhaoHuiMiMa2Acitivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Mobile registration (by SMS code or directly) and password recovery, from the member login. */
public class MemberRegisterTest extends ScreenTest {

	private <T extends Activity> T fromLogin(int link, Class<T> cls) {
		WeiPuLoginActivity login = Robolectric.buildActivity(WeiPuLoginActivity.class).setup().get();
		login.findViewById(link).performClick();
		return next(login, cls);
	}

	private JSONObject member(String mobile) {
		return server.data.getJSONObject("members").getJSONObject(mobile);
	}

	private String smsCode(String mobile) {
		return server.data.getJSONObject("sms").getJSONObject(mobile).getString("captcha");
	}

	private static void typeInDialog(int id, String s) {
		((TextView) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id)).setText(s);
	}

	private static boolean progressShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/** Logs in on the member login and tells whether it succeeded. */
	private boolean logsIn(String mobile, String pwd) {
		ShadowToast.reset();
		WeiPuLoginActivity a = Robolectric.buildActivity(WeiPuLoginActivity.class).setup().get();
		type(a, R.id.editText_name, mobile);
		type(a, R.id.editText_pwd, pwd);
		a.findViewById(R.id.login_btn).performClick();
		waitUntil(() -> a.isFinishing() || "手机号或密码错误!".equals(toast()));
		return a.isFinishing();
	}

	@Test
	public void registersByMobileWithTheSmsCode() {
		RegActivity reg = fromLogin(R.id.mobile_zhuce, RegActivity.class);
		type(reg, R.id.edit_mobile, "13900000009");
		click(reg, "获取短信验证码");
		waitUntil(reg::isFinishing);
		ZhuCeActivity zhuce = next(reg, ZhuCeActivity.class);
		// after the countdown a new code can be requested, and only the new one is taken
		String first = smsCode("13900000009");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		click(zhuce, "重新获取");
		waitUntil(() -> !first.equals(zhuce.captcha));
		assertEquals(smsCode("13900000009"), zhuce.captcha);

		type(zhuce, R.id.editText1, smsCode("13900000009"));
		click(zhuce, "注册");
		// its Base64 form holds a '+', which must reach the server intact
		typeInDialog(R.id.editText1, "pass>>1");
		typeInDialog(R.id.editText2, "pass>>1");
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_sure).performClick();
		waitUntil(zhuce::isFinishing);
		assertEquals("注册成功!", toast());
		next(zhuce, WeiPuLoginActivity.class);
		assertTrue(logsIn("13900000009", "pass>>1"));
	}

	@Test
	public void smsRegistrationRefusesAKnownMobileAndAWrongCode() {
		RegActivity reg = fromLogin(R.id.mobile_zhuce, RegActivity.class);
		type(reg, R.id.edit_mobile, "13800000001");
		click(reg, "获取短信验证码");
		waitUntil(() -> "该手机号已经注册过了!".equals(toast()));
		assertFalse(reg.isFinishing());

		ShopServer.Api send = server.methods.put("wop.send.register.message", p -> "维护中");
		type(reg, R.id.edit_mobile, "13900000008");
		click(reg, "获取短信验证码");
		waitUntil(() -> "服务不可用，请稍后重试".equals(toast()));
		assertTrue(reg.findViewById(R.id.submit).isEnabled());
		assertFalse(progressShown());

		server.methods.put("wop.send.register.message", send);
		click(reg, "获取短信验证码");
		waitUntil(reg::isFinishing);
		ZhuCeActivity zhuce = next(reg, ZhuCeActivity.class);
		type(zhuce, R.id.editText1, "x" + smsCode("13900000008"));
		click(zhuce, "注册");
		assertEquals("验证码不正确", toast());
		assertEquals(null, member("13900000008"));

		server.methods.put("wop.user.member.zhuce", p -> "维护中");
		type(zhuce, R.id.editText1, smsCode("13900000008"));
		click(zhuce, "注册");
		typeInDialog(R.id.editText1, "pw8888");
		typeInDialog(R.id.editText2, "pw8888");
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn_sure).performClick();
		waitUntil(() -> "注册失败!".equals(toast()));
		assertTrue(zhuce.findViewById(R.id.zhuceBtn).isEnabled());
		zhuce.findViewById(R.id.title_back).performClick();
		assertTrue(zhuce.isFinishing());
	}

	@Test
	public void registersDirectly() {
		RegActivity reg = fromLogin(R.id.mobile_zhuce, RegActivity.class);
		type(reg, R.id.edit_mobile, "13900000007");
		type(reg, R.id.et_pwd, "pw7777");
		type(reg, R.id.et_pwd2, "pw7777");
		click(reg, "注册");
		waitUntil(reg::isFinishing);
		assertEquals("注册成功！", toast());
		assertEquals("pw7777", member("13900000007").getString("password"));
		assertTrue(logsIn("13900000007", "pw7777"));

		RegActivity known = Robolectric.buildActivity(RegActivity.class).setup().get();
		type(known, R.id.edit_mobile, "13800000001");
		type(known, R.id.et_pwd, "pw1111");
		type(known, R.id.et_pwd2, "pw1111");
		click(known, "注册");
		waitUntil(() -> "该手机号已经注册过了!".equals(toast()));
		assertFalse(known.isFinishing());
		assertEquals("123456", member("13800000001").getString("password"));

		RegActivity again = Robolectric.buildActivity(RegActivity.class).setup().get();
		type(again, R.id.edit_mobile, "13900000006");
		type(again, R.id.et_pwd, "a");
		type(again, R.id.et_pwd2, "b");
		click(again, "注册");
		assertEquals("密码不一致，请重新输入！", toast());
	}

	@Test
	public void recoversThePasswordBySms() {
		ZhaoHuiMiMa1Acitivity one = fromLogin(R.id.zhaohuimima, ZhaoHuiMiMa1Acitivity.class);
		type(one, R.id.phoneEdit, "13800000001");
		click(one, "获取验证码");
		waitUntil(one::isFinishing);
		ZhaoHuiMiMa2Acitivity two = next(one, ZhaoHuiMiMa2Acitivity.class);
		type(two, R.id.yanZhengMaEdit, smsCode("13800000001"));
		type(two, R.id.newPasswordEdit, "newpw>>");
		type(two, R.id.rNewPasswordEdit, "newpw>>");
		click(two, "确定");
		waitUntil(two::isFinishing);
		assertEquals("找回密码成功", toast());
		assertFalse(logsIn("13800000001", "123456"));
		assertTrue(logsIn("13800000001", "newpw>>"));
	}

	@Test
	public void recoveryFailuresCloseTheProgressDialog() {
		ZhaoHuiMiMa1Acitivity one = Robolectric.buildActivity(ZhaoHuiMiMa1Acitivity.class).setup().get();
		type(one, R.id.phoneEdit, "13999999999");
		click(one, "获取验证码");
		waitUntil(() -> "发送短信失败".equals(toast()));
		assertFalse(progressShown());
		ShopServer.Api send = server.methods.put("wop.send.message", p -> "维护中");
		click(one, "获取验证码");
		waitUntil(() -> "服务器未响应".equals(toast()));
		assertFalse(progressShown());
		server.methods.put("wop.send.message", send);

		type(one, R.id.phoneEdit, "13800000001");
		click(one, "获取验证码");
		waitUntil(one::isFinishing);
		ZhaoHuiMiMa2Acitivity two = next(one, ZhaoHuiMiMa2Acitivity.class);
		type(two, R.id.yanZhengMaEdit, "000000".equals(smsCode("13800000001")) ? "111111" : "000000");
		type(two, R.id.newPasswordEdit, "new999");
		type(two, R.id.rNewPasswordEdit, "new999");
		click(two, "确定");
		waitUntil(() -> "找回密码失败,请重新尝试".equals(toast()));
		assertFalse(progressShown());
		assertEquals(ZhaoHuiMiMa1Acitivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
		assertEquals("123456", member("13800000001").getString("password"));

		server.methods.put("wop.passwd.recovery", p -> "维护中");
		click(two, "确定");
		waitUntil(() -> "服务器未响应".equals(toast()));
		assertFalse(progressShown());
		assertTrue(two.findViewById(R.id.submitBtn).isEnabled());
	}
}
