/*
 * Opens the delete-card dialog through PaySession for the row position fixed when the adapter
 * built this listener.
 */
package com.lanvilio.umspay.other;

import android.view.View;

class RemoveCardClickListener implements View.OnClickListener {
	final CardListAdapter adapter;
	private final int position;

	RemoveCardClickListener(CardListAdapter cardAdapter, int position) {
		adapter = cardAdapter;
		this.position = position;
	}

	public void onClick(View view) {
		PaySession.showDeleteCardDialog(position);
	}
}
