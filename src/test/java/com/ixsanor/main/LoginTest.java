package com.ixsanor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.ixsanor.main.fuwu.CardServicesTest;
import com.ixsanor.main.fuwu.FuwuActivity;
import com.ixsanor.main.tools.BaoYuanApp;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.wo.CardBagTest;
import com.ixsanor.main.wo.WoActivity;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** The e-mail account login and the QQ / Weibo sign-in, against the server stand-in. */
public class LoginTest extends ScreenTest {

	/** Login as the home page's 微朋帐号 opens it. */
	private static Login login() {
		BaoYuanApp.whereClick = 1;
		return Robolectric.buildActivity(Login.class).setup().get();
	}

	private static Login emailLogin(Login a, String user, String pwd) {
		type(a, R.id.editText_name, user);
		type(a, R.id.editText_pwd, pwd);
		click(a, "登录");
		return a;
	}

	/** The class of the screen that from started last, or null. */
	private static String started(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The rows of a local table, each row's columns joined by ",". */
	private static List<String> rows(String table, String... cols) {
		List<String> rows = new ArrayList<String>();
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		Cursor c = db.query(table, cols, null);
		while (c != null && !c.isAfterLast()) {
			List<String> row = new ArrayList<String>();
			for (int i = 0; i < cols.length; i++) {
				row.add(c.getString(i));
			}
			rows.add(String.join(",", row));
			c.moveToNext();
		}
		if (c != null) {
			c.close();
		}
		db.close();
		return rows;
	}

	/** The Loading screen that the login has started, once it has finished. */
	private static <T extends Activity> T loaded(Login from, Class<T> cls) {
		T l = next(from, cls);
		waitUntil(l::isFinishing);
		return l;
	}

	/** A Weibo sign-in of this uid from the login screen. */
	private static Login weibo(String uid) {
		Login a = login();
		SsoHandler.identity = new Bundle();
		SsoHandler.identity.putString("uid", uid);
		SsoHandler.identity.putString("access_token", "wb-token-2");
		SsoHandler.identity.putString("expires_in", "86400");
		click(a, "新浪微博登录");
		return a;
	}

	/** A first-time QQ account signs in and is sent to bind an e-mail. */
	private static BindEmailActivity bindEmail(String openid) {
		Login a = login();
		Tencent.openid = openid;
		Tencent.accessToken = "qq-new-token";
		click(a, "QQ登录");
		QQloginLoading l = loaded(a, QQloginLoading.class);
		assertEquals("请输入绑定邮箱", toast());
		return next(l, BindEmailActivity.class);
	}

	@Test
	public void theHomePageOpensTheLoginAndTheLoginLandsThere() {
		BaoYuanApp.whereClick = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, "微朋帐号");
		assertEquals(1, BaoYuanApp.whereClick);
		Login a = emailLogin(next(main, Login.class), "demo@jyc.example", "123456");
		LoadingActivity l = loaded(a, LoadingActivity.class);
		assertEquals(MainActivity.class.getName(), started(l));
		assertTrue(a.isFinishing());
		assertEquals(List.of("demo@jyc.example,123456"), rows("wp_user", "username", "password"));
		assertEquals(List.of("demo@jyc.example,1000000000000000001,123456,1", "demo@jyc.example,1000000002,654321,0"),
				rows("wp_usercard", "username", "bindcard", "cardpassword", "isdefault"));
		// the card detail offers what the server holds: the default card can only be cleared
		CardServicesTest.login("1000000000000000001");
		assertEquals("解除默认", CardServicesTest.text(CardBagTest.detail(), R.id.default_bind));
	}

	@Test
	public void refusesAWrongPasswordEmptyFieldsAndABadEmail() {
		Login a = emailLogin(login(), "demo@jyc.example", "654321");
		returnResult(next(a, LoadingActivity.class), a);
		assertEquals("用户名或密码错误！", toast());
		assertFalse(a.isFinishing());
		assertEquals(List.of(), rows("wp_user", "username"));
		emailLogin(a, "demo@jyc.example", "");
		assertEquals("微朋帐号或者密码不能为空，\n请输入后再登录！", dialog());
		emailLogin(a, "demo.jyc.example", "123456");
		assertEquals("请输入正确的邮箱格式", dialog());
		assertNull(started(a));
	}

	@Test
	public void aKnownQqAccountLogsInToItsEmailAccount() {
		Login a = login();
		server.data.getJSONObject("users").getJSONObject("qq@jyc.example").put("password", "wp'2468");
		Tencent.openid = "QQ-OPENID-1";
		Tencent.accessToken = "qq-token-2";
		click(a, "QQ登录");
		QQloginLoading l = loaded(a, QQloginLoading.class);
		assertEquals("登录成功", toast());
		assertEquals(WoActivity.class.getName(), started(l));
		assertTrue(a.isFinishing());
		assertEquals("QQ-OPENID-1", Login.uid);
		assertEquals("qq@jyc.example", FuwuActivity.username);
		assertEquals(List.of("qq@jyc.example,wp'2468,QQ-OPENID-1,qq-token-1"), rows("wp_user", "username", "password", "openid", "opentoken"));
		assertEquals(List.of("qq@jyc.example,1000000000000000001", "qq@jyc.example,1000000002"), rows("wp_usercard", "username", "bindcard"));
	}

	@Test
	public void aFirstTimeQqAccountIsAskedForAnEmailAndACancelStaysPut() {
		Login a = login();
		click(a, "QQ登录");
		assertEquals("取消QQ登录", toast());
		assertNull(started(a));
		Intent bind = bindEmail("QQ-NEW").getIntent();
		assertEquals("QQ-NEW", bind.getStringExtra("openid"));
		assertEquals("qq-new-token", bind.getStringExtra("opentoken"));
	}

	@Test
	public void aQqSignInWithoutTheServerSaysTheNetworkFailed() {
		Login a = login();
		ShopServer.stop();
		Tencent.openid = "QQ-OPENID-1";
		Tencent.accessToken = "qq-token-2";
		click(a, "QQ登录");
		assertNull(started(loaded(a, QQloginLoading.class)));
		assertEquals("网络连接失败！", toast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aWeiboAccountLogsInAndItsTokenIsKeptOrAFirstTimeOneIsAskedForAnEmail() {
		Login a = weibo("1880001");
		WBloginLoading l = loaded(a, WBloginLoading.class);
		assertEquals(WoActivity.class.getName(), started(l));
		assertTrue(a.isFinishing());
		assertEquals(List.of("wb@jyc.example,wb1357,1880001"), rows("wp_user", "username", "password", "openid"));
		assertEquals(List.of("wb@jyc.example,1000000000000000003,111111,1"), rows("wp_usercard", "username", "bindcard", "cardpassword", "isdefault"));
		assertTrue(AccessTokenKeeper.readAccessToken(a).isSessionValid());

		WBloginLoading first = loaded(weibo("1889999"), WBloginLoading.class);
		assertEquals("请输入绑定邮箱", toast());
		assertEquals("1889999", next(first, BindEmailActivity.class).openid);

		SsoHandler.identity = null;
		Login b = login();
		click(b, "新浪微博登录");
		assertEquals("取消微博登录", toast());
		assertNull(started(b));
	}

	@Test
	public void bindsANewEmailToAFirstTimeQqAccount() {
		BindEmailActivity b = bindEmail("QQ-NEW");
		type(b, R.id.username, "New@Jyc.example");
		click(b, "绑定");
		returnResult(next(b, BindEmailLoading.class), b);
		assertEquals("登录成功", toast());
		assertEquals(MainActivity.class.getName(), started(b));
		assertTrue(b.isFinishing());
		JSONObject user = server.data.getJSONObject("users").getJSONObject("new@jyc.example");
		assertEquals("QQ-NEW", user.getString("openid"));
		assertEquals(List.of("new@jyc.example," + user.getString("password") + ",QQ-NEW"), rows("wp_user", "username", "password", "openid"));
	}

	@Test
	public void aRegisteredEmailIsConfirmedWithItsPassword() {
		BindEmailActivity b = bindEmail("QQ-NEW");
		type(b, R.id.username, "demo@jyc.example");
		click(b, "绑定");
		returnResult(next(b, BindEmailLoading.class), b);
		assertEquals("邮箱已注册,请输入微朋密码进行绑定校验", toast());
		CheckmailActivity c = next(b, CheckmailActivity.class);

		type(c, R.id.passwd_edit, "000000");
		click(c, "校验");
		returnResult(next(c, CheckmailLoading.class), c);
		assertEquals("微朋密码错误，请重新输入", toast());
		assertNull(server.data.getJSONObject("users").getJSONObject("demo@jyc.example").getString("openid"));

		type(c, R.id.passwd_edit, "123456");
		click(c, "校验");
		returnResult(next(c, CheckmailLoading.class), c);
		assertEquals("登录成功", toast());
		assertEquals(MainActivity.class.getName(), started(c));
		assertTrue(c.isFinishing() && b.isFinishing());
		assertEquals("QQ-NEW", server.data.getJSONObject("users").getJSONObject("demo@jyc.example").getString("openid"));
		assertEquals(List.of("demo@jyc.example,123456,QQ-NEW"), rows("wp_user", "username", "password", "openid"));
	}

	@Test
	public void bindingRefusesABadEmailAndAnEmptyPassword() {
		BindEmailActivity b = bindEmail("QQ-NEW");
		type(b, R.id.username, "demo.jyc.example");
		click(b, "绑定");
		assertEquals("请输入正确的邮箱格式", dialog());
		assertNull(started(b));
		CheckmailActivity c = Robolectric.buildActivity(CheckmailActivity.class, new Intent()
				.putExtra("username", "demo@jyc.example").putExtra("openid", "QQ-NEW").putExtra("opentoken", "t")).setup().get();
		click(c, "校验");
		assertEquals("微朋密码不能为空，请输入后再校验！", dialog());
		assertNull(started(c));
	}
}
