/*
 * Asks for the password of an email that is already registered and sends it with the username,
 * openid and opentoken to CheckmailLoading under request code 1. When the success action comes
 * back, it opens MainActivity and finishes itself, BindEmailActivity and the login screen through
 * their static instance fields. The username extra arrives already lowercased from
 * BindEmailActivity.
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

public class CheckmailActivity extends Activity{
	private TextView titleView;
	private String username;
	private String openid;
	private String opentoken;
	private EditText wppwdEdit;
	private String password;
	/**
	 * Set in onCreate and used in onActivityResult to close this screen after a successful check.
	 */
	public static CheckmailActivity instance=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		//隐藏软键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.check_email);
		titleView = (TextView) findViewById(R.id.title_top);
		titleView.setText("绑定邮箱");
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		openid = intent.getStringExtra("openid");
		opentoken=intent.getStringExtra("opentoken");
		wppwdEdit = (EditText)findViewById(R.id.passwd_edit);
		instance=this;
	}
	
	/**
	 * 返回上一界面
	 * @param view
	 */
	public void go_back(View view){
		finish();
	}
	
	/**
	 * 点击事件
	 * @param view
	 */
	public void checkpwd(View view){
		//只有输入密码不为空的时候才进行验证
		if("".equals(wppwdEdit.getText().toString())){
			// Only an empty field is rejected; a password of spaces passes and is sent as typed.
			new AlertDialog.Builder(this)
			.setIcon(this.getResources().getDrawable(R.drawable.login_error_icon))
			.setTitle("校验失败").setMessage("微朋密码不能为空，请输入后再校验！").create().show();
		}else{
			Intent intent = new Intent(CheckmailActivity.this,CheckmailLoading.class); 
			password=wppwdEdit.getText().toString();
			intent.putExtra("username", username);
			intent.putExtra("openid", openid);
			intent.putExtra("opentoken", opentoken);
			intent.putExtra("password", password);
			// Request code 1 is the only code onActivityResult acts on.
			startActivityForResult(intent,1);               
		}
		
	}
	
	/**
	 * onActivityResult() 接收到任务结束回调，对结果data作相应处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(requestCode==1&&resultCode==RESULT_OK){
			// CheckmailLoading sets a result only on success, so this toast shows the success
			// action text; other outcomes end with RESULT_CANCELED and are ignored here.
			Toast.makeText(getApplication(), data.getAction(), Toast.LENGTH_SHORT).show();
			if("登录成功".equals(data.getAction())){
				Intent intent = new Intent(CheckmailActivity.this,MainActivity.class); 
				startActivity(intent);
				//登录成功，关闭所有登录界面
				instance.finish();
				BindEmailActivity.instance.finish();
				Login.instance.finish();
			}
		}
	}

}
