/*
 * Collects an email address, checks its format, and passes it with the openid and opentoken extras
 * to BindEmailLoading under request code 1. The result action returned from that screen picks the
 * next step. "checkemail" opens CheckmailActivity so the user can verify the password. The success
 * action opens MainActivity and closes the login screen and this one. The static instance lets
 * CheckmailActivity close this screen later, so onCreate must set it.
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

public class BindEmailActivity extends Activity{
	private TextView titleView;
	public String openid;
	public String opentoken;
	public String username;
	public EditText usernameEdit;
	/**
	 * Holds the latest created screen; CheckmailActivity calls finish on it after a successful
	 * password check.
	 */
	public static BindEmailActivity instance=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		//隐藏软键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.bind_email);
		titleView = (TextView) findViewById(R.id.title_top);
		titleView.setText("绑定邮箱");
		Intent intent = getIntent();
		// openid and opentoken are only forwarded to the next screens, never read here.
		openid = intent.getStringExtra("openid");
		opentoken=intent.getStringExtra("opentoken");
		usernameEdit = (EditText)findViewById(R.id.username);
		instance=this;
	}
	
	/**
	 * 返回上一界面
	 * @param view
	 */
	public void go_back(View view){
		finish();
	}
	
	public void btn_findmail(View view){
		//首先判断邮箱格式
		boolean usernamecheck=ZgtBase.checkEmail(usernameEdit.getText().toString());
		if(!usernamecheck){
			new AlertDialog.Builder(this)
			.setIcon(this.getResources().getDrawable(R.drawable.login_error_icon))
			.setTitle("登录错误").setMessage("请输入正确的邮箱格式").create().show();
		}else{
			Intent intent = new Intent(BindEmailActivity.this,BindEmailLoading.class); 
			username=usernameEdit.getText().toString();
			intent.putExtra("username", username.toLowerCase());
			intent.putExtra("openid", openid);
			intent.putExtra("opentoken", opentoken);

			// Request code 1 is the only code onActivityResult acts on.
			startActivityForResult(intent,1);               
		}
		
	}
	
	/**
	 * onActivityResult() 接收到任务结束回调，对结果data作相应处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//只有得到邮箱校验结果时，checkmail有效，登录成功退出
		if(requestCode==1&&resultCode==RESULT_OK){
			// BindEmailLoading sets "checkemail" when the bind request answers status "error"; the
			// address is read again from the edit box and lowercased the same way as in
			// btn_findmail.
			if(data.getAction().equals("checkemail")){
				Toast.makeText(getApplicationContext(), "邮箱已注册,请输入微朋密码进行绑定校验", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(BindEmailActivity.this,CheckmailActivity.class); 
				username=usernameEdit.getText().toString();
				intent.putExtra("username", username.toLowerCase());
				intent.putExtra("openid", openid);
				intent.putExtra("opentoken", opentoken);
				startActivity(intent);
			}else if("登录成功".equals(data.getAction())){
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(BindEmailActivity.this, MainActivity.class);
				startActivity(intent);
				//登录成功，关闭绑定界面
				Login.instance.finish();
				finish();
			}
		}
	}
}
