/*
 * Displays product maps in a grid with name, current price, struck-through market price, image and
 * a details button that opens ShangPinXiangQingActivity with the row's gid and image. Cells are
 * recycled through a ViewHolder held in the view's tag, though the button and check box are looked
 * up again on every bind. Like Grid3Adapter, it opens the checkBox and checkList preferences and
 * editors on each bind and stores them in public fields without writing to them.
 */
package com.ixsanor.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ixsanor.main.R;
import com.ixsanor.main.wanggou.ShangPinXiangQingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表
 */
public class GridAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's list; items must be Map<String, Object> with name, price,
	 * marketPrice, image and gid keys.
	 */
	public List<Object> shangPinList = new ArrayList<Object>();

	private Context mContext;

	ViewHolder viewHolder = null;
	
	AQuery aQuery;

	/**
	 * Holds the map of the last bound row; the click listener reloads it by position before
	 * reading it.
	 */
	Map<String, Object> map = new HashMap<String, Object>();

	public SharedPreferences sharedPreferences;
	public SharedPreferences.Editor editor;

	public SharedPreferences sharedPreferences2;
	public SharedPreferences.Editor editor2;

	String id, url;

	public GridAdapter(Context mContext, List<Object> shangPinList) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {// 获取组件

		map = (Map<String, Object>) shangPinList.get(position);

		// Reopened on every bind; Activity.MODE_PRIVATE is the same constant as
		// Context.MODE_PRIVATE.
		sharedPreferences = mContext.getSharedPreferences("checkBox",
				Activity.MODE_PRIVATE);
		sharedPreferences2 = mContext.getSharedPreferences("checkList",
				Activity.MODE_PRIVATE);

		editor = sharedPreferences.edit();
		editor2 = sharedPreferences2.edit();

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item, null);

			// 创建一个ViewHolder

			viewHolder = new ViewHolder();
			// 得到控件
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.xianjia = (TextView) convertView
					.findViewById(R.id.xianjia);
			viewHolder.yuanjia = (TextView) convertView
					.findViewById(R.id.yuanjia);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.ItemImage);

			// 设置控件集到convertView
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(map.get("name").toString());

		// Replaces the paint flags with strike-through alone, applied on each bind so reused cells
		// keep it.
		viewHolder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// price and marketPrice print in their toString form, e.g. a Double 9.9 shows as 现价:¥9.9.
		viewHolder.xianjia.setText("现价:¥" + map.get("price").toString());
		viewHolder.yuanjia.setText("原价:¥" + map.get("marketPrice").toString());

		// Placed after the tag branch, so new and recycled cells both run findViewById for these
		// two views on every bind.
		viewHolder.xiangQingBtn = (Button) convertView
				.findViewById(R.id.xiangQingBtn);

		viewHolder.checkBox = (CheckBox) convertView
				.findViewById(R.id.checkBox1);

		// The image key must be present; an empty string shows the placeholder, and any other
		// value is loaded by AQuery.
		url = map.get("image").toString();
		if (url.equals("")) {
			viewHolder.img.setImageResource(R.drawable.default_loading);
		} else {
			aQuery.id(viewHolder.img).image(url);

		}

		// A new listener is set on each bind, replacing the one from the cell's previous position.
		viewHolder.xiangQingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				map = (Map<String, Object>) shangPinList.get(position);
				id = map.get("gid").toString();
				url = map.get("image").toString();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("gid", id);
				bundle.putString("image", url);
				intent.putExtras(bundle);
				intent.setClass(mContext, ShangPinXiangQingActivity.class);

				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				mContext.startActivity(intent);
			}
		});

		return convertView;

	}

	/**
	 * Cached in the cell's tag so findViewById for the text and image views runs only when the
	 * cell is first inflated.
	 */
	static class ViewHolder {
		TextView name;
		TextView xianjia;
		TextView yuanjia;
		ImageView img;
		Button xiangQingBtn;
		CheckBox checkBox;
	}
}
