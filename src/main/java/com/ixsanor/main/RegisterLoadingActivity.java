/*
 * Shows a loading screen, waits 500 ms, then posts the username and password it received to the
 * registration address on a worker thread. Every outcome returns RESULT_OK with a message in the
 * result Intent's action, then finishes. The message is a fixed success text, the server's
 * message, or a network-failure text when anything throws.
 */
package com.ixsanor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterLoadingActivity extends Activity {

	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		password = intent.getStringExtra("password");

		new Handler().postDelayed(new Runnable() {
			public void run() {
				final Map<String, String> params = new HashMap<String, String>();
				params.put("username", username);
				params.put("password", password);
				final String url = Constants.PostRegisterAddress;
				// 新开一个线程进行网络请求，避免阻塞UI线程
				Runnable downloadRun = new Runnable() {
					public void run() {
						Looper.prepare();
						try {
							String result = SendPost.sendPostRequest(params, url);
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.get("status").toString();
							String message = jsonObject.get("message").toString();
							if (status.equals("success")) {
								// setResult comes before finish so that the caller's
								// onActivityResult sees this action; RegisterActivity compares it
								// with the same success text.
								setResult(RESULT_OK, new Intent().setAction("注册成功"));
								RegisterLoadingActivity.this.finish();
							} else {
								setResult(RESULT_OK, new Intent().setAction(message));
								RegisterLoadingActivity.this.finish();
							}
						} catch (Exception e) {
							setResult(RESULT_OK, new Intent().setAction("注册失败,当前网络不可用"));
							RegisterLoadingActivity.this.finish();
						}

					}
				};
				new Thread(downloadRun).start();
			}
		}, 500);

	}
}
