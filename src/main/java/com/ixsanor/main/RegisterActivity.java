/*
 * Collects an email and a password typed twice, validates them, and hands the lowercased email and
 * the password to RegisterLoadingActivity with request code 1. The loading screen reports back
 * through the result Intent's action string, which is shown as a toast; only the exact success
 * text closes this screen. An optional "str2" extra is shown as a toast when the screen opens, and
 * the instance is kept in a static field.
 */
package com.ixsanor.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.tools.ZgtBase;

public class RegisterActivity extends Activity {
	/**
	 * Set in onCreate so other screens can reach the running instance; it stays null until then.
	 */
	public static RegisterActivity instance = null;

	private EditText mUserName;
	private EditText mPassword;
	private EditText mrPassword;
	private TextView titleView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		instance = this;

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		mUserName = (EditText) findViewById(R.id.register_user_edit);
		mPassword = (EditText) findViewById(R.id.register_passwd_edit);
		mrPassword = (EditText) findViewById(R.id.register_rpasswd_edit);

		titleView = (TextView) this.findViewById(R.id.title_top);
		titleView.setText("注册");

		String message = this.getIntent().getStringExtra("str2");
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	public void go_back(View v) {
		finish();
	}

	public void register_user(View v) {
		// The checks run in order, each with its own error dialog: any empty field, then
		// mismatched passwords, then email format.
		if ("".equals(mUserName.getText().toString()) || "".equals(mPassword.getText().toString()) || "".equals(mrPassword.getText().toString())) {
			new AlertDialog.Builder(this).setIcon(this.getResources().getDrawable(R.drawable.login_error_icon)).setTitle("注册错误").setMessage("信息不能为空！").create().show();
		} else if (!mPassword.getText().toString().equals(mrPassword.getText().toString())) {
			new AlertDialog.Builder(this).setIcon(this.getResources().getDrawable(R.drawable.login_error_icon)).setTitle("注册错误").setMessage("两次密码输入不一致！").create().show();
		} else if (ZgtBase.checkEmail(mUserName.getText().toString()) == false) {
			new AlertDialog.Builder(this).setIcon(this.getResources().getDrawable(R.drawable.login_error_icon)).setTitle("注册错误").setMessage("请输入正确的邮箱格式").create().show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("username", mUserName.getText().toString().toLowerCase());
			intent.putExtra("password", mPassword.getText().toString());
			intent.setClass(RegisterActivity.this, RegisterLoadingActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The action string carries message text rather than an Intent action; any other text,
			// such as a server error, leaves this screen open for another try.
			Toast.makeText(getApplication(),data.getAction(), Toast.LENGTH_SHORT).show();
			if("注册成功".equals(data.getAction())){
				finish();
			}
		}
	}
}
