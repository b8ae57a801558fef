/*
 * First step of password recovery. It checks that the entered phone number is 11 characters, then
 * asks the server on a background thread to send a text message to it. The handler re-enables the
 * button and stops the progress dialog for every outcome. On success it opens
 * ZhaoHuiMiMa2Acitivity with the phone and the server's seq, then closes this screen.
 */
package com.ixsanor.main.wo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.shangpin.sign.ZhaoHuiMiMa1Sign;
import com.ixsanor.main.tools.BaoYuanApp;
import com.ixsanor.main.util.HttpConnect;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaoHuiMiMa1Acitivity extends Activity implements View.OnClickListener {
	EditText phoneEdit;
	Button submitBtn;
	/**
	 * seq is filled by the request thread before message 0 is sent, and the handler reads it for
	 * the next screen.
	 */
	String phone, url, url1, seq;
	StringBuilder sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaohuimima1);
		((TextView) findViewById(R.id.title_top)).setText("找回密码");
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
	}

	/**
	 * Codes: 0 means the message was sent, 1 means the server refused it, 2 means an empty
	 * response or unparsable JSON.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				submitBtn.setEnabled(true);
				BaoYuanApp.baoyuanApp.stopProgressDialog();
				Intent intent = new Intent(ZhaoHuiMiMa1Acitivity.this,
						ZhaoHuiMiMa2Acitivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("seq", seq);
				startActivity(intent);
				// Finishing here means going back from step two skips this screen.
				finish();
				break;
			case 1:
				submitBtn.setEnabled(true);
				BaoYuanApp.baoyuanApp.stopProgressDialog();
				Toast.makeText(ZhaoHuiMiMa1Acitivity.this, "发送短信失败", 2000).show();
				break;
			case 2:
				submitBtn.setEnabled(true);
				BaoYuanApp.baoyuanApp.stopProgressDialog();
				Toast.makeText(ZhaoHuiMiMa1Acitivity.this, "服务器未响应", 2000)
						.show();
				break;
			}
		}
	};

	public void ZhaoHuiMiMa() {
		// Disabled until the handler answers, so repeated taps cannot send duplicate messages.
		submitBtn.setEnabled(false);
		BaoYuanApp.baoyuanApp.startProgressDialog(this, "true");
		sign = ZhaoHuiMiMa1Sign.parameters(phone);
		url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.send.message&v=1.0&format=json&locale=zh_CN&timestamp="
				+ ZhaoHuiMiMa1Sign.timestamp + "&client=Android";
		url = url1 + "&mobile=" + phone + "&mmstemplate=" + "mobile" + "&uniqueCode="
				+ Constants.uniqueCode + "&sign=" + sign;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String netResult = HttpConnect.getStringFromUrl(url);
				// A null or empty response is reported as "server did not respond" rather than
				// being parsed.
				if (netResult == null || netResult.equals("")) {
					handler.sendEmptyMessage(2);
				} else {
					try {
						JSONObject json = new JSONObject(netResult);
						int result = json.getInt("resultCode");
						// optString returns "" for a missing seq instead of throwing, so a success
						// without seq still proceeds.
						seq = json.optString("seq");
						if (result == 0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
		if (v.getId() == R.id.submitBtn) {
			// The phone text is stored in a field so the handler can forward it after the request
			// completes.
			phone = phoneEdit.getText().toString();
			if (phone.equals("") || phone == null) {
				Toast.makeText(this, "请输入您的手机号", 2000).show();
			} else if (phone.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", 2000).show();
			} else {
				ZhaoHuiMiMa();
			}
		}
	}
}
