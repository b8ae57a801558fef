/*
 * Logs the user in behind a loading screen. After 500 ms a worker thread posts the credentials. On
 * success it replaces the stored user, refreshes that user's saved cards from the server, opens
 * MainActivity, and closes both the login screen and itself. On failure it returns an error text
 * as the result intent's action with RESULT_OK.
 */
package com.ixsanor.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadingActivity extends Activity {
	DatabaseHelper helper = new DatabaseHelper(LoadingActivity.this);
	private String username, password;
	Cursor cursor;
	/**
	 * Static flag set to true after a successful login; this class never sets it back.
	 */
	public static Boolean CheckUser = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		Intent intent = this.getIntent();
		username = intent.getStringExtra("username");
		password = intent.getStringExtra("password");
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", username);
				params.put("password", password);
				// devicename and token are fixed values sent with every login.
				params.put("devicename", "android");
				params.put("token", "");
				String url = Constants.PostLoginAddress;
				Runnable downloadRun = new Runnable(){
					@Override
					public void run() {
						Looper.prepare();
						try {
							String result = SendPost.sendPostRequest(params, url);
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.get("status").toString();
							@SuppressWarnings("unused")
							String message = jsonObject.get("message").toString();
							if (status.equals("success")) {
								CheckUser = true;
								// wp_user keeps a single row, because it is emptied before the new
								// user is inserted.
								String sqldelete = "delete from wp_user";
								helper.delete(sqldelete);
								// single quotes are doubled so they cannot break the SQL literal
								String sql = "insert into wp_user (username,password) values('"
									+ String.valueOf(username).replace("'", "''") + "','"
									+ String.valueOf(password).replace("'", "''") + "')";
								helper.insert(sql);
								
								String usern = null;
								String[] columns = { "username"};
								// The username is read back from the table rather than taken from
								// the field; usern stays null if the query returns null.
								cursor = helper.query("wp_user", columns, null);
								if(cursor!=null) {
									usern = cursor.getString(0);
									cursor.close();
								}
								
								Map<String, String> params_getCard = new HashMap<String, String>();
								params_getCard.put("username",usern);
								String url_getCard = Constants.PostGetCardAddress;
								try {
									String result_card = SendPost.sendPostRequest(params_getCard, url_getCard);
									JSONObject jsonObject_card = new JSONObject(result_card);
									String status_card = jsonObject_card.get("status").toString();
									String message_card = jsonObject_card.get("message").toString();
									// An empty list "[]" skips the update, so cards already stored
									// stay in place. Otherwise all of this user's rows are deleted
									// and rewritten from the reply.
									if (status_card.equals("success") && !message_card.equals("[]")) {
										String deletesql = "delete from wp_usercard where username='"
											+ String.valueOf(usern).replace("'", "''") + "'";
										helper.delete(deletesql);
										JSONArray jsonArray = new JSONArray(message_card);
										for (int i = 0; i < jsonArray.length(); i++) {
											String usermessage = jsonArray.get(i).toString();
											JSONObject userjsonObject = new JSONObject(usermessage);
											String no = userjsonObject.get("cardNo").toString();
											String pwd = userjsonObject.get("cardPwd").toString();
											// isdefault goes into the SQL unquoted, as the raw
											// text of the JSON value.
											String isdefault = userjsonObject.get("isdefault").toString();
											String sql1 = "insert into wp_usercard (username,bindcard,cardpassword,isdefault) values('"
												+ String.valueOf(usern).replace("'", "''") + "','"
												+ no.replace("'", "''")
												+ "','" + pwd.replace("'", "''")
												+ "',"+isdefault+" )";
											helper.insert(sql1);
										}
									} 
								} catch (Exception e) {
									System.out.print("网络异常");
								}
								
								Intent intent= new Intent(LoadingActivity.this,MainActivity.class);
								startActivity(intent);
								// Closes the login screen through its static instance, then this
								// loading screen.
								Login.instance.finish();
								LoadingActivity.this.finish();
							} else {
								// Every status other than success is reported as a wrong username
								// or password, whatever message the server sent.
								LoadingActivity.this.setResult(RESULT_OK, new Intent().setAction("用户名或密码错误！"));
								LoadingActivity.this.finish();
							}
						} catch (Exception e) {
							// Catches any exception from the login request, JSON parsing or the
							// local database steps in the success branch.
							LoadingActivity.this.setResult(RESULT_OK, new Intent().setAction("网络连接失败！"));
							LoadingActivity.this.finish();
						}
					}
				};
				Thread thread = new Thread(downloadRun);
				thread.start();
			}
		}, 500);
	}
	
	public void loading_finish(View view) {
		LoadingActivity.this.finish();
	}
}
