/*
 * Shows each FenLei3Bean's name as the text of one grid_item cell, reusing recycled cells through
 * a ViewHolder stored in the view's tag.
 */
package com.ixsanor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsanor.main.R;
import com.ixsanor.main.util.FenLei3Bean;

import java.util.List;

public class FenLei3Adapter extends BaseAdapter {
	public List<FenLei3Bean> list;
	public Context mContext;
	/**
	 * Holds the bean from the most recent getView call and is overwritten on every bind.
	 */
	public FenLei3Bean bean;

	public FenLei3Adapter(Context mContext, List<FenLei3Bean> listItems) {
		this.mContext = mContext;
		this.list = listItems;
	}

	@Override
	public int getCount() {// 返回数组的长度
		return list.size();
	}

	@Override
	public Object getItem(int position) {// 根据位置返回相应的组件
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {// 返回相应组件的id
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {// 获取组件
		// Read before the inflate check so the bean is set for new and recycled cells alike.
		bean = list.get(position);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.gridview_item, null);
			// 创建一个ViewHolder
			viewHolder = new ViewHolder();
			// 得到控件
			viewHolder.GridView_Item_TextView = (TextView) convertView
					.findViewById(R.id.GridView_Item_TextView);
			// 设置控件集到convertView
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置文本
		viewHolder.GridView_Item_TextView.setText(bean.getName());
		return convertView;
	}

	/**
	 * Shared holder field reassigned on every getView; it only describes the cell being bound
	 * during that call.
	 */
	ViewHolder viewHolder;

	/**
	 * Stored as the cell's tag so a recycled cell skips findViewById.
	 */
	public static class ViewHolder {
		TextView GridView_Item_TextView;
	}

}
