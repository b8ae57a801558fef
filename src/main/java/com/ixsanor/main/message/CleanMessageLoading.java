/*
 * Shows a loading screen, waits half a second, then on a worker thread posts the user id to the
 * clear-all-messages endpoint. On a success status it deletes that user's rows from the local
 * wp_usermessage table. Every outcome ends the screen with RESULT_OK and puts its outcome text in
 * the result intent's action, so the caller must read the action, not the result code, to tell
 * success from failure.
 */
package com.ixsanor.main.message;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 清空消息
 *
 */
public class CleanMessageLoading extends Activity{
	
	DatabaseHelper helper = new DatabaseHelper(this);
	Cursor cursor;//用户
	private String myuserid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		//得到上一个页面传过来的值
		Intent intent = getIntent();
		myuserid = intent.getStringExtra("myuserid");
		//延时0.5秒后发送请求
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				
				//向后台发送请求并得到反馈信息并处理
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", myuserid.replace("@", "#"));
				final String url = Constants.PostDel_msg_AllAddress;
				final Runnable downloadRun = new Runnable() {
					public void run() {
						Looper.prepare();
						try {
							String result = SendPost.sendPostRequest(params,url);
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.get("status").toString();
							String message = jsonObject.get("message").toString();
							if(status.equals("success")){
								CleanMessageLoading.this.setResult(RESULT_OK,new Intent().setAction("清除成功"));
								//删除表数据
								String sql1 = "delete from wp_usermessage where myuserid='" + myuserid.replace("'", "''") +"'";
								helper.delete(sql1);
								//关闭当前页面
								finish();
							}else{
								CleanMessageLoading.this.setResult(RESULT_OK,new Intent().setAction(message));
								//关闭当前页面
								finish();
							}
						} catch (Exception e) {
							// Any exception, whether from the request or from JSON parsing such as
							// a missing status key, is reported with the same network-failure
							// text.
							CleanMessageLoading.this.setResult(RESULT_OK,new Intent().setAction("网络连接失败"));
							//关闭当前页面
							finish();
						}
					}
				};
				new Thread(downloadRun).start();
				
			}
		}, 500);
	}

}
