/*
 * Screen that shows a loading layout while it changes a card password handed to it through the
 * intent extras oldpass, newpass and cardno. After 500 ms it builds the same signed request as
 * EditCardPawd. A worker thread sends it and returns the outcome to the caller in the result
 * Intent's action string, then finishes.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.shangpin.sign.UpdatePwdSign;
import com.ixsanor.main.tools.Base64Utils;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.util.Http_Post;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditCardPawdLoading extends Activity {
    private String oldpass;
    private String newpass;
    private String cardno;
    private String token;
    DatabaseHelper helper = new DatabaseHelper(this);
	Cursor cursor;
	String url,url1;
	public String bindcard;
	public String username;
	StringBuilder sign;

    @Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		Intent intent = getIntent();
        oldpass =  intent.getStringExtra("oldpass");
        newpass =  intent.getStringExtra("newpass");
      	cardno =  intent.getStringExtra("cardno");
      	/////////////loading//////////////
		new Handler().postDelayed(new Runnable(){  
			public void run() {  
			    Map<String, Object> params0 = new HashMap<String, Object>();
		    	params0.put("cardNo", cardno);
		    	// Assumes the oldpass and newpass extras are present; a missing one throws here on
		    	// the main thread.
		    	oldpass= Base64Utils.encodeBytes(oldpass.getBytes());
				params0.put("oldPwd", oldpass);
				newpass=Base64Utils.encodeBytes(newpass.getBytes());
				params0.put("newPwd", newpass);
				  
				sign =  UpdatePwdSign.parameters(params0);
				url1 = Constants.WopAddress + "?appKey=APP_KEY&method=wop.wscard.passwd.change&v=2.0&format=json&locale=zh_CN&timestamp=" 
								+ UpdatePwdSign.timestamp+"&shopNo=1000&workNo=1005" + "&client=Android";
							
						url = url1+ "&cardNo=" + cardno +
							"&oldPwd=" + oldpass + 
							"&newPwd=" + newpass + 
							"&uniqueCode="+Constants.uniqueCode+
							"&sign="+ sign;
							
				    	Runnable downloadRun = new Runnable(){
							public void run() {
								Looper.prepare();
								    
								String netResult=Http_Post.executeHttpPost(url);
								try{
									JSONObject jsonObject=new JSONObject(netResult);
									int result = jsonObject.getInt("resultCode");
									// The result code is always RESULT_OK, and the outcome travels
									// as the action text: 0 means success, 29 means wrong old
									// password, anything else means failure.
									setResult(RESULT_OK,new Intent().setAction(result==0 ? "修改卡密码成功!" : result==29 ? "原密码错误!" : "修改卡密码失败!"));
									finish();
			    			
								} catch (Exception e) {
										// Any exception, including a response that is not JSON, is
										// reported as a network failure.
										setResult(RESULT_OK,new Intent().setAction("网络连接失败"));        
										finish();
						    		}
							}
						};
						new Thread(downloadRun).start();
				}  
			},500); 
	}
	
	/**
	 * Closes the loading screen when the view is clicked; the worker thread started above keeps
	 * running.
	 */
	public void loading_finish(View view)  {
		finish();
	}
}
