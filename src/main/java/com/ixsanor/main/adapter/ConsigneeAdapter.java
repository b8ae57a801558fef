/*
 * Binds a list of consignee address maps to list rows, showing name, mobile and area plus address,
 * each URL-decoded. A row shows its check image only when ConsigneeAddress.shared holds that row's
 * rId as the value under the rId key, so the chosen address is whatever that shared store records.
 * Tapping a row's modify area copies the row's fields and WeiPuLoginActivity.USERID into a Bundle
 * and starts EditConsigneeAddress.
 */
package com.ixsanor.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsanor.main.R;
import com.ixsanor.main.order.ConsigneeAddress;
import com.ixsanor.main.order.EditConsigneeAddress;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class ConsigneeAdapter extends BaseAdapter {
	
	/**
	 * Keeps the given list itself, so later changes show after notifyDataSetChanged; every element
	 * must be a Map<String, Object>.
	 */
	public ConsigneeAdapter(Context mContext, List<Object> mList) {
		this.mList = mList;
		this.mContext = mContext;
	}

	/**
	 * Default returned by the preference lookup when a row's rId has no entry; the row is then
	 * shown checked only if its rId equals this default.
	 */
	String receiverId="";
	List<Object> mList;
	Context mContext;
	 /**
	  * Shared between getView and the click listeners, so each use reloads it from mList by
	  * position first.
	  */
	 Map<String, Object> map;
	 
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.consigneeaddress_item, null);
			vh.image = (ImageView) convertView.findViewById(R.id.consignee_address_list_item_image);
			vh.name = (TextView) convertView.findViewById(R.id.consignee_address_list_item_name);
			vh.phone = (TextView) convertView.findViewById(R.id.consignee_address_list_item_phone);
			vh.address = (TextView) convertView.findViewById(R.id.consignee_address_list_item_address);
			vh.modefy = (LinearLayout) convertView.findViewById(R.id.consignee_address_list_item_modify);
			
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Each item needs name, mobile, areaName, address and rId keys; a missing key makes the
		// following toString calls throw NullPointerException.
		map=(Map<String, Object>) mList.get(position);
		
		// Values arrive URL-encoded; the one-argument decode uses the platform default charset.
		vh.name.setText(URLDecoder.decode(map.get("name").toString()));
		vh.phone.setText(URLDecoder.decode(map.get("mobile").toString()));
		// areaName and address are joined with no separator before decoding, e.g. "Area%20A" and
		// "No.1" show as "Area ANo.1".
		vh.address.setText(URLDecoder.decode(map.get("areaName")+ map.get("address").toString()));

		
		String rId = (String) map.get("rId");
		
		// getString returns receiverId when rId has no stored entry.
		String  chosenId = ConsigneeAddress.shared.getString(rId, receiverId);
		if (chosenId.equals(rId)) {
			vh.image.setVisibility(View.VISIBLE);
		}else {
			vh.image.setVisibility(View.GONE);
			
		}
	
		
		// A new listener replaces the old one on every bind, so a recycled row opens the item for
		// its current position.
		vh.modefy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads the map because the field holds whatever row was bound last by the time
				// of the click.
				map=(Map<String, Object>) mList.get(position);
				Intent intent = new Intent(mContext, EditConsigneeAddress.class);
				Bundle bundle = new Bundle();
				bundle.putString("receiverId", map.get("rId").toString());
				bundle.putString("memberId", WeiPuLoginActivity.USERID);
				bundle.putString("name", map.get("name").toString());
				bundle.putString("areaId", map.get("areaId").toString());
				bundle.putString("areaPath", map.get("areaPath").toString());
				bundle.putString("address", map.get("address").toString());
				bundle.putString("zipCode", map.get("zipCode").toString());
				bundle.putString("mobile", map.get("mobile").toString());
				// isDefault must be stored as an Integer; null or another type throws on the cast
				// or unboxing.
				bundle.putInt("isDefault", (Integer) map.get("isDefault"));
				
				intent.putExtras(bundle);
				// The cast requires the adapter's context to be an Activity; any other Context
				// throws ClassCastException here.
				Activity activity = (Activity) mContext;
				activity.startActivity(intent);
			}
		});

		return convertView;
	}
	
	

	/**
	 * Caches the row's child views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class ViewHolder {
		ImageView image;
		TextView name;
		TextView phone;
		TextView address;
		LinearLayout modefy;
	}
	

}
