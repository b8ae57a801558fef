/*
 * Handles a tap on a saved card row. It puts a masked form of that card number into the activity's
 * card input, stores the full number on the activity, and hides the saved-card list.
 */
package com.lanvilio.umspay.other;

import android.view.View;
import android.widget.AdapterView;

import com.lanvilio.umspay.activity.MainActivity;

public class CardItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	public CardItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		String cardNo = (String) MainActivity.cardNumbers.get(position);
		// Keeps the first six and last two characters, so 1234567890123456 shows as
		// 123456********56. A number shorter than six characters makes substring throw.
		MainActivity.getCardNumberInput(activity).setText(
				(new StringBuilder(cardNo.substring(0, 6)))
						.append("********").append(cardNo.substring(cardNo.length() - 2))
						.toString());
		activity.selectedCard = cardNo;
		activity.maskedCardNumber = cardNo;
		MainActivity.hideLocalCardsFor(activity);
	}
}
