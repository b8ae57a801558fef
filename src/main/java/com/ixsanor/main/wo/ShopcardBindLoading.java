/*
 * Shows the loading layout, then after half a second builds a signed GET URL for the
 * wop.wscard.binding method. The URL carries the "cardNo" and "cardPas" extras and the member id
 * and name read from static fields of WeiPuLoginActivity. The request runs on a worker thread, and
 * the reply's resultCode selects the message returned as the result Intent's action. Every branch
 * sets RESULT_OK and finishes; any exception returns the server-connection failure message.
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
import com.ixsanor.main.shangpin.sign.CardBangDingSign;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员卡绑定的加载页面，调用绑定接口并返回结果
 */
public class ShopcardBindLoading extends Activity {
	StringBuilder sign;
	DatabaseHelper helper = new DatabaseHelper(this);
	private String token;
	private String cardNo;
	private String cardPas;
	String url;
	String url1;
	public String bindcard;
	private String username;
	Cursor cursor;
	//resultCode :错误码，0==成功，其他失败。另外，0=成功，99=系统异常，29=卡号或者密码错误，52=该卡已被绑定
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		Intent intent=getIntent();
		cardNo=intent.getStringExtra("cardNo" );
		cardPas=intent.getStringExtra("cardPas" );
		new Handler().postDelayed(new Runnable() {
			public void run() {
				final Map<String, Object> maps=new HashMap<String, Object>();
				maps.put("cardNo",cardNo);
				maps.put("cardPwd",cardPas);
				// The signature is computed from a map holding only the card number and password,
				// and its text is appended as the sign parameter.
				sign=CardBangDingSign.parameters(maps);
				url1=Constants.WopAddress + "?appKey=YOUR_APP_KEY"
						+ "&method=wop.wscard.binding"
						+ "&v=1.0&format=json&locale=zh_CN"
						+ "&timestamp=" + CardBangDingSign.timestamp
						+ "&client=Android";
				// URLEncoder.encode keeps characters such as & or spaces in the password from
				// breaking the query; mobile, captcha, idCard and email are sent as empty values.
				url = url1+"&id="+ WeiPuLoginActivity.USERID+ "&cardNo="+cardNo+"&cardPwd="+URLEncoder.encode(cardPas)+"&name="+ WeiPuLoginActivity.huiyuan_name+"&mobile="
			            +"&captcha="+"&idCard="+"&email="+"&uniqueCode="+Constants.uniqueCode+ "&sign="+sign;
				Runnable downloadRun = new Runnable() {
					public void run() {
						Looper.prepare();
						try {
							// The fetch runs on this new thread because network access is not
							// allowed on the main thread.
							String netResult = HttpConnect.getStringFromUrl(url);
						    JSONObject jsonObject=new JSONObject(netResult);
						    // If resultCode is missing or not a number, getInt throws, so even a
						    // reply that did arrive is reported as a connection failure.
						    int result=jsonObject.getInt("resultCode");
						    if(result==0){
						    	setResult(RESULT_OK, new Intent().setAction("绑定成功"));
								ShopcardBindLoading.this.finish();
						    }else if(result==99){
						    	setResult(RESULT_OK, new Intent().setAction("绑定失败"));
								ShopcardBindLoading.this.finish();
						    }else if(result==29){
						    	setResult(RESULT_OK, new Intent().setAction("卡号或者密码错误"));
								ShopcardBindLoading.this.finish();
						    }else if(result==52){
						    	setResult(RESULT_OK, new Intent().setAction("该卡已被绑定"));
								ShopcardBindLoading.this.finish();
						    }else{
						    	setResult(RESULT_OK, new Intent().setAction("绑定失败"));
								ShopcardBindLoading.this.finish();
						    }
						} catch (Exception e) {
						// Failure to connect, an unparsable body and a bad resultCode all end
						// here.
						setResult(RESULT_OK, new Intent().setAction("服务器连接失败！"));
							ShopcardBindLoading.this.finish();
						}
					}
				};
				new Thread(downloadRun).start();
			}
		}, 500);
	}
	/**
	 * Matches the XML onClick signature; closing here without a result set gives the caller
	 * RESULT_CANCELED.
	 */
	public void loading_finish(View v) {
		finish();
	}
}
