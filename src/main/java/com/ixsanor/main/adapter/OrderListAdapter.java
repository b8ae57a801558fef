package com.ixsanor.main.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.shangpin.sign.CancelOrderSign;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.util.OrderBean;
import com.ixsanor.main.util.OrderListGoodsBean;
import com.ixsanor.main.util.REQUEST;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单列表：每个订单的商品、金额、状态，待付款的可去支付或取消
 */
public class OrderListAdapter extends BaseAdapter {
	Context mContext;
	List<OrderBean> mList;
	String message;

	public OrderListAdapter(Context mContext, List<OrderBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderBean bean = mList.get(position);
		convertView = LayoutInflater.from(mContext).inflate(R.layout.orderlist_item, null);
		((TextView) convertView.findViewById(R.id.oSn)).setText("订单号:" + bean.getoSn());
		((TextView) convertView.findViewById(R.id.orderStatus)).setText(bean.getOrderStatus());
		((TextView) convertView.findViewById(R.id.totalAmount)).setText("总金额:￥" + bean.getTotalAmount());
		((TextView) convertView.findViewById(R.id.createDate)).setText(bean.getCreateDate());
		LinearLayout goodsLayout = (LinearLayout) convertView.findViewById(R.id.listViewLayout);
		OrderListItemAdapter goods = new OrderListItemAdapter(mContext, JSON.parseArray(bean.getGoods(), OrderListGoodsBean.class));
		for (int i = 0; i < goods.getCount(); i++) {
			goodsLayout.addView(goods.getView(i, null, goodsLayout));
		}
		convertView.findViewById(R.id.is_no_zhifu).setVisibility("待付款".equals(bean.getOrderStatus()) ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.zhifuBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(mContext, "com.lanvilio.umspay.activity.Initialize");
				intent.putExtra("xml", bean.merSign + "|" + bean.chrCode + "|" + bean.transId + "|" + bean.merchantId);
				intent.putExtra("istest", "0");
				mContext.startActivity(intent);
			}
		});
		convertView.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(mContext);
				dialog.setTitle("是否取消该订单?");
				dialog.setContentView(R.layout.quxiao_zhifu_dialog);
				dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						cancel(bean.getoSn());
					}
				});
				dialog.show();
			}
		});
		return convertView;
	}

	/** 取消订单，成功后通知列表刷新 */
	void cancel(String oSn) {
		StringBuilder sign = CancelOrderSign.parameters(oSn);
		final String url = Constants.WopAddress + "?appKey=00001&method=wop.product.order.cancel&v=1.0&format=json&locale=zh_CN&timestamp="
				+ CancelOrderSign.timestamp + "&client=Android&memberId=" + WeiPuLoginActivity.USERID + "&orderSn=" + oSn + "&sign=" + sign;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(HttpConnect.getStringFromUrl(url));
					message = json.optString("message");
					handler.sendEmptyMessage(json.getInt("resultCode"));
				} catch (Exception e) {
					message = "网络连接失败";
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(mContext, "订单已取消", 2000).show();
				mContext.sendBroadcast(new Intent(REQUEST.LIST_CHAGE));
			} else {
				Toast.makeText(mContext, message, 2000).show();
			}
		}
	};
}
