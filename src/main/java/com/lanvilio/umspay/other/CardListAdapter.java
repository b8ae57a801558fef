/*
 * Feeds the static MainActivity.cardTexts list into a list view. Each row shows one entry's text
 * and a remove icon whose click handler keeps that row's position. A null list counts as empty.
 */
package com.lanvilio.umspay.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilio.umspay.activity.MainActivity;
import com.lanvilio.umspay.util.Utils;

public class CardListAdapter extends BaseAdapter {
	Context context;

	public CardListAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		if (MainActivity.cardTexts == null) {
			return 0;
		}
		return MainActivity.cardTexts.size();
	}

	public Object getItem(int position) {
		if (MainActivity.cardTexts == null) {
			return null;
		}
		return MainActivity.cardTexts.get(position);
	}

	/**
	 * The position doubles as the ID, so a row's ID changes when rows above it are removed.
	 */
	public long getItemId(int position) {
		if (MainActivity.cardTexts == null) {
			return 0L;
		}
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		// A new row is inflated on every call and the recycled view is ignored. The layout and
		// view IDs come from Utils.readConstantInt, given a resource type and a name.
		view = LayoutInflater.from(this.context).inflate(Utils.readConstantInt(Utils.rClassName, "layout", "umspay_card_item"), null);
		TextView cardText = (TextView) view.findViewById(Utils.readConstantInt(Utils.rClassName, "id", "card_info"));
		ImageView removeImage = (ImageView) view.findViewById(Utils.readConstantInt(Utils.rClassName, "id", "img_remove_card"));
		cardText.setText((CharSequence) MainActivity.cardTexts.get(position));
		removeImage.setOnClickListener(new RemoveCardClickListener(this, position));
		return view;
	}
}
