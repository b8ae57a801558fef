/*
 * Shows a loading screen for a login that starts from an openid and opentoken passed in the
 * Intent, and resolves it against the server on a worker thread. After 500 ms it posts the openid
 * to the id-check address. A "login" reply yields stored credentials, which are posted again to
 * the login address. On success the wp_user table is replaced with this account, and runnableUi
 * syncs the user's cards into wp_usercard before opening WoActivity. A "firstlogin" reply hands
 * openid and opentoken to BindEmailActivity. Each failure shows a toast and closes the screen. The
 * runnables share the openid, opentoken and resultMessage fields and the one DatabaseHelper.
 */
package com.ixsanor.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixsanor.main.client.Constants;
import com.ixsanor.main.fuwu.FuwuActivity;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.tools.SendPost;
import com.ixsanor.main.wo.WoActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QQloginLoading extends Activity {

	DatabaseHelper helper = new DatabaseHelper(QQloginLoading.this);
	Cursor cursor;
	private Handler handler = null;
	private String openid;
	private String opentoken;
	private String resultMessage;
	/**
	 * Called directly on the worker thread rather than posted, so its card request stays off the
	 * UI thread. It reads the username from wp_user, then replaces that user's rows in wp_usercard
	 * with the server's card list.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			String username = null;
			// 更新界面+获取卡号信息
			String[] columns = { "username" };
			// Only the username column is requested, so getString(0) reads that name; with a null
			// cursor username stays null and is still sent and published.
			cursor = helper.query("wp_user", columns, null);
			if (cursor != null) {
				username = cursor.getString(0);
				cursor.close();
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);// 登陆用户名
			String url = Constants.PostGetCardAddress;
			try {
				String result = SendPost.sendPostRequest(params, url);
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.get("status").toString();
				String message = jsonObject.get("message").toString();

				// A reply of "[]" leaves the cached cards untouched; a non-empty list first
				// deletes the user's cached cards, then inserts one row per array element.
				if (status.equals("success") && !message.equals("[]")) {
					String deletesql = "delete from wp_usercard where username=?";
					helper.delete(deletesql, username);

					JSONArray jsonArray = new JSONArray(message);
					for (int i = 0; i < jsonArray.length(); i++) {
						String usermessage = jsonArray.get(i).toString();

						JSONObject userjsonObject = new JSONObject(usermessage);
						String no = userjsonObject.get("cardNo").toString();
						String pwd = userjsonObject.get("cardPwd").toString();
						String isdefault = userjsonObject.get("isdefault")
								.toString();
						String sql = "insert into wp_usercard (username,bindcard,cardpassword,isdefault) values(?,?,?,?)";
						helper.insert(sql, username, no, pwd, isdefault);
					}

				}
			} catch (Exception e) {
				System.out.print("网络异常");
			}

			Toast.makeText(getApplicationContext(), "登录成功",
					Toast.LENGTH_SHORT).show();
			// The username is published through the static FuwuActivity.username before WoActivity
			// starts, and both this screen and the activity held in Login.instance are closed.
			FuwuActivity.username = username;

			Intent intent = new Intent(QQloginLoading.this, WoActivity.class);
			startActivity(intent);
			Login.instance.finish();
			finish();
		}
	};

	/**
	 * Shown when the second login request returns a status other than success.
	 */
	Runnable runnableUi1 = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(getApplicationContext(), "用户名或密码错误！",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	/**
	 * First login for this openid: openid and opentoken are forwarded so BindEmailActivity can
	 * link an email to them.
	 */
	Runnable runnableUi2 = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(getApplicationContext(), "请输入绑定邮箱",
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(QQloginLoading.this,
					BindEmailActivity.class);
			intent.putExtra("openid", openid);
			intent.putExtra("opentoken", opentoken);
			startActivity(intent);
			finish();
		}
	};
	/**
	 * Posted when any request or JSON step throws, including a reply that lacks an expected key,
	 * since JSONObject.get throws for absent keys.
	 */
	Runnable runnableUi3 = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(getApplicationContext(), "网络连接失败！",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	/**
	 * Shows the id check's message text when its status is not success.
	 */
	Runnable runnableUi4 = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(getApplicationContext(), resultMessage,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		Intent intent = getIntent();
		openid = intent.getStringExtra("openid");
		opentoken = intent.getStringExtra("opentoken");
		// Created on the UI thread, so runnables posted to it run there even when they are posted
		// from the worker thread.
		handler = new Handler();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				final Map<String, String> params = new HashMap<String, String>();
				final Map<String, String> params2 = new HashMap<String, String>();
				final String url = Constants.PostCheckidAddress;
				final String url2 = Constants.PostLoginAddress;
				// 新开一个线程进行网络请求，避免阻塞UI线程
				Runnable downloadRun = new Runnable() {
					public void run() {
						// Prepares a Looper on the worker thread, which Toast needs because
						// runnableUi shows one from this thread.
						Looper.prepare();
						try {
							params.put("openid", openid);
							String result = SendPost.sendPostRequest(params, url);
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.get("status").toString();
							resultMessage = jsonObject.get("message").toString();
							if (status.equals("success")) {
								// A success status with any other message posts nothing, so the
								// loading screen stays open.
								if (resultMessage.equals("login")) {
									String username = jsonObject.get(
											"username").toString()
											.replace("#", "@");
									String password = jsonObject.get("password")
											.toString();
									// This local opentoken comes from the reply and shadows the
									// field; it is the value stored in wp_user, while openid still
									// comes from the Intent.
									String opentoken = jsonObject.get(
											"opentoken").toString();
									params2.put("username",
											username.replace("@", "#"));
									params2.put("password", password);
									params2.put("devicename", "android");
									params2.put("token", "");

									String result2 = SendPost.sendPostRequest(
											params2, url2);
									JSONObject jsonObject2 = new JSONObject(result2);
									String status2 = jsonObject2.get("status")
											.toString();
									// The value is unused, but the call still throws when the
									// reply lacks a message key, which sends the flow to
									// runnableUi3.
									jsonObject2.get("message").toString();
									if (status2.equals("success")) {
										// wp_user is cleared first so that it holds only the
										// account that just logged in.
										String sqldelete = "delete from wp_user";
										helper.delete(sqldelete);

										String sql = "insert into wp_user (username,password,openid,opentoken) values(?,?,?,?)";
										helper.insert(sql, username, password, openid, opentoken);

										runnableUi.run(); // 同步会员卡需联网，不能在UI线程
									} else {
										handler.post(runnableUi1);
									}
								} else if (resultMessage.equals("firstlogin")) {
									handler.post(runnableUi2);
								}
							} else {
								handler.post(runnableUi4);
							}
						} catch (Exception e) {
							handler.post(runnableUi3);
						}
					}
				};
				new Thread(downloadRun).start();
			}
		}, 500);
	}
}
