/*
 * A loading screen that fetches a token and then the card's recharge schemes before opening
 * ChargingSchemeActivity. After a 500 ms delay on the main thread, a worker thread posts
 * uniqueCode to the token endpoint. On a "true" result it posts the card number and token to the
 * scheme endpoint. Each scheme becomes a label, and the labels, token and card number are passed
 * on before this screen finishes. Every failure path sets RESULT_OK with a message in the Intent
 * action and then finishes.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.SendPost;
import com.ixsanor.main.tools.ZgtBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargingSchemeLoading extends Activity {
	private String cardno;
	/**
	 * Written by the worker thread once the token request succeeds, and then forwarded in the
	 * Intent.
	 */
	private String token;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.loading);//加载布局
		Intent intent = getIntent();
		cardno = intent.getStringExtra("cardno");
		
		// The Handler is bound to the main looper, so the delayed runnable starts the worker
		// thread from the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final Map<String, String> params0 = new HashMap<String, String>();
				final Map<String,String> params2 = new HashMap<String,String>();
				// The initial uniqueCode for the token request comes from ZgtBase.getShoperID
				// applied to the card number.
				params2.put("uniqueCode", ZgtBase.getShoperID(cardno));//获取token初值
				final String url2 = Constants.PostGetTokenAddress;
				Runnable downloadRun = new Runnable() {
					@Override
					public void run() { 
						Looper.prepare();
						try {
							// 获取token
					            String result2 = SendPost.sendPostRequest(params2, url2);  
					            JSONObject jsonObject2 = new JSONObject(result2);  
					            String tokenFlag = jsonObject2.get("result").toString();  
					            // Any tokenFlag other than the exact string "true" is reported as
					            // an incorrect card number.
					            if (tokenFlag.equals("true")){//获取token成功
					            	token = jsonObject2.get("token").toString();
					            	
					            	// 获取充值方案
					            	params0.put("cardNo", cardno);
									params0.put("token", token);
									final String url0 = Constants.PostChargingSchemeAddress;
									String result0 = SendPost.sendPostRequest(params0, url0);
									JSONObject jsonObject = new JSONObject(result0);
									String resultFlag = jsonObject.get("result").toString();
									// message is read before the flag is checked, so a response
									// without it throws and is reported as a network failure.
									String message = jsonObject.get("message").toString();
									if (resultFlag.equals("true")) { // 获取充值方案成功
										String dataList = jsonObject.get("dataList").toString();
										JSONArray jsonArray = new JSONArray(dataList);
										// Each entry has the form "DFANAME 编号：DFANO". For example,
										// name A and number 3 become "A 编号：3".
										String[] dfaname_spinner = new String[jsonArray.length()];
										for(int i=0;i<jsonArray.length();i++){//用for循环取出dataList里的实例
											String listmessage=jsonArray.get(i).toString();
					                        JSONObject listjsonObject=new JSONObject(listmessage);
					                        String dfaname = listjsonObject.getString("DFANAME");
					                        String dfano = listjsonObject.getString("DFANO");
					                        dfaname_spinner[i] = dfaname+" 编号："+dfano;
										}
										
										Intent intent = new Intent(ChargingSchemeLoading.this,ChargingSchemeActivity.class);
									    
									    intent.putExtra("dfaname_spinner", dfaname_spinner);
									    intent.putExtra("token", token);
									    intent.putExtra("cardno", cardno);
										
									    startActivity(intent);
									    // Finishing here removes the loading screen so it stays
									    // out of the back stack.
									    finish();
									} else { // 获取充值方案失败
								    	// The failure text travels in the Intent action, with
								    	// RESULT_OK as the result code.
								    	setResult(RESULT_OK, new Intent().setAction(message));
								    	finish();
									}
					            	
					            	
					            }else{//获取token失败
					            	setResult(RESULT_OK, new Intent().setAction("卡号不正确"));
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
