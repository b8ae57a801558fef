/*
 * Loads an activity notice's detail and opens MessageDmMsg with it. After a half-second delay, a
 * worker thread posts the message id to the detail endpoint. On success it fetches the tenant's
 * points settings and, if a user name was read from wp_user, posts a points award of the fufen_dm
 * amount for that user. Award failures are only logged, so the detail page still opens. A
 * non-success detail status, or any exception in the detail request, posts a toast runnable
 * through the main-thread handler, and that runnable closes the screen.
 */
package com.ixsanor.main.message;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动通知详情加载数据
 */
public class MessageDmMsgLoading extends Activity {
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the worker run on the
	 * main thread.
	 */
	private Handler handler = null;
	DatabaseHelper helper = new DatabaseHelper(this);
	private String messageid;
	public String tenantCode;
	private String username;
	Cursor cursor;// 用户
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		// 得到上一个页面传过来的值
		Intent intent = getIntent();
		messageid = intent.getStringExtra("messageid");
		// 得到租户编号
		tenantCode = intent.getStringExtra("tenantCode");
		// 查询用户表当前用户
		cursor = helper.query("wp_user");
		// Only column 1 of the cursor's current row is read; if the query returns null, username
		// stays null and the award step is skipped later.
		if (cursor != null) {
			// 先赋值，再关闭
			username = cursor.getString(1);// 用户名
			cursor.close();
		}
		handler = new Handler();
		// 延时0.5秒后发送请求
		new Handler().postDelayed(new Runnable() {
			public void run() {

				Map<String, String> params = new HashMap<String, String>();
				Map<String, String> params1 = new HashMap<String, String>();
				Map<String, String> params2 = new HashMap<String, String>();
				final String url1 = Constants.PostFufensetAddress;
				final String url2 = Constants.PostAddfufenAddress;

				params.put("messageid", messageid);// 键值对
				final Runnable downloadRun = new Runnable() {
					public void run() {
						Looper.prepare();
						try {
							String url = Constants.PostDmdetailAddress;
							String result = SendPost.sendPostRequest(params,
									url);
							JSONObject jsonObject = new JSONObject(result);
							String resultStatus = jsonObject.get("status").toString();
							if (resultStatus.equals("success")) {
								String mainmsg = jsonObject.get("mainmsg").toString();
								String bmsg = jsonObject.get("bmsg").toString();
								Intent intent = new Intent(MessageDmMsgLoading.this, MessageDmMsg.class);
								intent.putExtra("mainmsg", mainmsg);
								intent.putExtra("bmsg", bmsg);
								
								
								try {
									//向后台发送请求并得到反馈信息并处理
								    params1.put("tenantCode", tenantCode);
									String result1 = SendPost.sendPostRequest(params1,url1);
									JSONObject jsonObject1 = new JSONObject(result1);
									String status = jsonObject1.get("status").toString();
	                                String message = jsonObject1.get("message").toString();
	                                if (status.equals("success")) {
	                                	//解析服务器Json数据
	                                	JSONArray fufenlist = new JSONArray(message);
	                                	// An empty settings list sends no award; only the first
	                                	// entry's fufen_dm is used.
	                                	if (fufenlist.length() > 0) {
	                                		JSONObject fufenset = new JSONObject(fufenlist.get(0).toString());
	                                		String fufen_dm = fufenset.get("fufen_dm").toString();
	                                		if(username != null){//用户已经注册
	                        					params2.put("username", username);
	                        					params2.put("tenantCode", tenantCode);
	                        					params2.put("fufen", fufen_dm);
	                        					//发送加分请求
	                        					SendPost.sendPostRequest(params2,url2);
	                        				}
										}
									} 
								} catch (Exception e) {
									e.printStackTrace();// 加分失败也显示详情
								}
								// The detail page starts only after the award requests return, so
								// their network time adds to the loading delay.
								startActivity(intent);
								//关闭当前页面
								finish();
							} else {
								// The toast is shown through the handler rather than from the
								// worker thread.
								handler.post(runnableUiTwo);
							}
						} catch (Exception e) {
							handler.post(runnableUiThree);
						}
					}
				};
				new Thread(downloadRun).start();

			}
		}, 500);
	}

	// 线程二 详情加载失败
	Runnable runnableUiTwo = new Runnable() {
		public void run() {
			Toast.makeText(getApplicationContext(), "加载详情失败", Toast.LENGTH_SHORT)
					.show();
			// 关闭当前页面
			finish();
		}
	};
	
	// 线程三 网络连接异常
	Runnable runnableUiThree = new Runnable() {
		public void run() {
			Toast.makeText(getApplicationContext(), "网络连接异常",
					Toast.LENGTH_SHORT).show();
			// 关闭当前页面
			finish();
		}
	};

}
