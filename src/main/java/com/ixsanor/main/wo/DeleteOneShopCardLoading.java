/*
 * Loads a card's details in two requests after a 500 ms delay. It first posts a unique code,
 * derived from the card number by ZgtBase.getShoperID, to get a token. It then posts cardNo and
 * that token to the card-detail address. A "true" result opens DeleteOneShopCard with the card
 * fields and username. Any other result opens CardList with the server message; an exception shows
 * a network-error toast. Both of those paths finish CardList.instance.
 */
package com.ixsanor.main.wo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.SendPost;
import com.ixsanor.main.tools.ZgtBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 加载卡详情
 */
public class DeleteOneShopCardLoading extends Activity {
	private String cardno;
	private String username;
	/**
	 * Set by the worker thread from the token reply, then sent with the detail request.
	 */
	private String token;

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
				
				final Map<String, String> params = new HashMap<String, String>();
				final Map<String, String> params1 = new HashMap<String, String>();
				
				// Computed on the main thread, inside the delayed runnable, before the worker
				// thread starts.
				params1.put("uniqueCode", ZgtBase.getShoperID(cardno));
				final String url1 = Constants.PostGetTokenAddress;
				
				// 请求并获取返回值
				Runnable downloadRun = new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						try {
							// 请求Token
							String result = SendPost.sendPostRequest(params1,url1);
							JSONObject jsonObject = new JSONObject(result);
							// The value is discarded. A missing "result" key still throws and
							// leads to the catch; "sex" below is handled the same way.
							jsonObject.get("result").toString();
							token = jsonObject.get("token").toString();
							
							params.put("cardNo", cardno);
							params.put("token", token);
							final String url = Constants.PostCardDetailAddress;		
							String result1 = SendPost.sendPostRequest(params,url);
							JSONObject resultjson = new JSONObject(result1);
							String resultcode = resultjson.get("result").toString();
							String  message = resultjson.get("message").toString();
							// The value is compared as text, so a JSON boolean true and the string
							// "true" both match.
							if (resultcode.equals("true")) {
								String cardDetail = resultjson.get("cardDetail").toString();
								JSONObject cardjson = new JSONObject(cardDetail);
								String name = cardjson.get("name").toString();
								cardjson.get("sex").toString();
								String phone = cardjson.get("phone").toString();
								String cardStatus = cardjson.get("cardStatus").toString();
								String cardType = cardjson.get("cardType").toString();
								Intent intent = new Intent();
								intent.putExtra("name", name);
								intent.putExtra("cardno", cardno);
								intent.putExtra("phone", phone);
								intent.putExtra("cardStatus", cardStatus);
								intent.putExtra("cardType", cardType);
								intent.putExtra("username", username);
								intent.setClass(DeleteOneShopCardLoading.this, DeleteOneShopCard.class);
								startActivity(intent);
								finish();
							}else{
								Intent intent = new Intent();
								intent.putExtra("message", message);
								// A fresh CardList is started with the message, and
								// CardList.instance is then finished.
								intent.setClass(DeleteOneShopCardLoading.this, CardList.class);
								startActivity(intent);
								finish();
								CardList.instance.finish();
							}  

						} catch (Exception e) {
							Toast.makeText(DeleteOneShopCardLoading.this, "网络连接异常",Toast.LENGTH_SHORT).show();
							// 关闭当前的Activity
							finish();
							CardList.instance.finish();
						}
					}
				};
				new Thread(downloadRun).start();
			}
		}, 500);

	}
}
