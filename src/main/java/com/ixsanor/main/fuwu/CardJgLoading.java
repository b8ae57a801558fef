/*
 * Sends the lift-loss request for a card half a second after creation and returns the outcome to
 * CardJg. It follows the same steps as CardGsLoading, but signs with JieGuaSign and calls the
 * wop.wscard.jieg method. A worker thread posts the URL and treats resultCode 0 as success. Any
 * other code or exception becomes a failure action, returned as RESULT_OK.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.shangpin.sign.JieGuaSign;
import com.ixsanor.main.util.Http_Post;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CardJgLoading extends Activity {
	private String password;
	private String cardno;
	private String token;
	StringBuilder sign;
	String url;
	String url1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		Intent intent = getIntent();
		password = intent.getStringExtra("password");
		cardno = intent.getStringExtra("cardno");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				final Map<String, Object> params = new HashMap<String, Object>();
				// sign签名
				params.put("cardNo",cardno);
				params.put("cardPwd", password);
				// Signing and building the URL happen on the main thread before the worker starts,
				// and the worker only reads the finished url field.
				sign=JieGuaSign.parameters(params);
				url1=Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.wscard.jieg&v=2.0&format=json&locale=zh_CN&timestamp="+JieGuaSign.timestamp+"&shopNo=1000&client=Android";
				
				url=url1+"&cardNo="+cardno+"&cardPwd="+password+"&uniqueCode="+Constants.uniqueCode+"&sign="+sign;

				Runnable downloadRun = new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
					try {
						String netResult = Http_Post.executeHttpPost(url);
						JSONObject  jsObj=new JSONObject(netResult);
						int resultCode=jsObj.getInt("resultCode");
						if (resultCode==0){
							setResult(RESULT_OK, new Intent().setAction("解挂成功!"));
							finish();
						}else{
							setResult(RESULT_OK, new Intent().setAction("解挂失败!"));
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

	/**
	 * Finishes without setting a result, so if this runs before the worker does, the caller sees
	 * RESULT_CANCELED and shows no toast.
	 */
	public void loading_finish(View view) {
		finish();
	}

}
