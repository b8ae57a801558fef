package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.SendPost;
import com.ixsanor.main.tools.ZgtBase;
import com.lanvilio.umspay.activity.Initialize;
import com.lanvilio.umspay.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 充值：输入金额及卡密码，校验后由银联支付，支付成功后充值
 */
public class ValueRangeActivity extends Activity {
	public static ValueRangeActivity instance = null;
	private EditText moneyEdit;
	public String cardno;
	public String token;
	public String czfano;
	public String zstype;
	public String zsmxpe;
	public String money;
	public String password;
	public String transactionNo;//充值交易号
	public String xml;//支付报文 MerSign|ChrCode|TransId|merchantId

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.valuerange);
		instance = this;
		Intent intent = getIntent();
		cardno = intent.getStringExtra("cardno");
		token = intent.getStringExtra("token");
		czfano = intent.getStringExtra("czfano");
		zstype = intent.getStringExtra("zstype");
		zsmxpe = intent.getStringExtra("zsmxpe");
		moneyEdit = (EditText) findViewById(R.id.money);
		((TextView) findViewById(R.id.title_top)).setText("充值");
	}

	public void go_back(View view) {
		finish();
	}

	// 下一步：输入卡密码
	public void next_btn(View view) {
		money = moneyEdit.getText().toString().trim();
		if (!money.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(money) <= 0) {
			Toast.makeText(this, "请输入正确的充值金额", 2000).show();
			return;
		}
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("请输入卡密码");
		View layout = LayoutInflater.from(this).inflate(R.layout.card_pwd_dialog, null);
		final EditText pwdEdit = (EditText) layout.findViewById(R.id.editText);
		layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				password = pwdEdit.getText().toString();
				if (!ZgtBase.checkCardPwd(password)) {
					Toast.makeText(ValueRangeActivity.this, "密码必须为6位数字！", 2000).show();
				} else {
					dialog.dismiss();
					createOrder();
				}
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}

	// 向服务器申请充值交易，再校验卡信息
	private void createOrder() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("cardNo", cardno);
		params.put("money", money);
		params.put("token", token);
		new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage(1, "网络连接失败");
				try {
					JSONObject json = new JSONObject(SendPost.sendPostRequest(params, Constants.ServerAddress + "/card/order"));
					if (json.getString("result").equals("true")) {
						transactionNo = json.getString("oSn");
						xml = json.getString("merSign") + "|" + json.getString("chrCode") + "|" + json.getString("transId") + "|" + json.getString("merchantId");
						msg = handler.obtainMessage(0);
					} else {
						msg = handler.obtainMessage(1, json.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Intent intent = new Intent(ValueRangeActivity.this, CardCzLoading.class);
				intent.putExtra("password", password);
				intent.putExtra("cardno", cardno);
				intent.putExtra("token", token);
				intent.putExtra("money", money);
				intent.putExtra("zsmxpe", zsmxpe);
				intent.putExtra("zstype", zstype);
				intent.putExtra("czfano", czfano);
				intent.putExtra("transactionNo", transactionNo);
				startActivityForResult(intent, 1);
			} else {
				Toast.makeText(ValueRangeActivity.this, (String) msg.obj, 2000).show();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Toast.makeText(getApplication(), data.getAction(), Toast.LENGTH_SHORT).show();
			if (requestCode == 1 && data.getAction().equals("卡信息校验成功")) {
				// 支付充值交易
				Intent intent = new Intent(this, Initialize.class);
				intent.putExtra("xml", xml);
				intent.putExtra("istest", "0");
				startActivity(intent);
			}
		}
	}

	// 支付返回：支付成功后充值
	@Override
	protected void onResume() {
		super.onResume();
		String result = Utils.getPayResult();
		if (result == null) {
			return;
		}
		Utils.initPayResult();
		if (result.contains("<respCode>0000</respCode>")) {
			Intent intent = new Intent(this, CardRechargeLoading.class);
			intent.putExtra("cardNo", cardno);
			intent.putExtra("cardPwd", password);
			intent.putExtra("money", money);
			intent.putExtra("czfaNo", czfano);
			intent.putExtra("zsType", zstype);
			intent.putExtra("zsMxpe", zsmxpe);
			intent.putExtra("token", token);
			intent.putExtra("transactionNo", transactionNo);
			startActivityForResult(intent, 2);
		} else if (result.contains("<respCode>2222</respCode>")) {
			Toast.makeText(this, "支付取消", 2000).show();
		} else {
			Toast.makeText(this, "支付失败", 2000).show();
		}
	}
}
