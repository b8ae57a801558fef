/*
 * Collects a card number and password for reporting the card lost, checks them locally, and hands
 * them to CardGsLoading for the server call. The card number field starts with the cardno extra.
 * When CardGsLoading returns, its Intent action is shown as a toast. The password field is cleared
 * only when that action is exactly the success text CardGsLoading sets.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.tools.ZgtBase;

public class CardGs extends Activity implements View.OnClickListener{
	private EditText passWrod=null;
	private EditText cardnoEdit=null;
	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gsandjg_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		prepareView();
		Intent intent=getIntent();
		String cardno=intent.getStringExtra("cardno");
		String cardpas=intent.getStringExtra("cardpas");
		cardnoEdit.setText(cardno);
		titleView.setText("挂失");
	}
	
	/**
	 * Validates the trimmed card number first and then the untrimmed password, and shows a dialog
	 * for the first check that fails. Only when both pass does it start CardGsLoading, with
	 * request code 1, which onActivityResult checks.
	 */
	public void gsandjiegua(View v){
		String	password=passWrod.getText().toString();
		if (ZgtBase.checkCardno(cardnoEdit.getText().toString().trim()) == false){
			new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.drawable.login_error_icon)).setTitle("输入错误").setMessage("卡号必须为10或者19位数字！").create().show();
		}else if(ZgtBase.checkCardPwd(password) == false){
			new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.drawable.login_error_icon)).setTitle("输入错误").setMessage("密码必须为6位数字！").create().show();
		}else{
			Intent intent = new Intent(CardGs.this, CardGsLoading.class);
			intent.putExtra("password", password);
			intent.putExtra("cardno", cardnoEdit.getText().toString().trim());
			startActivityForResult(intent, 1);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK){
			Toast.makeText(getApplication(), data.getAction(), Toast.LENGTH_SHORT).show();
			// Must match the success action in CardGsLoading character for character, including
			// the trailing exclamation mark; failure and network messages leave the password in
			// place.
			if (data.getAction().equals("挂失成功!")){
				passWrod.setText("");
			}
		}
	}
	private void prepareView() {
		passWrod=(EditText) findViewById(R.id.cardpawd);
		cardnoEdit=(EditText) findViewById(R.id.cardno);
		titleView= (TextView) findViewById(R.id.title_top);
		// The back arrow is made visible and routed to onClick, which finishes this screen.
		findViewById(R.id.title_back).setVisibility(android.view.View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:{
			finish();
		}
			break;

		default:
			break;
		}
	}

}
