/*
 * Feeds a list of ShopHistoryListEntity records to a list view, one row per record in list order.
 * The adapter keeps the caller's list object itself, so later changes to that list show up when
 * the view redraws. Row views are recycled, and each one keeps its TextViews in a ViewHolder
 * stored as the view's tag.
 */
package com.ixsanor.main.wo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsanor.main.R;
import com.ixsanor.main.tools.ZgtBase;

import java.util.List;

/**
 * 商品购买后的历史交易列表适配器
 */
public class ShopHistoryViewAdapter extends BaseAdapter {
	private static final String TAG = ShopHistoryViewAdapter.class
			.getSimpleName();
	private List<ShopHistoryListEntity> coll;

	private LayoutInflater mInflater;
	private Context ctx;

	public ShopHistoryViewAdapter(Context context, List<ShopHistoryListEntity> list) {
		ctx = context;
		coll = list;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	/**
	 * The id is only the position, so it does not stay attached to a record when the list is
	 * reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ShopHistoryListEntity entity = coll.get(position);
		ViewHolder viewHolder;
		// A new row is inflated and its four TextViews are looked up once; a recycled row gets
		// them back from its tag without calling findViewById again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shophistory_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.tvBarcode = (TextView) convertView
					.findViewById(R.id.jiaoyi_barcode);
			viewHolder.tvPmoney = (TextView) convertView
					.findViewById(R.id.jiaoyi_pmoney);
			viewHolder.tvCreatedate = (TextView) convertView
					.findViewById(R.id.jiaoyi_createdate);
			viewHolder.tvJiaoyiid = (TextView) convertView
					.findViewById(R.id.jiaoyi_id);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			
		
		// The barcode fills two views: plain in the id view, and with a label in the barcode view.
		viewHolder.tvJiaoyiid.setText(entity.getBarcode());
		viewHolder.tvBarcode.setText("【交易单号】" + entity.getBarcode());
		
		// For example, pmoney "12.50" is shown as 【金额】12.50元.
		viewHolder.tvPmoney.setText("【金额】" + entity.getPmoney()+"元");
		
		// The stored createdate string is passed through ZgtBase.getLongDate before it is shown.
		viewHolder.tvCreatedate.setText("【时间】"+ZgtBase
				.getLongDate(entity.getCreatedate()));

		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		public TextView tvBarcode;
		public TextView tvCreatedate;
		public TextView tvJiaoyiid;
		public TextView tvPmoney;
	}
}
