/*
 * Shows order lines from a list of ShangPinBean, each with image, unit price, quantity, name and a
 * subtotal of quantity times price to two decimals. The row count comes from the constructor's
 * count, not from the list, so the count must not exceed the list size. setFlagBusy stores a busy
 * flag that getView does not read.
 */
package com.ixsanor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ixsanor.main.R;
import com.ixsanor.main.util.ShangPinBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */

public class OrderAdapter extends BaseAdapter {
	private int mCount;// 记录显示条目数量
	private Context mContext;// 上下文对象
	private String[] names;
	private String[] urlArrays;

	List<ShangPinBean> order_list = new ArrayList<ShangPinBean>();

	private boolean mBusy = false;

	AQuery aQuery;

	public void setFlagBusy(boolean busy) {// 设置忙标志
		mBusy = busy;
	}

	/**
	 * Raw List; elements must be ShangPinBean because getView reads them as such.
	 */
	public OrderAdapter(int count, Context context, List list) {// 构造器
		mCount = count;// 初始化记录显示条目数量的变量
		mContext = context;// 初始化上下文对象
		order_list = list;

		aQuery = new AQuery(context);

	}

	public int getCount() {// 获得当前界面需要显示的条目数量
		return mCount;
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the bean at that position.
		return position;// 返回当前选择的选项的索引值
	}

	public long getItemId(int position) {// 得到指定索引值对应的id
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {// 获得每个条目
																			// 对应的View
		ViewHolder viewHolder;
		if (convertView == null) {// 判断convertView是否为null
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shangpinitem_order, null);// 获得当前条目对应的View

			viewHolder = new ViewHolder();

			viewHolder.price = (TextView) convertView
					.findViewById(R.id.shop_cart_shopping_price);
			viewHolder.num = (TextView) convertView.findViewById(R.id.num);

			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.shop_cart_shopping_heat);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.shangPinName);
			viewHolder.xiaoji = (TextView) convertView
					.findViewById(R.id.xiaoji);
			convertView.setTag(viewHolder);// 把viewHolder暂存在convertView中

		} else {
			viewHolder = (ViewHolder) convertView.getTag();// 把viewHolder取出来

		}

		String url = order_list.get(position).getImage();
		// The Double is unboxed in the multiplication below, so a null price throws
		// NullPointerException.
		Double price = order_list.get(position).getPrice();
		int number = order_list.get(position).getNUM();// 数量
		String name = order_list.get(position).getName();// 名称
		// int times Double gives a double that is boxed back into a Double, e.g. 3 × 12.5 = 37.5.
		Double xiaoji = number * price;// 小计
		// The pattern always gives two decimals with DecimalFormat's default HALF_EVEN rounding,
		// e.g. 37.5 shows as 37.50.
		DecimalFormat df = new DecimalFormat("0.00");
		

		// A null or empty URL falls back to the placeholder; any other value is loaded by AQuery.
		if (url != null && !url.equals("")) {
			aQuery.id(viewHolder.mImageView).image(url);

		} else {
			viewHolder.mImageView.setImageResource(R.drawable.default_loading);

		}
		viewHolder.price.setText(df.format(price));// 现价
		viewHolder.num.setText(String.valueOf(number));// 数量
		viewHolder.name.setText(name);// 名称
		// The unit price is shown without a currency sign, and only the subtotal carries ￥.
		viewHolder.xiaoji.setText("￥" + df.format(xiaoji));

		return convertView;
	}

	static class ViewHolder {
		TextView price;
		ImageView mImageView;
		TextView num;
		TextView name;
		TextView xiaoji;
	}
}
