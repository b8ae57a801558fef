/*
 * Binds shopping cart rows and turns checkbox and plus/minus taps into stored state, server calls
 * and broadcasts. Each bind shows name, quantity, unit price and subtotal, and restores the
 * checkbox from the "checkBox" preferences keyed by product id. Checking or unchecking writes both
 * the "checkBox" flag and the "checkList" entry, then broadcasts SHOP_CART_LIST_CHAGE with the
 * whole list. Quantity taps update the bean, send a signed cart-item change request through
 * change_number and broadcast the same action. The row listeners share the fields nb, cartItemId,
 * sign and URL, which each click refills from mList before use.
 */
package com.ixsanor.main.adapter;

import com.ixsanor.main.client.Constants;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ixsanor.main.R;
import com.ixsanor.main.shangpin.sign.Sign6;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.util.ShangPinBean;
import com.ixsanor.main.wanggou.Shopping_Cart_activity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车中的适配器
 * */
public class Shop_cart_adapter extends BaseAdapter {
	private static HashMap<Integer, Boolean> isSelected;
	public SharedPreferences sharedPreferences;
	public SharedPreferences sharedPreferences2;
	public SharedPreferences.Editor editor;
	public SharedPreferences.Editor editor2;

	Boolean ischecked = false;

	List<ShangPinBean> mList;
	Context mContext;
	ShangPinBean bean;
	AQuery aquery;
	TextView xj;

	public String cartItemId;
	String id = "";
	String url;
	String URL;
	String URL2;
	String url1;
	String url2;
	CheckBox checkBox;
	StringBuilder sign;
	int nb = 0;
	StringBuilder sign1;
	ListView mListView;
	int result;
	double XJ = 0;

	// 构造函数
	public Shop_cart_adapter(Context context, List<ShangPinBean> list) {
		mList = list;
		mContext = context;

	}

	// mList的size
	@Override
	public int getCount() {
		return mList.size();
	}

	// 指定的索引对应的数据项
	@Override
	public ShangPinBean getItem(int position) {
		return mList.get(position);
	}

	// 指定的索引对应的数据项ID
	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Both preference files and their editors are opened again on each bind; the listeners use
		// whichever editors were opened last, which point at the same two files.
		sharedPreferences = mContext.getSharedPreferences("checkBox",
				Context.MODE_PRIVATE);
		sharedPreferences2 = mContext.getSharedPreferences("checkList",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor2 = sharedPreferences2.edit();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shop_cart_single_product_item, null);
		}
		checkBox = (CheckBox) convertView
				.findViewById(R.id.shop_cart_shopping_cb);

		ImageView shop_cart_shopping_head = (ImageView) convertView
				.findViewById(R.id.shop_cart_shopping_heat);
		TextView shop_cart_shopping_name = (TextView) convertView
				.findViewById(R.id.shop_cart_shopping_name);
		final TextView shop_cart_shopping_num = (TextView) convertView
				.findViewById(R.id.shop_cart_shopping_et_num);
		TextView shop_cart_shopping_price = (TextView) convertView
				.findViewById(R.id.shop_cart_shopping_price);
		ImageView shop_cart_shopping_num_add = (ImageView) convertView
				.findViewById(R.id.shop_cart_shopping_num_add);
		final ImageView shop_cart_shopping_num_reduce = (ImageView) convertView
				.findViewById(R.id.shop_cart_shopping_num_reduce);
		// A recycled row may still carry a reduce button disabled by an earlier tap at quantity
		// one, so it is enabled again on every bind.
		shop_cart_shopping_num_reduce.setEnabled(true);
		xj = (TextView) convertView.findViewById(R.id.xj);
		bean = mList.get(position);
		Log.i("adapter里list的长度..............", String.valueOf(mList.size()));
		shop_cart_shopping_name.setText(bean.name);

		shop_cart_shopping_num.setText(String.valueOf(bean.number));

		if (bean.image != null && !(bean.image.equals(""))) {
			aquery = new AQuery(mContext);
			aquery.id(shop_cart_shopping_head).image(bean.image);
		} else {
			shop_cart_shopping_head
					.setBackgroundResource(R.drawable.default_loading);
		}

		// e.g. price 12.5 and number 3 show "￥12.50" and a subtotal of "￥37.50"; with a null price
		// both views keep whatever text the layout or a recycled row had.
		if (bean.price != null) {
			DecimalFormat df = new DecimalFormat("0.00");
			String price = df.format(bean.price);
			shop_cart_shopping_price.setText("￥" + (price));

			double money = bean.price * bean.number;
			String db = df.format(money);

			xj.setText("￥" + (db));
		}

		// Products never toggled have no entry and show unchecked.
		ischecked = sharedPreferences.getBoolean(bean.id, false);

		// The old listener is removed first, so setChecked on a recycled row does not fire the
		// previous row's handler and write its state or broadcast.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(ischecked);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// The id is read from mList at click time through the captured position, not from
				// the bean field, which later binds overwrite.
				id = mList.get(position).getId().toString();
				if (isChecked) {

					editor.putBoolean(id, true);
					editor.commit();
					// "checkList" holds only checked ids, each stored as its own value, so
					// removing on uncheck keeps it equal to the set of checked products.
					editor2.putString(id, id);
					editor2.commit();
				} else {
					editor.putBoolean(id, false);
					editor.commit();
					editor2.remove(id);
					editor2.commit();
				}
				Intent intent = new Intent();
				intent.setAction("SHOP_CART_LIST_CHAGE");
				Bundle bundl = new Bundle();
				// The list travels as a Serializable extra, so the list given to the constructor
				// must be serializable or this cast fails.
				bundl.putSerializable("list", (Serializable) mList);
				intent.putExtras(bundl);

				mContext.sendBroadcast(intent);

			}
		});

		shop_cart_shopping_num_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				nb = mList.get(position).number;
				cartItemId = mList.get(position).cartItemId;
				// The view and bean change at once, before the server replies; change_number only
				// reports a failure afterwards.
				nb++;

				shop_cart_shopping_num.setText(String.valueOf(nb));
				mList.get(position).number = nb;

				// The URL carries Sign6.timestamp, read after the signature for this cartItemId
				// and quantity is built.
				sign = Sign6.parameters(cartItemId, nb);

				url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.product.cart.item.mod&v=1.0&format=json&locale=zh_CN&timestamp="
						+ Sign6.timestamp + "&client=Android";

				URL = url1 + "&cartItemId=" + cartItemId + "&quantity=" + nb
						+ "&sign=" + sign;
				change_number add = new change_number();
				add.execute(URL);
				Bundle bundl = new Bundle();
				bundl.putSerializable("list", (Serializable) mList);
				Intent intent = new Intent();
				intent.setAction("SHOP_CART_LIST_CHAGE");
				intent.putExtras(bundl);
				mContext.sendBroadcast(intent);
			}
		});

		shop_cart_shopping_num_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("SHOP_CART_LIST_CHAGE");

				cartItemId = mList.get(position).cartItemId;
				nb = mList.get(position).number;

				// At quantity 1 this gives 0: the button is disabled and a toast shown, with no
				// request, no change to the bean and no broadcast, so the quantity never drops
				// below 1.
				nb--;

				if (nb == 0) {
					shop_cart_shopping_num_reduce.setEnabled(false);
					Toast.makeText(mContext, "商品数量不能小于1", 2000).show();
				} else {
					shop_cart_shopping_num_reduce.setEnabled(true);
					sign = Sign6.parameters(cartItemId, nb);
					url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.product.cart.item.mod&v=1.0&format=json&locale=zh_CN&timestamp="
							+ Sign6.timestamp + "&client=Android"; // ?appKey=应用编码&method=调用的方法&v=api版本号&format=返回格式&locale=语言&timestamp=时间戳

					URL = url1 + "&cartItemId=" + cartItemId + "&quantity="
							+ nb + "&sign=" + sign;

					change_number reduce = new change_number();
					reduce.execute(URL);
					shop_cart_shopping_num.setText(String.valueOf(nb));

					Bundle bundl = new Bundle();
					mList.get(position).number = nb;
					bundl.putSerializable("list", (Serializable) mList);
					intent.putExtras(bundl);
					mContext.sendBroadcast(intent);
				}

			}
		});
		/** 处理listview删除UI */

		new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case 0:
					Toast.makeText(mContext, "删除成功!", 1000).show();
				}
			}
		};
		return convertView;
	}

	/**
	 * Sends one quantity change URL on a background thread and reads the integer "resultCode" from
	 * the JSON reply; a reply that is not JSON or lacks that key gives -1.
	 */
	public class change_number extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			String netResult = HttpConnect.getStringFromUrl(params[0]);
			try {
				JSONObject jsonObject = new JSONObject(netResult);
				result = (Integer) jsonObject.get("resultCode");
			} catch (JSONException e) {

				e.printStackTrace();
				result = -1;
			}

			return result;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Any code other than 0 counts as a failure; mContext must then be a
			// Shopping_Cart_activity, whose Init is called because the shown quantity was already
			// changed locally.
			if (result != 0) {
				Toast.makeText(mContext, "修改商品数量失败!", 1000).show();
				((Shopping_Cart_activity) mContext).Init();
			}
		}
	}

}
