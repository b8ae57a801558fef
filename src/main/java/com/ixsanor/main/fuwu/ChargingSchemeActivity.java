/*
 * Shows a recharge screen where the user picks one of the scheme labels passed in the Intent, with
 * the card number prefilled. next_btn sends the chosen label, the card number and the token to
 * ZsTypeLoading with request code 1. When that screen returns RESULT_OK, the action string of the
 * returned Intent is shown as a toast.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;

public class ChargingSchemeActivity extends Activity {
	private TextView titleView;
	private Spinner czfanoSp;
	private EditText cardnoEdit;
	
	/**
	 * These display strings are built by ChargingSchemeLoading in the form "DFANAME 编号：DFANO".
	 */
	public String[] dfaname_spinner;
	public String cardno;
	public String czfano;
	public String token;
	
	/**
	 * Points to the most recently created instance, and onCreate reassigns it each time.
	 */
	public static ChargingSchemeActivity instance = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.chargingscheme);//加载布局
		instance = this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 总是隐藏软键盘
		Intent intent = getIntent();//获取用户传过来的 信息
		this.dfaname_spinner = intent.getStringArrayExtra("dfaname_spinner");
		this.cardno = intent.getStringExtra("cardno");
		this.token = intent.getStringExtra("token");
		// This must run before the adapter is attached, because it binds czfanoSp.
		prepareView();
		
		// 数据适配器
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,dfaname_spinner);  
        //设置数据下拉列表模式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        //将适配器添加到下拉列表上  
        czfanoSp.setAdapter(adapter);
		
		cardnoEdit.setText(cardno);
	}

	// 准备界面
	private void prepareView(){
		cardnoEdit = (EditText)findViewById(R.id.cardno);
		czfanoSp = (Spinner)findViewById(R.id.czfano);
		titleView = (TextView)findViewById(R.id.title_top);
		titleView.setText("充值");
	}
	
	public void go_back(View view){
		finish();
	}
	// 下一步
	public void next_btn(View view){
    	// The whole selected label, including its number suffix, is passed on as czfano.
    	czfano = czfanoSp.getSelectedItem().toString();
    	Intent intent1 = new Intent(ChargingSchemeActivity.this,ZsTypeLoading.class);
    	intent1.putExtra("czfano", czfano);
    	intent1.putExtra("cardno", cardno);
    	intent1.putExtra("token", token);
		// Request code 1 is the one onActivityResult checks.
		startActivityForResult(intent1, 1);
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A returned action string carries a message to display. Other request codes and result
		// codes are ignored.
		if(requestCode==1 && resultCode == RESULT_OK){
			Toast.makeText(getApplication(), data.getAction(), Toast.LENGTH_SHORT).show();
		}
	}
}
