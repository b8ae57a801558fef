/*
 * Shows a loading screen, waits 500 ms, then posts the username to Constants.PostfindPasAddress on
 * a background thread and returns the server's message to the caller as the result intent's
 * action.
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

public class ForgetLoading extends Activity {
	private String username;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		Intent intent = this.getIntent();
		username = intent.getStringExtra("username");
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", username);
				String url = Constants.PostfindPasAddress;
				Runnable downloadRun = new Runnable(){
					@Override
					public void run() {
						Looper.prepare();
						try {
							// The reply must be JSON with status and message keys. A malformed
							// body or a missing key throws and falls through to the
							// network-failure result.
							String result = SendPost.sendPostRequest(params, url);
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.get("status").toString();
							String message = jsonObject.get("message").toString();
							// Both branches return RESULT_OK with the server message, so the
							// caller shows that text whatever the status.
							if (status.equals("success")) {
								ForgetLoading.this.setResult(RESULT_OK, new Intent().setAction(message));
								ForgetLoading.this.finish();
							} else {
								ForgetLoading.this.setResult(RESULT_OK, new Intent().setAction(message));
								ForgetLoading.this.finish();
							}
						} catch (Exception e) {
							ForgetLoading.this.setResult(RESULT_OK, new Intent().setAction("网络连接失败！"));
							ForgetLoading.this.finish();
						}
					}
				};
				Thread thread = new Thread(downloadRun);
				thread.start();
			}
		}, 500);
	}
}
