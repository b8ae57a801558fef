/*
 * Fills a grid of product maps with name, image, a check box and a details button. Each call
 * inflates a new grid_item view and does not use convertView, so no widget state carries over
 * between rows. The check box is set from Fenlei4Activity.checked, a map keyed by gid, and the
 * details button starts ShangPinXiangQingActivity with the row's gid and image URL. getView also
 * opens the checkBox and checkList preferences and their editors, but writes nothing to them here.
 */
package com.ixsanor.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.ixsanor.main.wanggou.Fenlei4Activity;
import com.ixsanor.main.wanggou.ShangPinXiangQingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Grid3Adapter extends BaseAdapter {

	private Context mContext;

	ViewHolder viewHolder = null;
	
	/**
	 * Boxed so that a gid absent from the checked map yields null and leaves the box untouched.
	 */
	Boolean ischecked = false;
	private int mCount;

	public List<Object> shangPinList = new ArrayList<Object>();
	Map<String, Object> map = new HashMap<String, Object>();

	public SharedPreferences sharedPreferences;
	public SharedPreferences.Editor editor;
	
	public SharedPreferences sharedPreferences2;
	public SharedPreferences.Editor editor2;

	/**
	 * Shared with the click listener, which reloads both for its own position before using them.
	 */
	String id, url;
	
	AQuery aQuery;

	public Grid3Adapter(Context mContext, List<Object> shangPinList) {
		this.mContext = mContext;
		this.shangPinList = shangPinList;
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
// Both preference files and editors are reopened on every bind and kept in the public fields.
sharedPreferences = mContext.getSharedPreferences("checkBox",
				Activity.MODE_PRIVATE);
		sharedPreferences2 = mContext.getSharedPreferences("checkList",
				Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor2 = sharedPreferences2.edit();

		// Because the view is new on each call, every CheckBox starts unchecked, and only a true
		// entry in the checked map ticks it.
		View v = LayoutInflater.from(mContext)
					.inflate(R.layout.grid_item, null);

				// 创建一个ViewHolder

				viewHolder = new ViewHolder();
				// 得到控件
				viewHolder.name = (TextView) v.findViewById(R.id.name);
				viewHolder.img = (ImageView) v.findViewById(R.id.ItemImage);

				viewHolder.checkBox = (CheckBox) v.findViewById(R.id.checkBox1);
				
			
				viewHolder.xiangQingBtn = (Button) v
						.findViewById(R.id.xiangQingBtn);

				

				// 设置控件集到convertView
				v.setTag(viewHolder);

		
			viewHolder.name.setText(map.get("name").toString());
		
			
			// The image key must be present; an empty string selects the placeholder instead of an
			// AQuery load.
			url = map.get("image").toString();
			if (url.equals("")) {
				viewHolder.img.setImageResource(R.drawable.default_loading);
			}else {
				aQuery.id(viewHolder.img).image(url);
				
			}
		
			
		
			
			id = map.get("gid").toString();
			// Looks up by gid; a row with no entry gets null and keeps its default unchecked
			// state.
			ischecked = Fenlei4Activity.checked.get(id);
			if (ischecked != null) {
				viewHolder.checkBox.setChecked(ischecked);
			}
		
		

		viewHolder.xiangQingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads the row's map because the shared fields hold the last bound row by the
				// time of the click.
				map = (Map<String, Object>) shangPinList.get(position);
				id = map.get("gid").toString();
				url = map.get("image").toString();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("gid", id);
				bundle.putString("image", url);
				intent.putExtras(bundle);
				intent.setClass(mContext,
						ShangPinXiangQingActivity.class);
				
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				
				mContext.startActivity(intent);
			}
		});
		return v;
	}

	/**
	 * Filled for each newly inflated view and set as its tag.
	 */
	static class ViewHolder {
		TextView name;
		ImageView img;
		CheckBox checkBox;
		Button xiangQingBtn;
	}
}
