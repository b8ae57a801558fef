/*
 * Checks a card number and password against the server behind a loading screen and reports the
 * outcome to its caller. Half a second after creation it starts a worker thread that posts the
 * card number, the Base64-encoded password and the token. It then reads result and message from
 * the JSON reply. Every path finishes with RESULT_OK and carries the text to show in the result
 * Intent's action.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.Base64Utils;
import com.ixsanor.main.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CardCzLoading extends Activity{
	private String password;
	private String cardno;
	private String token;
	private String money;
	private String zsmxpe;
	private String zstype;
	private String czfano;
	private String transactionNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		Intent intent = getIntent();
		password = intent.getStringExtra("password");
		cardno = intent.getStringExtra("cardno");
		token=intent.getStringExtra("token");
		money=intent.getStringExtra("money");
		zsmxpe=intent.getStringExtra("zsmxpe");
		zstype=intent.getStringExtra("zstype");
		czfano=intent.getStringExtra("czfano");
		transactionNo=intent.getStringExtra("transactionNo");
		// Created in onCreate on the main thread, so the delayed task runs on the main looper, and
		// the network call is moved to its own thread below.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				final  Map<String,String>  params=new HashMap<String,String>();
				final String postUrl = Constants.PostvalidCardAddress;  
				Runnable downloadRun = new Runnable() {
			        @Override  
			        public void run() {  
			        	Looper.prepare();
					try {
						params.put("cardNo",cardno);  
						params.put("cardPwd", Base64Utils.encodeBytes(password.getBytes()));  
						params.put("token", token); 
						String responseReturn = SendPost.sendPostRequest(params, postUrl);
						JSONObject  jsonObject = new JSONObject(responseReturn);
						
						String responseResult = jsonObject.get("result").toString();
						String responseMessage = jsonObject.get("message").toString();
						// result is compared as text, so a JSON boolean true and the string "true"
						// both pass; on any other value the server's message becomes the action.
						if ((responseResult).equals("true")){
							setResult(RESULT_OK, new Intent().setAction("卡信息校验成功"));
							finish();
						}else{
							setResult(RESULT_OK, new Intent().setAction(responseMessage));
							finish();
						}
					} catch (Exception e) {
						setResult(RESULT_OK, new Intent().setAction("网络连接失败"));
						finish();
					}
			        }  
			    };  
			    new Thread(downloadRun).start(); 
			    
				
			}
			
		}, 500);
	}

}
