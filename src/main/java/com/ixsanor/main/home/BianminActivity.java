/*
 * Shows a service menu in which each button opens a web page in BMWebActivity, passing the page
 * address and a title; one button opens the blow-detection screen instead. Network state is
 * checked once in onCreate and stored in isconnect. Each web button either launches with request
 * code 1 or shows a toast asking the user to enable the network. Results come back through
 * onActivityResult, which toasts the text carried in the returned Intent's action.
 */
package com.ixsanor.main.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.util.NetUtil;

public class BianminActivity extends Activity {
	public TextView title_top;
	public TextView topText;
	/**
	 * Set only in onCreate, so a connection gained or lost afterwards is not seen until the
	 * activity is created again.
	 */
	public boolean isconnect;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_bianmin);
        title_top = (TextView) findViewById(R.id.title_top);
        title_top.setText("服务");
        isconnect = NetUtil.CheckNetworkState(getApplicationContext());
    }
	/**
	 * Each of these click handlers differs only in the Constants address and the title it passes;
	 * the extras are named url and title.
	 */
	public void tianqi(View view){
		if (isconnect) {
			Intent intent = new Intent(BianminActivity.this,BMWebActivity.class);
			intent.putExtra("url", Constants.TianqiAddress);
			intent.putExtra("title", "天气神");
			startActivityForResult(intent, 1);
		} else
			Toast.makeText(getApplicationContext(), "请打开网络连接后再试", Toast.LENGTH_SHORT).show();
	}
	public void fanyi(View view){
		if (isconnect) {
			Intent intent = new Intent(BianminActivity.this,BMWebActivity.class);
			intent.putExtra("url", Constants.FanyiAddress);
			intent.putExtra("title", "翻译通");
			startActivityForResult(intent, 1);
		} else
			Toast.makeText(getApplicationContext(), "请打开网络连接后再试", Toast.LENGTH_SHORT).show();
		
	}
	public void chepiao(View view){
		if (isconnect) {
			Intent intent = new Intent(BianminActivity.this,BMWebActivity.class);
			intent.putExtra("url", Constants.ChepiaoAddress);
			intent.putExtra("title", "车票搜");
			startActivityForResult(intent, 1);
		} else
			Toast.makeText(getApplicationContext(), "请打开网络连接后再试", Toast.LENGTH_SHORT).show();
	}
	public void gupiao(View view){
		if (isconnect) {
			Intent intent = new Intent(BianminActivity.this,BMWebActivity.class);
			intent.putExtra("url", Constants.GupiaoAddress);
			intent.putExtra("title", "股票通");
			startActivityForResult(intent, 1);
		} else
			Toast.makeText(getApplicationContext(), "请打开网络连接后再试", Toast.LENGTH_SHORT).show();
	}
	public void kuadi(View view){
		if (isconnect) {
			Intent intent = new Intent(BianminActivity.this,BMWebActivity.class);
			intent.putExtra("url", Constants.KuaidiAddress);
			intent.putExtra("title", "快递100");
			startActivityForResult(intent, 1);
		} else
			Toast.makeText(getApplicationContext(), "请打开网络连接后再试", Toast.LENGTH_SHORT).show();
	}
	public void qiye(View view){
		if (isconnect) {
			Intent intent = new Intent(BianminActivity.this,BMWebActivity.class);
			intent.putExtra("url", Constants.QiYeAddress);
			intent.putExtra("title", "企业微站");
			startActivityForResult(intent, 1);
		} else
			Toast.makeText(getApplicationContext(), "请打开网络连接后再试", Toast.LENGTH_SHORT).show();
	}
	public void qiye_zhijia(View view){
		if (isconnect) {
			Intent intent = new Intent(BianminActivity.this,BMWebActivity.class);
			intent.putExtra("url", Constants.QiYeZhijiaAddress);
			intent.putExtra("title", "企业之窗");
			startActivityForResult(intent, 1);
		} else
			Toast.makeText(getApplicationContext(), "请打开网络连接后再试", Toast.LENGTH_SHORT).show();
	}
	public void cuxiao(View view){
		if (isconnect) {
			Intent intent = new Intent(BianminActivity.this,BMWebActivity.class);
			intent.putExtra("url", Constants.CuXiaoAddress);
			intent.putExtra("title", "促销广场");
			startActivityForResult(intent, 1);
		} else
			Toast.makeText(getApplicationContext(), "请打开网络连接后再试", Toast.LENGTH_SHORT).show();
	}
	public void huiyuan(View view){
		if (isconnect) {
			Intent intent = new Intent(BianminActivity.this,BMWebActivity.class);
			intent.putExtra("url", Constants.HuiYuanAddress);
			intent.putExtra("title", "会员之家");
			startActivityForResult(intent, 1);
		} else
			Toast.makeText(getApplicationContext(), "请打开网络连接后再试", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Opens the blow screen with no network check and without a request code, so closing it
	 * produces no toast here.
	 */
	public void chuiyichui(View view){
		startActivity(new Intent(BianminActivity.this,BlowActivity.class));
	}
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is shown, and the action string of the returned
		// Intent is used as the message.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Toast.makeText(getApplication(), data.getAction(), Toast.LENGTH_SHORT).show();
		}
		
	}
	public void go_back(View view) {
		finish();
    }
}
