/*
 * Lets the user ask for a password reset by e-mail. The address is checked, lowercased and passed
 * to ForgetLoading, and the reply text comes back as the result intent's action, where it is shown
 * as a toast.
 */
package com.ixsanor.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.tools.ZgtBase;

public class ForgetActivity extends Activity {
	private TextView titleView ;
	public String username;
	public EditText usernameEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.forget_password);
		
		usernameEdit = (EditText) findViewById(R.id.username);
		
		titleView = (TextView) this.findViewById(R.id.title_top);
		titleView.setText("找回密码");
	}

	public void go_back(View view) {
		finish();
	}

	public void btn_findmail(View view) {
		// ZgtBase.checkEmail decides whether the address is valid. A rejected address only shows
		// an error dialog, and nothing is sent.
		if (!ZgtBase.checkEmail(usernameEdit.getText().toString())) {
			Dialog dialog = new AlertDialog.Builder(ForgetActivity.this)
					.setIcon(getResources().getDrawable(R.drawable.login_error_icon))
					.setTitle("输入错误").setMessage("请输入正确的邮箱格式").create();
			dialog.show();
		}else {
			Intent intent = new Intent(ForgetActivity.this, ForgetLoading.class);
			username = usernameEdit.getText().toString();
			intent.putExtra("username",username.toLowerCase());
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
	   protected void onActivityResult(final int requestCode, 
	                         final int resultCode, 
	                         final Intent data)
	   {
	      // ForgetLoading sets RESULT_OK for every reply it sends (success, server error or
	      // network failure), so each reply's text is shown here.
	      if(requestCode==1){
	         if(resultCode==RESULT_OK){

	            Toast toast =  Toast.makeText(getApplication(),
	               data.getAction(), Toast.LENGTH_SHORT);
	            //显示。   
	            toast.show();
	         }
	      }
	   }
}
