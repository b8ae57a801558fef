/*
 * Shows a loading layout and, after 500 ms, posts username, cardno and isdefault=1 to the
 * update-card address on a worker thread. On status "success" it marks this card as the user's
 * default in wp_usercard. Every request outcome returns RESULT_OK with the action "操作成功" or "操作失败"
 * and finishes; DeleteOneShopCard reads that action.
 */
package com.ixsanor.main.wo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 设默认卡
 */
public class DefaultbindLoading extends Activity {
	DatabaseHelper helper = new DatabaseHelper(this);
	private String cardno;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.loading);
		//获取Intent中的卡号和用户名
		Intent intent = this.getIntent();

		cardno = intent.getStringExtra("cardno");
		username = intent.getStringExtra("username");

		//实例化Handler对象
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				Map<String, String> params = new HashMap<String, String>();
				final String url = Constants.PostUpdateCardAddress;
				params.put("username", username);
				params.put("cardno", cardno);
				params.put("isdefault", "1");
				
				// 请求并获取返回值
				Runnable downloadRun = new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						try {
							String result = SendPost.sendPostRequest(params, url);
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.get("status").toString();
							if (status.equals("success")) {
								// The result is set before the local updates run. If either update
								// throws, the catch below replaces it with "操作失败".
								setResult(RESULT_OK, new Intent().setAction("操作成功"));
								// 先将该用户的所有卡设为非默认
								String sql = "update wp_usercard set isdefault= 0 where username='" + username + "'";
								helper.update(sql);
								
								// 再将这张卡设为默认
								String sql1 = "update wp_usercard set isdefault= 1 where username='" + username + "' and bindcard ='" + cardno + "'";
								helper.update(sql1);
								
								//关闭当前的Activity
								finish();
							} else {
								setResult(RESULT_OK, new Intent().setAction("操作失败"));
								//关闭当前的Activity
								finish();
							}
						} catch (Exception e) {
							setResult(RESULT_OK, new Intent().setAction("操作失败"));
							//关闭当前的Activity
							finish();
						}
					}
				};
				new Thread(downloadRun).start();
			}
		}, 500);

	}

	/**
	 * 停止跳入页面
	 * 
	 * @param view
	 */
	public void loading_finish(View view) {
		// Closing early returns no result to the caller, but the worker thread keeps running.
		finish();
	}
}
