package com.ixsanor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsanor.main.R;

/**
 * 分类名称列表
 */
public class FenLeiItem_LoaderAdapter2 extends BaseAdapter {
	private int mCount;// 记录显示条目数量
	private Context mContext;
	private String[] names;

	public FenLeiItem_LoaderAdapter2(int count, Context context, String[] names) {
		mCount = count;
		mContext = context;
		this.names = names;
	}

	public int getCount() {
		return mCount;
	}

	public Object getItem(int position) {
		return names[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem, null);
		}
		((TextView) convertView.findViewById(R.id.textview)).setText(names[position]);
		return convertView;
	}
}
