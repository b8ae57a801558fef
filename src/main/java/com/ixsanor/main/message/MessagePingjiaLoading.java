package com.ixsanor.main.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交服务评价
 */
public class MessagePingjiaLoading extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		//得到上一个页面传过来的值
		Intent intent = getIntent();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("node", intent.getStringExtra("node"));
		params.put("yijian", intent.getStringExtra("yijian"));
		params.put("username", intent.getStringExtra("username"));
		params.put("billno", intent.getStringExtra("billno"));
		params.put("tenantCode", intent.getStringExtra("tenantCode"));
		//延时0.5秒后发送请求
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new Thread(new Runnable() {
					public void run() {
						try {
							String result = SendPost.sendPostRequest(params, Constants.PostPingjiaAddress);
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.get("status").toString().equals("success")) {
								MessagePingjiaLoading.this.setResult(RESULT_OK, new Intent().setAction("评价成功"));
							} else {
								MessagePingjiaLoading.this.setResult(RESULT_OK, new Intent().setAction(jsonObject.get("message").toString()));
							}
						} catch (Exception e) {
							MessagePingjiaLoading.this.setResult(RESULT_OK, new Intent().setAction("网络连接失败"));
						}
						//关闭当前页面
						finish();
					}
				}).start();
			}
		}, 500);
	}

}
