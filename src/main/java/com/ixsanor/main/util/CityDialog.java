package com.ixsanor.main.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixsanor.main.R;
import com.ixsanor.main.adapter.CityAdapter;

/**
 * 区域、街道选择对话框
 */
public class CityDialog extends Dialog {

	public CityDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private CityAdapter adapter;
		private AdapterView.OnItemClickListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setAdapter(CityAdapter adapter) {
			this.adapter = adapter;
			return this;
		}

		public Builder setOnClickListener(AdapterView.OnItemClickListener listener) {
			this.listener = listener;
			return this;
		}

		public CityDialog create() {
			CityDialog dialog = new CityDialog(context);
			dialog.setTitle(title);
			dialog.setContentView(R.layout.city_listview);
			ListView listView = (ListView) dialog.findViewById(R.id.listview);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(listener);
			return dialog;
		}
	}
}
