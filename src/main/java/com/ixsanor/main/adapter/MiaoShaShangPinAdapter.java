/*
 * Shows flash-sale ShangPinBean products in a list. Each row has the goods name, the sale price
 * from getYpice, the original price from getPrice struck through, and a picture loaded by AQuery.
 * Rows are recycled through a ViewHolder in the view's tag, and each field is set again on every
 * bind.
 */
package com.ixsanor.main.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ixsanor.main.R;
import com.ixsanor.main.util.ShangPinBean;

import java.util.List;

/**
 * 秒杀商品列表
 */
public class MiaoShaShangPinAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so the caller's later changes appear after notifyDataSetChanged.
	 */
	private List<ShangPinBean> shangPinList; 
	private Context mContext;

	ViewHolder viewHolder = null;
	AQuery aQuery;

	public MiaoShaShangPinAdapter(Context mContext, List<ShangPinBean> shangPinList) {
		this.shangPinList = shangPinList;
		this.mContext = mContext;
		aQuery=new AQuery(mContext);
	}

	@Override
	public int getCount() {// 返回数组的长度
		return shangPinList.size();
	}

	@Override
	public Object getItem(int position) {// 根据位置返回相应的组件
		return shangPinList.get(position);
	}

	@Override
	public long getItemId(int position) {// 返回相应组件的id
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {// 获取组件

		// Fetched before the recycle check so new and reused rows both bind the current item.
		ShangPinBean bean = shangPinList.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.miaosha_item, null);

			// 创建一个ViewHolder

			viewHolder = new ViewHolder();
			// 得到控件
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.miaoshajia = (TextView) convertView
					.findViewById(R.id.miaoshajia);
			viewHolder.yuanjia = (TextView) convertView
					.findViewById(R.id.yuanjia);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.ItemImage);

			// 设置控件集到convertView
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reads getGoodsName, where Grid2Adapter reads getName.
		viewHolder.name.setText(bean.getGoodsName());
		// Replaces the paint flags with strike-through alone; it runs on every bind.
		viewHolder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Both prices must be non-null objects for toString, e.g. ypice 19.9 and price 39.9 show
		// as 秒杀价:¥19.9 and 原价:¥39.9.
		viewHolder.miaoshajia.setText("秒杀价:¥" + bean.getYpice().toString());
		viewHolder.yuanjia.setText("原价:¥" + bean.getPrice().toString());

		String url = bean.getImage();
		

			// No placeholder branch here: the URL is always passed to AQuery as it is.
			aQuery.id(viewHolder.img).image(url);
		

		return convertView;

	}

	static class ViewHolder {
		TextView name;
		TextView miaoshajia;
		TextView yuanjia;
		ImageView img;

	}
}
