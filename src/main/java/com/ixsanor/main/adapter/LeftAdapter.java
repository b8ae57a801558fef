package com.ixsanor.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsanor.main.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一级分类列表，选中项高亮
 */
public class LeftAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, Object>> listItems;
	private int selectedPosition = 0;

	public LeftAdapter(Context context, ArrayList<HashMap<String, Object>> listItems) {
		this.mContext = context;
		this.listItems = listItems;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.left_adapter_layout, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.lefttextview);
		text.setText(String.valueOf(listItems.get(position).get("ItemTitle")));
		text.setSelected(position == selectedPosition);
		convertView.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.LTGRAY);
		return convertView;
	}
}
