/*
 * Shows each goods item of one order as a row with name, price, quantity and picture. getView
 * takes the bean at the position, then either reuses the ViewHolder stored in a recycled row's tag
 * or inflates a new row and caches its views there, and fills them. The picture is loaded through
 * AQuery from the bean's image address, or a default drawable is set when that address is null or
 * empty.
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
import com.ixsanor.main.util.OrderListGoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是订单列表中商品的adapter
 * 
 * */
public class OrderListItemAdapter extends BaseAdapter {
	private Context mContext;
	private int mCount;
	OrderListGoodsBean bean;
	/**
	 * Replaced by the list given to the constructor; getCount and getItem read it directly, so a
	 * null list fails in getCount.
	 */
	List<OrderListGoodsBean> goods = new ArrayList<OrderListGoodsBean>();
	AQuery aQuery;

	public OrderListItemAdapter(Context context, List<OrderListGoodsBean> list) {
		super();
		this.mContext = context;
		this.goods = list;
		// One AQuery per adapter, shared by the image load of every row.
		aQuery = new AQuery(mContext);
	}

	
	@Override
	public int getCount() {
		return goods.size();
	}



	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Kept in a field, so it only ever refers to the bean of the row bound last.
		bean = goods.get(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.orderlist_item2, null);

			viewHolder = new ViewHolder();

			/* 获取控件 */
			viewHolder.spName = (TextView) convertView.findViewById(R.id.spName);
			viewHolder.spPrice = (TextView) convertView.findViewById(R.id.spPrice);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.spNumber = (TextView)convertView.findViewById(R.id.spNumber);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		/* 给控件设置参数信息 */
		viewHolder.spName.setText(bean.getName());
		// The price is concatenated as returned, with no formatting, e.g. 12.5 shows as
		// "价格:¥12.5".
		viewHolder.spPrice.setText("价格:¥"+bean.getPrice());
		viewHolder.spNumber.setText("数量:"+String.valueOf(bean.getQuantity()));
		if(bean.getImage()!=null&&!(bean.getImage().equals(""))){
			aQuery.id(viewHolder.mImageView).image(bean.getImage());
		}else{
			viewHolder.mImageView.setBackgroundResource(R.drawable.default_loading);
		}
		
		return convertView;

	}

	// ListView优化
	static class ViewHolder {
		TextView spName;
		TextView spPrice;
		TextView spNumber;
		ImageView mImageView;
	}

}
