/*
 * Shows one card's details, passed in by DeleteOneShopCardLoading, and lets the user delete the
 * card or toggle whether it is the default. The isdefault value is read from the local wp_usercard
 * row for this user and card. It sets the button label and decides which loading screen the
 * default button starts. Both actions use request code 1, and onActivityResult flips isdefault
 * when the returned action is "操作成功".
 */
package com.ixsanor.main.wo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.tools.DatabaseHelper;

/**
 * @Description  删除一张卡
 */
public class DeleteOneShopCard extends Activity {
	/**
	 * DeleteShopCardLoading finishes this screen through this reference after a successful
	 * deletion.
	 */
	public static DeleteOneShopCard instance = null;
	public TextView cardnoView, cardnameView, card_phoneView, cardTypeView;
	public Button  defaultbind;
	private String cardno;
	private String name;
	private String phone;
	private String cardType;
	/**
	 * 0 means not default. It stays 0 when the query returns a null cursor.
	 */
	Integer isdefault = 0;
	public  TextView title;
	Cursor cursor;
	private String username;
	DatabaseHelper helper = new DatabaseHelper(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.delete_onecard);
		instance = this;
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		cardno = intent.getStringExtra("cardno");
		cardType = intent.getStringExtra("cardType");
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		cardnoView = (TextView) findViewById(R.id.cardno);
		cardnameView = (TextView) findViewById(R.id.cardname);
		cardTypeView = (TextView) findViewById(R.id.cardType);
		card_phoneView = (TextView) findViewById(R.id.card_phone);
		defaultbind = (Button) findViewById(R.id.default_bind);

		
		cardnoView.setText(cardno);
		cardnameView.setText(name);
		cardTypeView.setText(cardType);
		card_phoneView.setText(phone);
		
		// 数据查询，这个卡是否是默认的卡不是
		String[] columns = { "isdefault" };
		// Matches the row by username and the bound card number together.
		cursor = helper.query("wp_usercard", columns, "username='" + username + "' and bindcard='" + cardno + "'");
		if (cursor != null) {
			isdefault = cursor.getInt(0);
			cursor.close();
		}
		if(isdefault == 0){
			defaultbind.setText("设为默认");
		}else{
			defaultbind.setText("解除默认");
		}
		
		initView();
	}

    /********************** 设置头标   **************************/
	public void initView(){
		title = (TextView) findViewById(R.id.title_top);
		title.setText("卡信息");
	}

	public void go_back(View v) {
		finish();
	}

	public void btn_delete_bind(View v) {
		Intent intent  = new Intent(this, DeleteShopCardLoading.class);
		// The extra key here is "card", which is the key DeleteShopCardLoading reads, not
		// "cardno".
		intent.putExtra("card", cardno);
		intent.putExtra("username", username);
		startActivityForResult(intent, 1);
	}
	
	public void btn_default_bind(View v) {
		if( isdefault == 0){
			Intent intent  = new Intent(this, DefaultbindLoading.class);
			intent.putExtra("cardno", cardno);
			intent.putExtra("username", username);
			startActivityForResult(intent, 1);
		}else{
			// When the card is already the default, a different loading screen is started with the
			// same extras to unset it.
			Intent intent  = new Intent(this, EditDefaultbindLoading.class);
			intent.putExtra("cardno", cardno);
			intent.putExtra("username", username);
			startActivityForResult(intent, 1);
		}
	}
	
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {

			if (requestCode == 1 && resultCode == RESULT_OK) {
				// After a failed deletion, DeleteShopCardLoading returns its server message as the
				// action. That text is not "操作成功", so isdefault stays unchanged and only the
				// message is shown.
				String result = data.getAction();
				if(result.equals("操作成功")){
					if( isdefault == 0){
						isdefault = 1;
					}else{
						isdefault = 0;
					}
				}
				if(isdefault == 0){
					defaultbind.setText("设为默认");
				}else{
					defaultbind.setText("解除默认");
				}
				Toast.makeText(getApplication(), data.getAction(),Toast.LENGTH_SHORT).show();
			}
		}

}
