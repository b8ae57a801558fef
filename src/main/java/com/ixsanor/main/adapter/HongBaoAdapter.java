/*
 * Lists red envelopes by showing each item's denomination, prefixed with a currency sign, in one
 * text view per row.
 */
package com.ixsanor.main.adapter;

import android.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HongBaoAdapter extends BaseAdapter {

	List<Object> redEnvelopeList = new ArrayList<Object>();
	Map<String, R.integer> map = new HashMap<String, R.integer>();
	Context mContext;

	public HongBaoAdapter(Context mContext, List<Object> list) {
		this.mContext = mContext;
		this.redEnvelopeList = list;

	}

	@Override
	public int getCount() {
		return redEnvelopeList.size();
	}

	public Object getItem(int position) {
		return redEnvelopeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is built on every call but is replaced by the tag's holder when a row is
		// recycled.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					com.ixsanor.main.R.layout.hongbaolist_item, null);
			viewHolder.denomination = (TextView) convertView
					.findViewById(com.ixsanor.main.R.id.textView1);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map<String, R.integer> map = new HashMap<String, R.integer>();
		// Only checks that the list is non-empty; position is still assumed to be in range.
		if (redEnvelopeList.size() > 0) {
			// Each item must be a Map whose denomination is a Double; an Integer or null throws on
			// the cast or unboxing. For example, 5.0 shows as ￥5.0.
			double deno = (Double) ((Map) redEnvelopeList.get(position))
					.get("denomination");
			viewHolder.denomination.setText("￥" + String.valueOf(deno));

		}
		

		return convertView;
	}

	/**
	 * Stored as the row's tag so a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		TextView denomination;
	}
}
