/*
 * After a 500 ms delay, a worker thread posts the openid to the check-id endpoint and branches on
 * the JSON reply. On a "login" reply it logs in with the returned credentials, replaces the single
 * wp_user row, then runs runnableUi directly on that same worker thread to resync the wp_usercard
 * rows and open WoActivity. The other outcomes are posted through handler to runnables that either
 * show a toast and finish, or pass openid and opentoken on to BindEmailActivity. The message field
 * is shared state: the worker writes it before runnableUi4 reads it.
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
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.tools.SendPost;
import com.ixsanor.main.wo.WoActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WBloginLoading extends Activity {
	/**
	 * Used from the worker thread for both the wp_user table and the wp_usercard table.
	 */
	DatabaseHelper helper = new DatabaseHelper(this);
	Cursor cursor;
	private Handler handler = null;
	private String openid;
	private String opentoken;
	/**
	 * Holds the check-id reply's message field; runnableUi4 shows it as the toast text when the
	 * status is not success.
	 */
	private String message;
	/**
	 * 如果是已绑定邮箱的则同步会员卡信息后直接进入我的界面
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			String username=null;
			String[] columns = { "username"};
			// Reads the stored username; the worker has just cleared wp_user and inserted one row,
			// so that login is the only row present.
			cursor = helper.query("wp_user", columns, null);
			if (cursor != null) {
				username = cursor.getString(0);
				cursor.close();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			String cardUrl = Constants.PostGetCardAddress;
			try {
				String cardResult = SendPost.sendPostRequest(params, cardUrl);
				JSONObject jsonObject = new JSONObject(cardResult);
				String status = jsonObject.get("status").toString();
				String message = jsonObject.get("message").toString();
				if (status.equals("success")) {
					// An empty array "[]" skips both the delete and the inserts, so any existing
					// card rows stay as they were.
					if(!message.equals("[]")){
						// Deleting first makes the local card list mirror the server's list rather
						// than pile up duplicate rows on each login.
						String deletesql = "delete from wp_usercard where username=?";
						helper.delete(deletesql, username);
						JSONArray jsonArray = new JSONArray(message);
						for (int i = 0; i < jsonArray.length(); i++) {
							String usermessage = jsonArray.get(i).toString();
							JSONObject userjsonObject = new JSONObject(usermessage);
							String no = userjsonObject.get("cardNo").toString();
							String pwd = userjsonObject.get("cardPwd").toString();
							String isdefault = userjsonObject.get("isdefault").toString();
							String sql = "insert into wp_usercard (username,bindcard,cardpassword,isdefault)"
									+ " values(?,?,?,?)";
							helper.insert(sql, username, no, pwd, isdefault);
						}
					}
				
				}
			} catch (Exception e) {
				// A network or parse failure is only printed; the success toast and the move to
				// WoActivity still follow, with whatever card rows remain.
				System.out.print("网络异常");
			}
			Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(WBloginLoading.this, WoActivity.class);
			startActivity(intent);
			// Closes the Login activity through its static instance as well as this one, leaving
			// WoActivity on top.
			Login.instance.finish();
			WBloginLoading.this.finish();
		}

	};
	
	/**
	 * 用户名或密码错误
	 */
	Runnable runnableUi1 = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(getApplicationContext(), "用户名或密码错误！", Toast.LENGTH_SHORT).show();
			WBloginLoading.this.finish();

		}

	};
	/**
	 * 如果是首次登陆的则进入绑定邮箱界面,需要传openid到绑定邮箱的界面
	 */
	Runnable runnableUi2 = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(getApplicationContext(), "请输入绑定邮箱", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(WBloginLoading.this,BindEmailActivity.class); 
			intent.putExtra("openid", openid);
			intent.putExtra("opentoken", opentoken);
			startActivity(intent);
			WBloginLoading.this.finish();

		}

	};
	
	/**
	 * Posted for any exception thrown in the worker, whether from the network call or from JSON
	 * parsing.
	 */
	Runnable runnableUi3 = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_SHORT).show();
			WBloginLoading.this.finish();

		}

	};
	Runnable runnableUi4 = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			WBloginLoading.this.finish();

		}

	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		//通过openid向服务器查询是否已有绑定的用户名和密码
		Intent intent = getIntent();
		openid = intent.getStringExtra("openid");
		opentoken = intent.getStringExtra("opentoken");
		
		// Created on the main thread, so each runnable the worker posts to it runs on the UI
		// thread.
		handler = new Handler();  
	    // A separate throwaway Handler is used only to delay the start of the lookup by 500 ms.
	    new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	final Map<String, String> params = new HashMap<String, String>();
				final Map<String, String> params1 = new HashMap<String, String>();
				params.put("openid", openid);
				final String userUrl = Constants.PostCheckidAddress;
				final String loginpath = Constants.PostLoginAddress;
				Runnable downloadRun = new Runnable() {
					@Override
					public void run() {
						// Gives the worker thread a Looper, which Toast.makeText needs when
						// runnableUi is later run directly on this thread.
						Looper.prepare();
						try {
							String userResult = SendPost.sendPostRequest(params, userUrl);
							JSONObject jsonObject = new JSONObject(userResult);
							String status = jsonObject.get("status").toString();
							message = jsonObject.get("message").toString();
							if (status.equals("success")) {
								if (message.equals("login")) {
									String username = jsonObject.get("username").toString().replace("#", "@");

									String password = jsonObject.get("password").toString();
									// This local variable shadows the field, so the row stores the
									// server's opentoken rather than the one from the intent.
									String opentoken = jsonObject.get("opentoken").toString();
									params1.put("username", username.replace("@", "#"));
									params1.put("password", password);
									params1.put("devicename", "android");
									params1.put("token", "");
									String loginResult = SendPost.sendPostRequest(params1, loginpath);
									JSONObject loginJson = new JSONObject(loginResult);
									String loginStatus = loginJson.get("status").toString();
									String loginmessage = loginJson.get("message").toString();
									if (loginStatus.equals("success")) {
										// 保存登录信息成功的用户名和密码
										String  sqldelete = "delete from wp_user";
										helper.delete(sqldelete);
										String sql = "insert into wp_user (username,password,openid,opentoken)"
												+ " values(?,?,?,?)";
										helper.insert(sql, username, password, openid, opentoken);
										runnableUi.run(); // 同步会员卡需联网，不能在UI线程
									}
									else{
										handler.post(runnableUi1);  
									}
								} else if (message.equals("firstlogin")) {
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
