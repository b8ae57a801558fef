/*
 * Lists second-level categories, each row a title above a GridView of its third-level categories.
 * getView parses the row bean's grandList JSON text with fastjson into FenLei3Bean items and hands
 * them to a new FenLei3Adapter each time the row is bound. A tap in the grid opens Fenlei4Activity
 * with that item's pid and name. The fields fenLeiBean, fenLei3List, adapter and pid are
 * overwritten on every bind or click, so they hold only the latest values.
 */
package com.ixsanor.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixsanor.main.R;
import com.ixsanor.main.util.FenLei2Bean;
import com.ixsanor.main.util.FenLei3Bean;
import com.ixsanor.main.wanggou.Fenlei4Activity;

import java.util.List;

public class RightAdapter extends BaseAdapter {
	public static class ViewHolder {
		public TextView textView;
		public GridView gridView;
	}

	Context context;
	LayoutInflater layoutInflater;// 控制gridViewItem的布局样式
	FenLei2Bean fenLeiBean;
	FenLei3Bean fenLei3Bean;
	String pid;
	List<FenLei3Bean> fenLei3List;

	List<FenLei2Bean> fenLei2List;
	FenLei3Adapter adapter;

	public RightAdapter(Context context, List<FenLei2Bean> list) {
		this.context = context;
		this.fenLei2List = list;
	}

	public int getCount() {
		return fenLei2List.size();
	}

	// 指定索引返回list中的项
	public Object getItem(int position) {
		return fenLei2List.get(position);
	}

	// 指定索引返回Item项的ID
	public long getItemId(int position) {
		return position;
	}

	// 每个Item项显示的View
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		fenLeiBean = fenLei2List.get(position);
		if (convertView == null) {
			// The inflater is fetched only when a new row has to be built; recycled rows reuse the
			// ViewHolder kept in their tag.
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.right_adapter_layout,
					null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.textview1);
			viewHolder.gridView = (GridView) convertView
					.findViewById(R.id.rightList_gridView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textView.setText(fenLeiBean.getName());
		viewHolder.textView.setTextColor(Color.BLACK);

		// Parsed again on every bind, including for recycled rows, so the grid always matches the
		// bean at this position.
		fenLei3List = JSON.parseArray(fenLeiBean.getGrandList(),
				FenLei3Bean.class);
		adapter = new FenLei3Adapter(context, fenLei3List);
		viewHolder.gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// A new listener replaces any one left on a recycled row, so a click uses this call's
		// captured position.
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemPosition, long id) {
				// The shared fenLei3List may have been overwritten by a later bind of another row,
				// so this row's own grandList is parsed again before indexing it with
				// itemPosition.
				fenLei3List = JSON.parseArray(
						fenLei2List.get(position).getGrandList(),
						FenLei3Bean.class);
				fenLei3Bean = fenLei3List.get(itemPosition);
				pid = fenLei3Bean.getPid();

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The extras are keyed "pid" and "name".
				bundle.putString("pid", pid);
				bundle.putString("name", fenLei3List.get(itemPosition).getName());
				intent.putExtras(bundle);
				intent.setClass(context, Fenlei4Activity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
