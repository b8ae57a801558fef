/*
 * Holds one purchase-history record with barcode, amount and creation date, all as strings;
 * ShopHistoryViewAdapter reads it through the getters to fill a list row, and its fields are also
 * public.
 */
package com.ixsanor.main.wo;

public class ShopHistoryListEntity {
	public String barcode;
	public String pmoney;
	public String createdate;
	

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getPmoney() {
		return pmoney;
	}

	public void setPmoney(String pmoney) {
		this.pmoney = pmoney;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	
	public ShopHistoryListEntity(){
		
	}
	
	public ShopHistoryListEntity(String barcode, String pmoney,
			String createdate) {
		super();
		this.barcode = barcode;
		this.pmoney = pmoney;
		this.createdate = createdate;
	}
	
}
