/*
 * Hosts five activities as tabs of one TabHost and switches them from a radio group whose button
 * ids map to tab tags. The TabHost and two radio buttons are public static, so setCurrentTabByTag
 * can change tabs from elsewhere once onCreate has run. myfriend sets BaoYuanApp.whereClick to 1
 * before opening Login, which makes a successful server login return to MainActivity. Pressing
 * back asks for confirmation and only the positive button finishes.
 */
package com.ixsanor.main;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.ixsanor.main.fuwu.FuwuActivity;
import com.ixsanor.main.home.BianminActivity;
import com.ixsanor.main.tools.BaoYuanApp;
import com.ixsanor.main.wanggou.Fenlei1Activity;
import com.ixsanor.main.wanggou.Shopping_Cart_activity;
import com.ixsanor.main.wanggou.WangGouIndexActivity;

public  class MainActivity extends TabActivity implements View.OnClickListener {
	// 首页
	public static final String TAB_MAIN = "MAIN_ACTIVITY";
	public static final String TAB_FENLEI= "FENLEI_ACTIVITY";
	public static final String TAB_FUWU = "FUWU_ACTIVITY";
	public static final String TAB_CART = "CART_ACTIVITY";
	public static final String TAB_PERSONAL = "PERSONAL_ACTIVITY";
	private RadioGroup mTabButtonGroup;
	public static RadioButton home_tab_main;
	public static RadioButton home_tab_cart;
	public static TabHost mTabHost;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
		setContentView(R.layout.activity_main);
		// A private no-argument overload that caches the radio group and the two static buttons.
		findViewById();
		initView();
	}

	private void findViewById() {
		mTabButtonGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
		home_tab_main = (RadioButton) findViewById(R.id.home_tab_main);
		home_tab_cart = (RadioButton) findViewById(R.id.home_tab_cart);
	}

	private void initView() {
		// getTabHost needs the layout to contain the platform's tabhost id.
		mTabHost = getTabHost();
		Intent i_main = new Intent(this, WangGouIndexActivity.class);
		Intent i_fenlei = new Intent(this, Fenlei1Activity.class);
		Intent i_cart = new Intent(this, Shopping_Cart_activity.class);
		Intent i_bianmin = new Intent(this, BianminActivity.class);
		Intent i_personal = new Intent(this, FuwuActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MAIN).setIndicator(TAB_MAIN).setContent(i_main));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_FENLEI).setIndicator(TAB_FENLEI).setContent(i_fenlei));
		// The TAB_FUWU tag hosts BianminActivity, while TAB_PERSONAL hosts FuwuActivity.
		mTabHost.addTab(mTabHost.newTabSpec(TAB_FUWU).setIndicator(TAB_FUWU).setContent(i_bianmin));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_CART).setIndicator(TAB_CART).setContent(i_cart));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_PERSONAL).setIndicator(TAB_PERSONAL).setContent(i_personal));
		mTabHost.setCurrentTabByTag(TAB_MAIN);
		mTabButtonGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Radio ids not listed leave the current tab unchanged.
				switch (checkedId) {
				case R.id.home_tab_main:
					mTabHost.setCurrentTabByTag(TAB_MAIN);
					break;
				case R.id.home_tab_fenlei:
					mTabHost.setCurrentTabByTag(TAB_FENLEI);
					break;
				case R.id.home_tab_cart:
					mTabHost.setCurrentTabByTag(TAB_CART);
					break;
				case R.id.home_tab_fuwu:
					mTabHost.setCurrentTabByTag(TAB_FUWU);
					break;
				case R.id.home_tab_personal:
					mTabHost.setCurrentTabByTag(TAB_PERSONAL);
					break;
				}
			}
		});
	}
	/**
	 * Builds a tab spec with a label and icon read from resources.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * Throws NullPointerException if called before any MainActivity has run initView.
	 */
	public static void setCurrentTabByTag(String tag){
		mTabHost.setCurrentTabByTag(tag);
	}

	public void myfriend(View v) {
		BaoYuanApp.whereClick = 1;
		startActivity(new Intent(this, Login.class));
	}

	@Override
	public void onClick(View v) {
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down back event is intercepted; returning false stops it from reaching the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 拦截返回键，弹出退出确认
			dialog();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.info);
		builder.setMessage("您确定退出锦悦城吗？").setTitle("提示")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		})
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				MainActivity.this.finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

    public void downloadCanceled() {
		
	}
}
