/*
 * After a 500 ms delay, posts card and username to the delete-card address on a worker thread. On
 * "success" it deletes the matching wp_usercard row, finishes DeleteOneShopCard.instance, opens a
 * fresh CardList carrying the server message, and finishes CardList.instance. Otherwise it returns
 * RESULT_OK with the server message as the intent action, or a network-error text on exception.
 * DeleteOneShopCard shows that action as a toast.
 */
package com.ixsanor.main.wo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
 * @Description 删除一张卡
 */
public class DeleteShopCardLoading extends Activity {
	DatabaseHelper helper = new DatabaseHelper(this);
	private String card;
	private String username;
	 Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.loading);
		//获取Intent中的卡号和用户名
		Intent intent = this.getIntent();

		// Read under the key "card", matching what DeleteOneShopCard puts.
		card = intent.getStringExtra("card");
		username = intent.getStringExtra("username");

		//实例化Handler对象
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("card", card);
				params.put("username", username);
				final String url = Constants.PostDeleteCardAddress;
				
				// 请求并获取返回值
				Runnable downloadRun = new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						try {
							String result = SendPost.sendPostRequest(params, url);
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.get("status").toString();
							// The message is read before status is checked, so a reply without
							// "message" throws into the catch even when status is "success".
							String message = jsonObject.get("message").toString();
							if (status.equals("success")) {
								// 删除本地的绑定记录
								String sql = "delete from wp_usercard where username='" + username + "' and bindcard='" + card + "'";
								helper.delete(sql);
								DeleteOneShopCard.instance.finish();
								Intent intent = new Intent();
								intent.putExtra("message", message);
								intent.setClass(DeleteShopCardLoading.this, CardList.class);
								startActivity(intent);
								finish();
								CardList.instance.finish();
								
							} else {
								// RESULT_OK is returned on failure too. The caller tells the
								// outcomes apart by the action text, not by the result code.
								setResult(RESULT_OK, new Intent().setAction(message));
								//关闭当前的Activity
								finish();
							}
						} catch (Exception e) {
							setResult(RESULT_OK, new Intent().setAction("网络连接异常"));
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
		// Closing early returns no result, and the delete request still runs on its thread.
		finish();
	}
}
