/*
 * Plain holder for a card type and a bank name; XmlResponseHandler fills it from card BIN
 * responses.
 */
package com.lanvilio.umspay.other;

public class ResultMessage {
	private String cardType;
    private String bankName;
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
