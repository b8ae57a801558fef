/*
 * Adapts a list of MessageGroupEntity to list rows, each showing the send time, the title, a fixed
 * logo and a "new" marker. Rows are inflated once and then reused through a ViewHolder stored as
 * the view's tag.
 */
package com.ixsanor.main.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsanor.main.R;
import com.ixsanor.main.tools.AsyncBitmapLoader;

import java.util.List;

public class MessageGroupViewAdapter extends BaseAdapter {
	private List<MessageGroupEntity> coll;
	private LayoutInflater mInflater;
	private Context ctx;
	private AsyncBitmapLoader asyncBitmapLoader;//图片加载
	
	public MessageGroupViewAdapter(Context context, List<MessageGroupEntity> coll){
		this.ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
	}
	
	public int getCount() {
		// The list is held by reference, so the count follows the caller's list.
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		// The position is used as the id, so ids shift when items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MessageGroupEntity entity = coll.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_group_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.MsgTitle);
			viewHolder.img_head = (ImageView) convertView.findViewById(R.id.head);
			viewHolder.img_new_show = (ImageView) convertView.findViewById(R.id.new_show);
			viewHolder.sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	    viewHolder.sendtime.setText(entity.getMsgTime());
		viewHolder.tvName.setText(entity.getTitle());
		//圖片显示logo
		viewHolder.img_head.setImageResource(R.drawable.logo);
		//判断当前项是否有提示
		if("true".equals(entity.getIsnew())){
			viewHolder.img_new_show.setVisibility(View.VISIBLE);
		}else{
			viewHolder.img_new_show.setVisibility(View.GONE);
		}
		return convertView;
	}
	

	/**
	 * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	static class ViewHolder {
		public TextView tvName;
		public ImageView img_head;
		public ImageView img_new_show;
		public TextView sendtime;
		public TextView tvShopid;
	}

}
