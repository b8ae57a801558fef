package com.ixsanor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsanor.main.R;

import java.util.List;
import java.util.Map;

/**
 * 区域、街道列表
 */
public class CityAdapter extends BaseAdapter {
	Context mContext;
	List<Object> mList;

	public CityAdapter(Context mContext, List<Object> mList) {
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

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.city_listview_item, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(((Map<String, String>) mList.get(position)).get("name"));
		return convertView;
	}
}
