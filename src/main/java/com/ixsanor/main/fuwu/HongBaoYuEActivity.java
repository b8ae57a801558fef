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

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 电子卡(红包)余额查询
 */
public class HongBaoYuEActivity extends Activity implements View.OnClickListener {

	private String totalMoney, consumeMoney;// 充值累计、消费累计，余额为两者之差
	String url;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaoYuanApp.baoyuanApp.stopProgressDialog();
			if (msg.what == 0) {
				((TextView) findViewById(R.id.card_yuejf_cardNo)).setText(WeiPuLoginActivity.ecard);
				((TextView) findViewById(R.id.card_yuejf_totalMoney)).setText(ZgtBase.getFormatMoney(new BigDecimal(totalMoney).subtract(new BigDecimal(consumeMoney)).toPlainString()) + " 元");
				((TextView) findViewById(R.id.card_yuejf_consumeMoney)).setText(ZgtBase.getFormatMoney(consumeMoney) + " 元");
			} else {
				Toast.makeText(getApplicationContext(), "查询电子卡(红包)余额出错！", 2000).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hongbao_yue_activity);
		((TextView) findViewById(R.id.title_top)).setText("电子卡(红包)余额");
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		BaoYuanApp.baoyuanApp.startProgressDialog(this, "true");

		StringBuilder sign = YuEJiFenSign.parameters(WeiPuLoginActivity.ecard);
		url = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.product.payment.cardyue.getlyt&v=1.0&format=json&locale=zh_CN&timestamp=" + YuEJiFenSign.timestamp + "&client=Android"
				+ "&cardNo=" + WeiPuLoginActivity.ecard + "&uniqueCode=" + Constants.uniqueCode + "&sign=" + sign;
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject json = new JSONObject(HttpConnect.getStringFromUrl(url));
					totalMoney = json.getString("totalMoney");
					consumeMoney = json.getString("consumeMoney");
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}
}
