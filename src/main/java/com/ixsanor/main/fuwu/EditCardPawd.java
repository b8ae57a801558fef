/*
 * Lets the user change the default card's password. Submitting checks the three entries in order
 * and shows a dialog for the first problem found. If all checks pass, UpdatePawd encodes the old
 * and new passwords, signs them and posts the request on a worker thread. The worker turns the
 * resultCode into a message for handler, which shows the outcome on the main thread.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.shangpin.sign.UpdatePwdSign;
import com.ixsanor.main.tools.Base64Utils;
import com.ixsanor.main.tools.ZgtBase;
import com.ixsanor.main.util.Http_Post;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCardPawd extends Activity implements View.OnClickListener {
	private EditText oldPass;
	private EditText newPass;
	private EditText rnewPass;
	private EditText cardnoEdit;
	private TextView titleView;
	String oldpass, newpass, rnewpass;
	String url, url1;
	StringBuilder sign;
	/**
	 * Kept as a field and reused, so each submit overwrites the same three keys.
	 */
	Map<String, Object> params0=new HashMap<String, Object>();
	
	@Override       
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_cardpawd);
		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		prepareView();
		getIntent();
		titleView = (TextView) findViewById(R.id.title_top);
		titleView.setText("修改卡密码");
	}
	//界面布局
    private void prepareView() {
    	findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		oldPass=(EditText) findViewById(R.id.oldpasswd_edit);
		newPass=(EditText) findViewById(R.id.newpasswd_edit);
		rnewPass=(EditText) findViewById(R.id.rnewpasswd_edit);
		cardnoEdit = (EditText) findViewById(R.id.cardno);
		findViewById(R.id.submitBtn).setOnClickListener(this);
	 };
	
	@Override                     
	public void onClick(View v) {
		if(v.getId() == R.id.title_back){
			finish();
    	}
		
    	// Checks run in this order and only the first failing one shows a dialog; UpdatePawd is
    	// reached only when all pass.
    	if(v.getId() == R.id.submitBtn){
			oldpass=oldPass.getText().toString();
			newpass=newPass.getText().toString();
			rnewpass=rnewPass.getText().toString();
			if (oldpass.equals("")||oldpass==null)
			{
				new AlertDialog.Builder(this).setIcon(
						getResources().getDrawable(R.drawable.login_error_icon)).setTitle("旧密码不能为空").setMessage(
								"请输入旧密码！").create().show();
			}
			else if (newpass.equals("")||newpass==null)
			{
				new AlertDialog.Builder(this).setIcon(
				getResources().getDrawable(R.drawable.login_error_icon)).setTitle("新密码不能为空").setMessage(
						"请输入新密码！").create().show();
			}
			else if (rnewpass.equals("")||rnewpass==null)
			{
				new AlertDialog.Builder(this).setIcon(
				getResources().getDrawable(R.drawable.login_error_icon)).setTitle("确认新密码不能为空").setMessage(
						"请确认新密码！").create().show();
			}
			else if(!ZgtBase.checkCardPwd(oldpass) || !ZgtBase.checkCardPwd(newpass) || !ZgtBase.checkCardPwd(rnewpass)){
				new AlertDialog.Builder(this).setIcon(
					getResources().getDrawable(R.drawable.login_error_icon)).setTitle("输入错误").setMessage(
							"密码必须为6位数字！").create().show();
			}
			else if(newpass.equals(rnewpass)!=true){
				new AlertDialog.Builder(this).setIcon(
					getResources().getDrawable(R.drawable.login_error_icon)).setTitle("输入错误").setMessage(
							"两次输入的密码不一致！").create().show();
			}else if(newpass.equals(oldpass)){
				new AlertDialog.Builder(this).setIcon(
					getResources().getDrawable(R.drawable.login_error_icon)).setTitle("修改错误").setMessage(
							"原密码和新密码不能一样！").create().show();
			}else{
			UpdatePawd();
			}
		}
	}
    public void UpdatePawd() {
    	params0.put("cardNo", WeiPuLoginActivity.defcard);
    	// Overwrites the plain fields with their encoded form; onClick reads them again from the
    	// EditTexts, so a later submit starts from the typed text.
    	oldpass= Base64Utils.encodeBytes(oldpass.getBytes());
		params0.put("oldPwd", oldpass);
		newpass=Base64Utils.encodeBytes(newpass.getBytes());
		params0.put("newPwd", newpass);
		  
		sign =  UpdatePwdSign.parameters(params0);
		// Fixed shopNo and workNo, API version 2.0; the card is WeiPuLoginActivity.defcard, not
		// the card number field on screen.
		url1 = Constants.WopAddress + "?appKey=APP_KEY&method=wop.wscard.passwd.change&v=2.0&format=json&locale=zh_CN&timestamp=" 
							+ UpdatePwdSign.timestamp+"&shopNo=1000&workNo=1005" + "&client=Android";
					
				url = url1+ "&cardNo=" + WeiPuLoginActivity.defcard +
					"&oldPwd=" + oldpass + 
					"&newPwd=" + newpass + 
					"&uniqueCode="+Constants.uniqueCode+
					"&sign="+ sign;
		new Thread (new Runnable() { 
			
			public void run() {
	    		   // Runs off the main thread so the network call does not block the UI.
	    		   String netResult = Http_Post.executeHttpPost(url);
	    		   JSONObject jsonObject;
	    		   try {
		 				jsonObject = new JSONObject(netResult);
		 				int result = jsonObject.getInt("resultCode"); 
		 				// Code 0 means changed, 29 means wrong old password, and every other code
		 				// is a general failure.
		 				if(result==0){
		    				handler.sendEmptyMessage(0);//修改成功
		    			}else if(result==29){
							handler.sendEmptyMessage(1);//原密码错误
		    			}else{
		    				handler.sendEmptyMessage(2);//修改失败
		    			}
		 				
					} catch (JSONException e) {
						// A parse failure is only logged; no message is sent, so the screen shows
						// no outcome.
						e.printStackTrace();
				}			
			}    
    	}).start(); 
    };

    /**
     * Built on the main thread, so handleMessage can touch views and finish the activity.
     */
    Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			case 0:
				Toast.makeText(EditCardPawd.this, "修改卡密码成功!", 2000).show();
    			EditCardPawd.this.finish();
				break;
			case 1:
				Toast.makeText(EditCardPawd.this, "原密码错误!", 2000).show();
				// Only the old password is cleared here, leaving the new entries for a retry.
				oldPass.setText("");
				break;
			case 2:
	    		Toast.makeText(EditCardPawd.this, "修改卡密码失败!", 2000).show();
	    		oldPass.setText("");
	    		newPass.setText("");
	    		rnewPass.setText("");
				break;
		
			}
		}
};
}
