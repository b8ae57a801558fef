/*
 * Looks up the logged-in card's recharge total, consumption total and accumulated points, then
 * shows them. onCreate binds the views and opens a progress dialog before calling InitData.
 * InitData signs the card number, builds the URL and starts a worker thread that stores the three
 * values in fields. The worker then posts message 0 on success or 1 on any JSON failure to a
 * main-thread Handler, which fills the views or shows an error toast.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.shangpin.sign.YuEJiFenSign;
import com.ixsanor.main.tools.BaoYuanApp;
import com.ixsanor.main.tools.ZgtBase;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员余额积分查询
 */
public class CardYueJf extends Activity implements View.OnClickListener{
	
	/**
	 * These three strings are written by the worker thread and read by the handler only after
	 * message 0 has been sent.
	 */
	private String totalMoney;//充值累计
    private String consumeMoney;//消费累计
    private String totalJifen;//累计积分
    private TextView titleView;
    
  	StringBuilder sign;
  	String url1; 
  	String url;
    
  	
  	/**
  	 * These views are bound in onCreate before InitData runs, so they are set by the time the
  	 * handler writes to them.
  	 */
  	public TextView cardNoView;
  	public TextView totalMoneyView;//充值累计
    public TextView consumeMoneyView;//消费累计
    public TextView totalJifenView;//累计积分
    
    private String cardNo;
  	
	/**
	 * Created on the UI thread, so the view updates in handleMessage run on the main thread. Both
	 * branches close the dialog opened in onCreate.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				BaoYuanApp.baoyuanApp.stopProgressDialog();
				
				cardNoView.setText(WeiPuLoginActivity.defcard);
				// The two money totals go through ZgtBase.getFormatMoney and get a " 元" suffix,
				// while points are shown as received.
				totalMoneyView.setText(ZgtBase.getFormatMoney(totalMoney)+" 元");//充值累计
				consumeMoneyView.setText(ZgtBase.getFormatMoney(consumeMoney)+" 元");//消费累计
				totalJifenView.setText(totalJifen);//累计积分
				
				break;
			case 1:
				BaoYuanApp.baoyuanApp.stopProgressDialog();
				Toast.makeText(getApplicationContext(), "查询余额积分出错！", 2000).show();
				break;
			default:
				break;
			}
		}

		
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_yuejf);
		
		cardNoView = (TextView) findViewById(R.id.card_yuejf_cardNo);
		totalMoneyView = (TextView) findViewById(R.id.card_yuejf_totalMoney);
        consumeMoneyView = (TextView)findViewById(R.id.card_yuejf_consumeMoney);
		totalJifenView = (TextView)findViewById(R.id.card_yuejf_totalJifen);
		
		titleView = (TextView)findViewById(R.id.title_top);
		titleView.setText("余额积分");
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		
		BaoYuanApp.baoyuanApp.startProgressDialog(this,"true");// 显示等待框
		
		InitData();
	}
	
	public void InitData(){
		
		// The sign is computed from the card number alone, and timestamp is read from YuEJiFenSign
		// after this call.
		sign = YuEJiFenSign.parameters(WeiPuLoginActivity.defcard);
		
		url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.product.payment.cardyue.getlyt&v=1.0&format=json&locale=zh_CN&timestamp="+YuEJiFenSign.timestamp+"&client=Android";
        // url is fully built before the thread starts, because the worker reads this field.
        url = url1+"&cardNo=" + WeiPuLoginActivity.defcard + "&uniqueCode="+Constants.uniqueCode+"&sign=" + sign;
		
		new Thread(new Runnable() {
			public void run() {
				String netResult = HttpConnect.getStringFromUrl(url);
				try {
					// A missing totalMoney, consumeMoney or totalJifen key throws JSONException,
					// which leads to message 1.
					JSONObject json = new JSONObject(netResult);// 转成json
					totalMoney = json.getString("totalMoney");//充值累计
					consumeMoney = json.getString("consumeMoney");//消费累计
					totalJifen = json.getString("totalJifen");//累计积分
					
					handler.sendEmptyMessage(0);
					
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}
}
