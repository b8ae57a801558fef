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
import com.ixsanor.main.fuwu.FuwuActivity;
import com.ixsanor.main.tools.BaoYuanApp;
import com.ixsanor.main.tools.DatabaseHelper;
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

	/** Login as the app opens it where the login lands on the home page (whereClick 1) or the member centre (2). */
	private static Login login(int whereClick) {
		BaoYuanApp.whereClick = whereClick;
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

	/** A screen the login screen starts with the account of a QQ/Weibo sign-in. */
	private static <T extends Activity> T openLoading(Login from, Class<T> cls, String openid) {
		from.startActivity(new Intent(from, cls).putExtra("openid", openid).putExtra("opentoken", "tok"));
		return next(from, cls);
	}

	/** A first-time QQ account signs in and is sent to bind an e-mail. */
	private static BindEmailActivity bindEmail(String openid) {
		Login a = login(1);
		Tencent.openid = openid;
		Tencent.accessToken = "qq-new-token";
		click(a, "QQ登录");
		waitUntil(a::isFinishing);
		assertEquals("请输入绑定邮箱", toast());
		return next(a, BindEmailActivity.class);
	}

	@Test
	public void theHomePageOpensTheLoginAndTheLoginLandsThere() {
		BaoYuanApp.whereClick = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, "微朋帐号");
		assertEquals(1, BaoYuanApp.whereClick);
		Login a = emailLogin(next(main, Login.class), "demo@jyc.example", "123456");
		waitUntil(a::isFinishing);
		assertEquals(MainActivity.class.getName(), started(a));
		assertEquals(List.of("demo@jyc.example,123456"), rows("wp_user", "username", "password"));
	}

	@Test
	public void anEmailLoginFromTheMemberCentreReturnsThere() {
		Login a = emailLogin(login(2), "qq@jyc.example", "wp2468");
		waitUntil(a::isFinishing);
		assertEquals(WoActivity.class.getName(), started(a));
		assertEquals(List.of("qq@jyc.example,wp2468"), rows("wp_user", "username", "password"));
	}

	@Test
	public void refusesAWrongPasswordEmptyFieldsAndABadEmail() {
		Login a = emailLogin(login(1), "demo@jyc.example", "654321");
		waitUntil(() -> "用户名或密码错误！".equals(toast()));
		assertFalse(a.isFinishing());
		assertEquals(List.of(), rows("wp_user", "username"));
		emailLogin(a, "demo@jyc.example", "");
		assertEquals("微朋帐号或者密码不能为空，\n请输入后再登录！", dialog());
		emailLogin(a, "demo.jyc.example", "123456");
		assertEquals("请输入正确的邮箱格式", dialog());
		assertNull(started(a));
	}

	@Test
	public void theLoadingScreenLogsInAndSyncsTheCardsOrReturnsTheError() {
		Login a = login(1);
		a.startActivityForResult(new Intent(a, LoadingActivity.class).putExtra("username", "qq@jyc.example").putExtra("password", "wp2468"), 1);
		LoadingActivity l = next(a, LoadingActivity.class);
		waitUntil(l::isFinishing);
		assertEquals(MainActivity.class.getName(), started(l));
		assertTrue(a.isFinishing());
		assertEquals(List.of("qq@jyc.example,1000000000000000001,123456,1", "qq@jyc.example,1000000002,654321,0"),
				rows("wp_usercard", "username", "bindcard", "cardpassword", "isdefault"));

		Login b = login(1);
		b.startActivityForResult(new Intent(b, LoadingActivity.class).putExtra("username", "qq@jyc.example").putExtra("password", "000000"), 1);
		returnResult(next(b, LoadingActivity.class), b);
		assertEquals("用户名或密码错误！", toast());
		assertFalse(b.isFinishing());
	}

	@Test
	public void aKnownQqAccountLogsInToItsEmailAccount() {
		Login a = login(2);
		Tencent.openid = "QQ-OPENID-1";
		Tencent.accessToken = "qq-token-2";
		click(a, "QQ登录");
		waitUntil(a::isFinishing);
		assertEquals(WoActivity.class.getName(), started(a));
		assertEquals("QQ-OPENID-1", Login.uid);
		assertEquals(List.of("qq@jyc.example,wp2468,QQ-OPENID-1,qq-token-1"), rows("wp_user", "username", "password", "openid", "opentoken"));
	}

	@Test
	public void aFirstTimeQqAccountIsAskedForAnEmailAndACancelStaysPut() {
		Login a = login(1);
		click(a, "QQ登录");
		assertEquals("取消QQ登录", toast());
		assertNull(started(a));
		Intent bind = bindEmail("QQ-NEW").getIntent();
		assertEquals("QQ-NEW", bind.getStringExtra("openid"));
		assertEquals("qq-new-token", bind.getStringExtra("opentoken"));
	}

	@Test
	public void aQqSignInWithoutTheServerSaysTheNetworkFailed() {
		Login a = login(1);
		ShopServer.stop();
		Tencent.openid = "QQ-OPENID-1";
		Tencent.accessToken = "qq-token-2";
		click(a, "QQ登录");
		waitUntil(a::isFinishing);
		assertEquals("网络连接失败！", toast());
		assertNull(started(a));
	}

	@Test
	public void aWeiboAccountLogsInAndItsTokenIsKept() {
		Login a = login(2);
		SsoHandler.identity = new Bundle();
		SsoHandler.identity.putString("uid", "1880001");
		SsoHandler.identity.putString("access_token", "wb-token-2");
		SsoHandler.identity.putString("expires_in", "86400");
		click(a, "新浪微博登录");
		waitUntil(a::isFinishing);
		assertEquals(WoActivity.class.getName(), started(a));
		assertEquals(List.of("wb@jyc.example,wb1357,1880001"), rows("wp_user", "username", "password", "openid"));
		assertTrue(AccessTokenKeeper.readAccessToken(a).isSessionValid());

		SsoHandler.identity = null;
		Login b = login(1);
		click(b, "新浪微博登录");
		assertEquals("取消微博登录", toast());
		assertNull(started(b));
	}

	@Test
	public void theQqLoadingScreenSyncsTheCardsAndOpensTheMemberCentre() {
		Login a = login(1);
		QQloginLoading l = openLoading(a, QQloginLoading.class, "QQ-OPENID-1");
		waitUntil(l::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals(WoActivity.class.getName(), started(l));
		assertTrue(a.isFinishing());
		assertEquals("qq@jyc.example", FuwuActivity.username);
		assertEquals(List.of("qq@jyc.example,1000000000000000001", "qq@jyc.example,1000000002"), rows("wp_usercard", "username", "bindcard"));
	}

	@Test
	public void theWeiboLoadingScreenSyncsTheCardsOrAsksForAnEmail() {
		Login a = login(1);
		WBloginLoading l = openLoading(a, WBloginLoading.class, "1880001");
		waitUntil(l::isFinishing);
		assertEquals(WoActivity.class.getName(), started(l));
		assertEquals(List.of("wb@jyc.example,1000000000000000003,111111,1"), rows("wp_usercard", "username", "bindcard", "cardpassword", "isdefault"));

		WBloginLoading first = openLoading(login(1), WBloginLoading.class, "1889999");
		waitUntil(first::isFinishing);
		assertEquals("请输入绑定邮箱", toast());
		assertEquals("1889999", next(first, BindEmailActivity.class).openid);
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
