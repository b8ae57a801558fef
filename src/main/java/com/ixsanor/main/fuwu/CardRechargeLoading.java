/*
 * Submits a card recharge to the server behind a loading screen. The amount is turned into an
 * integer count of ten-thousandths. A worker thread then posts it with the card details, plan
 * number, bonus settings, token and transaction number. On success it closes the earlier recharge
 * screens and opens Money for the card; on failure it returns RESULT_OK with an action saying
 * payment succeeded but the recharge failed.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.Base64Utils;
import com.ixsanor.main.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/* 充值等待画面 */
public class CardRechargeLoading extends Activity {

	// 卡号
	public String cardNo;
	// 密码
	public String cardPwd;
	// 金额
	public String money;
	// 交易码
	public String transactionNo;
	// 密钥
	public String token;
	// 充值方案号，提交时只取后4位
	public String czfaNo;
	// 赠送类型
	public String zsType;
	/**
	 * Sent under the key zsMx.
	 */
	public String zsMxpe;
	
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loading);

		Intent intent = getIntent();
		cardNo = intent.getStringExtra("cardNo");
		cardPwd = intent.getStringExtra("cardPwd");
		money = intent.getStringExtra("money");
		double moneyfloat=Double.parseDouble(money);
		// Scales to ten-thousandths and rounds, e.g. "12.5" gives 125000. Amounts of 214748.3648
		// or more do not fit the int cast, and a null or non-numeric money extra throws here in
		// onCreate.
		int shortMoney=(int) Math.round(moneyfloat*10000);
		money=String.valueOf(shortMoney);
		czfaNo = intent.getStringExtra("czfaNo");
		zsType = intent.getStringExtra("zsType");
		zsMxpe=intent.getStringExtra("zsMxpe");
		token=intent.getStringExtra("token");
		
		transactionNo=intent.getStringExtra("transactionNo");
		handler=new Handler();
		// This local handler shadows the field and is the one the worker posts to; both are bound
		// to the main looper because they are created in onCreate.
		Handler handler = new Handler();
		   handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				final  Map<String, String> params = new HashMap<String, String>();

				// 充值接口
				final String postUrl = Constants.PostsaveRechargeAddress;

				Runnable downloadRun = new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						try {
							params.put("cardNo", cardNo);
							params.put("cardPwd",Base64Utils.encodeBytes(cardPwd.getBytes()));
							params.put("money", money);
							// E.g. "AB12345678" sends "5678"; a null value or one shorter than
							// four characters throws and ends in the catch below.
							params.put("czfaNo", czfaNo.substring(czfaNo.length()-4, czfaNo.length()));
							params.put("zsType", zsType);
							params.put("zsMx", zsMxpe);
							params.put("token", token);
							params.put("transactionNo", transactionNo);

							String responseReturn = SendPost.sendPostRequest(params, postUrl);
							 JSONObject  jsonObject = new JSONObject(responseReturn);
							String responseResult =jsonObject.get("result").toString();
							if (responseResult.equals("true")) {
								// Posted so that finishing activities, the toast and startActivity
								// run on the main thread, not the worker.
								handler.post(runnableOne);
							} else {
								setResult(RESULT_OK, new Intent().setAction("支付成功，但充值失败，请联系发卡方"));
								finish();
							}
							
						} catch (Exception e) {
							setResult(RESULT_OK, new Intent().setAction("支付成功，但充值失败，请联系发卡方"));
							finish();
						}
					
					}
				};
				new Thread(downloadRun).start();
			}

		}, 500);

	}
	//充值提示，完成后跳转到余额界面
	Runnable runnableOne=new Runnable() {
		
		@Override
		public void run() {
			// 关闭充值流程中的界面
			ValueRangeActivity.instance.finish();
			// Reaches the earlier screens through their static instance fields, so each must still
			// be set when this runs.
			ZsMxActivity.instance.finish();
			ZsTypeActivity.instance.finish();
			finish();
			Toast.makeText(getApplicationContext(), "正在进行数据处理，请稍后查看充值结果", 2000).show();
			Intent intent=new Intent(getApplicationContext(),Money.class);
			intent.putExtra("cardno", cardNo);
			startActivity(intent);
		
			
		}
	};

}
