package com.ixsanor.main.order;

import com.ixsanor.main.client.Constants;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixsanor.main.R;
import com.ixsanor.main.adapter.OrderAdapter;
import com.ixsanor.main.hongbao.HongBaoActivity;
import com.ixsanor.main.shangpin.sign.ConfirmOrderSign;
import com.ixsanor.main.shangpin.sign.Type_TianZhongXingSign;
import com.ixsanor.main.tools.SendPost;
import com.ixsanor.main.util.ShangPinBean;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确认订单：商品、收货地址、支付及配送方式，提交后选择支付方式
 */
public class ConfirmOrder extends Activity implements View.OnClickListener {
	//选择地址后会重新打开本页（不带商品），商品保留在此
	static List<ShangPinBean> orderList = new ArrayList<ShangPinBean>();
	TextView consignee, address, phone, zhiFuType, peiSongMsg1, peiSongMsg2, peiSongMsg3;
	View addressLayout, noAddress;
	SharedPreferences shared;
	String payMethodName = "在线支付", ZiTiTime = "", ZiTiAddressId = "";
	int shipType = 1;
	double total = 0;
	StringBuilder sign;
	JSONObject order, reply;
	Dialog payDialog, pwdDialog;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_order_activity);
		if (getIntent().getSerializableExtra("orderList") != null) {
			orderList = (List<ShangPinBean>) getIntent().getSerializableExtra("orderList");
		}
		shared = getSharedPreferences("DefaultAddress", Context.MODE_PRIVATE);
		addressLayout = findViewById(R.id.addresslayout);
		noAddress = findViewById(R.id.noAddress);
		consignee = (TextView) findViewById(R.id.consignee);
		address = (TextView) findViewById(R.id.address);
		phone = (TextView) findViewById(R.id.phone);
		zhiFuType = (TextView) findViewById(R.id.ZhiFuType);
		peiSongMsg1 = (TextView) findViewById(R.id.PeiSongMsg1);
		peiSongMsg2 = (TextView) findViewById(R.id.PeiSongMsg2);
		peiSongMsg3 = (TextView) findViewById(R.id.PeiSongMsg3);
		addressLayout.setOnClickListener(this);
		noAddress.setOnClickListener(this);
		findViewById(R.id.PeiSongType).setOnClickListener(this);
		findViewById(R.id.confirm_order_bt).setOnClickListener(this);
		((ListView) findViewById(R.id.shangPinlist_order)).setAdapter(new OrderAdapter(orderList.size(), this, orderList));
		for (ShangPinBean bean : orderList) {
			total += bean.getPrice() * bean.getNUM();
		}
		((TextView) findViewById(R.id.confirm_order_payable_money)).setText("￥" + new DecimalFormat("0.00").format(total));
		String name = shared.getString("name", "");
		if (name.equals("")) {
			addressLayout.setVisibility(View.GONE);
			noAddress.setVisibility(View.VISIBLE);
		} else {
			consignee.setText(name);
			phone.setText(shared.getString("mobile", ""));
			address.setText(shared.getString("address", ""));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addresslayout || v.getId() == R.id.noAddress) {
			startActivity(new Intent(this, ConsigneeAddress.class));
			finish();
		} else if (v.getId() == R.id.PeiSongType) {
			startActivityForResult(new Intent(this, PeiSongTypeActivity.class), 0);
		} else if (v.getId() == R.id.confirm_order_bt) {
			submit();
		} else if (v.getId() == R.id.TianZhongXing) {
			payDialog.dismiss();
			pwdDialog = new Dialog(this);
			pwdDialog.setTitle("请输入会员卡密码");
			pwdDialog.setContentView(R.layout.card_pwd_dialog);
			pwdDialog.findViewById(R.id.btn_sure).setOnClickListener(this);
			pwdDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
			pwdDialog.show();
		} else if (v.getId() == R.id.btn_sure) {
			pwdDialog.dismiss();
			cardPay(((EditText) pwdDialog.findViewById(R.id.editText)).getText().toString().trim());
		} else if (v.getId() == R.id.QuanMinFu) {
			payDialog.dismiss();
			Intent intent = new Intent();
			intent.setClassName(this, "com.lanvilio.umspay.activity.Initialize");
			intent.putExtra("xml", order.optString("merSign") + "|" + order.optString("chrCode") + "|"
					+ order.optString("transId") + "|" + order.optString("merchantId"));
			intent.putExtra("istest", "0");
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.HongBao) {
			startActivity(new Intent(this, HongBaoActivity.class));
		} else if (v.getId() == R.id.btn_cancel || v.getId() == R.id.Cancel) {
			//订单已生成，可在我的订单中支付
			(v.getId() == R.id.Cancel ? payDialog : pwdDialog).dismiss();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null || (resultCode != 1 && resultCode != 2)) {
			return;
		}
		shipType = resultCode;
		payMethodName = data.getStringExtra("ZhiFuType");
		zhiFuType.setText(payMethodName);
		if (resultCode == 1) {
			ZiTiTime = ZiTiAddressId = "";
			peiSongMsg1.setText("送货上门");
			peiSongMsg2.setText("");
			peiSongMsg3.setText("");
		} else {
			ZiTiTime = data.getStringExtra("ZiTiTime");
			ZiTiAddressId = data.getStringExtra("ZiTiAddressId");
			peiSongMsg1.setText("上门自提");
			peiSongMsg2.setText(ZiTiTime);
			peiSongMsg3.setText(data.getStringExtra("ZiTiAddress"));
		}
	}

	/** 提交订单 */
	public void submit() {
		if (orderList.size() == 0) {
			Toast.makeText(this, "没有要结算的商品", 2000).show();
			return;
		}
		if (shared.getString("name", "").equals("")) {
			Toast.makeText(this, "请先添加收货地址", 2000).show();
			return;
		}
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (ShangPinBean bean : orderList) {
			Map<String, Object> one = new HashMap<String, Object>();
			one.put("id", bean.getId());
			one.put("name", bean.getName());
			one.put("price", bean.getPrice());
			one.put("quantity", bean.getNUM());
			one.put("image", bean.getImage());
			goods.add(one);
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", WeiPuLoginActivity.USERID);
		params.put("name", shared.getString("name", ""));
		params.put("mobile", shared.getString("mobile", ""));
		params.put("address", shared.getString("address", ""));
		params.put("areaId", shared.getString("areaId", ""));
		params.put("areaPath", shared.getString("areaPath", ""));
		params.put("shipType", shipType);
		params.put("selfgetAreaId", ZiTiAddressId);
		params.put("selfgetTime", ZiTiTime);
		params.put("payMethodName", payMethodName);
		params.put("goods", JSON.toJSONString(goods));
		sign = ConfirmOrderSign.parameters(params);
		params.putAll(ConfirmOrderSign.map);
		params.put("sign", sign);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					reply = new JSONObject(SendPost.sendPostRequest(params, Constants.WopAddress));
					if (reply.getInt("resultCode") == 0) {
						order = reply;
					}
					handler.sendEmptyMessage(reply.getInt("resultCode") == 0 ? 1 : 2);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/** 会员卡支付 */
	public void cardPay(String passwd) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardNo", WeiPuLoginActivity.defcard);
		params.put("passwd", passwd);
		params.put("orderSn", order.optString("oSn"));
		params.put("type", "1");
		//parameters已把公共参数、会员ID和请求标识放入params；卡号和密码放在POST表单里，不进网址
		sign = Type_TianZhongXingSign.parameters(params);
		params.put("sign", sign);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					reply = new JSONObject(SendPost.sendPostRequest(params, Constants.WopAddress));
					handler.sendEmptyMessage(reply.getInt("resultCode") == 0 ? 4 : 2);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (payMethodName.equals("货到付款")) {
					Toast.makeText(ConfirmOrder.this, "订单提交成功,请等待收货", 2000).show();
					finish();
					break;
				}
				payDialog = new Dialog(ConfirmOrder.this);
				payDialog.setTitle("请选择支付方式");
				payDialog.setContentView(R.layout.zhifu_type);
				payDialog.findViewById(R.id.TianZhongXing).setOnClickListener(ConfirmOrder.this);
				payDialog.findViewById(R.id.QuanMinFu).setOnClickListener(ConfirmOrder.this);
				payDialog.findViewById(R.id.HongBao).setOnClickListener(ConfirmOrder.this);
				payDialog.findViewById(R.id.Cancel).setOnClickListener(ConfirmOrder.this);
				payDialog.show();
				break;
			case 2:
				Toast.makeText(ConfirmOrder.this, reply.optString("message"), 2000).show();
				if (payDialog != null) {
					payDialog.show();
				}
				break;
			case 3:
				Toast.makeText(ConfirmOrder.this, "网络连接失败", 2000).show();
				break;
			case 4:
				Toast.makeText(ConfirmOrder.this, "支付成功,请等待收货", 2000).show();
				finish();
				break;
			}
		}
	};
}
