/*
 * Shows a loading layout while a worker thread runs a chain of up to three POST requests, then
 * reports to BindEmailActivity and finishes. Step one binds the email to the openid. On success,
 * step two looks up the account by openid, and step three logs in with the returned credentials. A
 * successful login replaces the local wp_user row. Each outcome is posted through handler as one
 * of the runnableUi fields, and every one of them finishes the activity. errormessage is written
 * by the worker before runnableUi4 is posted and read by that Runnable on the main thread.
 */
package com.ixsanor.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindEmailLoading extends Activity{
	/**
	 * Built at field initialisation with this activity as its context.
	 */
	DatabaseHelper helper=new DatabaseHelper(this);
	Cursor cursor;
	private String username;
	private String openid;
	private String opentoken;
	/**
	 * Created in onCreate on the main thread, so runnables posted from the worker run their toasts
	 * and finish calls there.
	 */
	private Handler handler=null;
	String errormessage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading); 
        Intent intent=getIntent();
        openid=intent.getStringExtra("openid");
        opentoken=intent.getStringExtra("opentoken");
        username=intent.getStringExtra("username");
        handler=new Handler();
        // Work starts 500 ms after onCreate; the blocking POST calls are then moved onto a new
        // Thread.
        new Handler().postDelayed(new Runnable(){
            public void run() {      
            	Map<String, String> params0 = new HashMap<String, String>(); 
    			Map<String, String> params1 = new HashMap<String, String>(); 
    			Map<String, String> params2 = new HashMap<String, String>(); 
    			params0.put("username",username);
            	params0.put("opentoken",opentoken);
            	params0.put("openid",openid);
            	params1.put("openid", openid);
    			final String url0 =Constants.PostBindemailAddress;
    			final String url1 =Constants.PostCheckidAddress;
    			final String url2 = Constants.PostLoginAddress;
    			Runnable downloadRun = new Runnable() {
    				@Override
    				public void run() {
    					// Gives the worker thread a Looper; each run starts a fresh Thread, so
    					// prepare is called once per thread.
    					Looper.prepare();
    					try{
    						String result0=SendPost.sendPostRequest(params0, url0);
    						JSONObject jsonObject0 = new JSONObject(result0);
    						String status0=jsonObject0.get("status").toString();
    						String message=jsonObject0.get("message").toString();
    						// Three outcomes: "success" continues the chain, "error" returns the
    						// checkemail action, and any other status shows the server's message.
    						if(!status0.equals("success")){
    							//只有successs才会有后续步骤
    							if(status0.equals("error")){
    								handler.post(runnableUi0);
    							}else{
    								errormessage=message;
    								handler.post(runnableUi4);
    							}
    						}else{
    							//邮箱绑定成功，再按openid查询账号
    	    	    			String result1=SendPost.sendPostRequest(params1, url1);
    							JSONObject jsonObject1 = new JSONObject(result1);
    							String status1=jsonObject1.get("status").toString();
    							String message1=jsonObject1.get("message").toString();
    							if(status1.equals("success")){
    								// Only the message "login" carries username, password and
    								// opentoken; any other message with a success status goes to
    								// runnableUi2.
    								if(message1.equals("login")){
    			    					String wpusername= jsonObject1.get("username").toString().replace("#", "@");
    			    					String wppassword= jsonObject1.get("password").toString();
    			    					// This local opentoken shadows the field, so the token
    			    					// stored below is the one returned by the lookup, not the
    			    					// one received in the intent.
    			    					String opentoken=jsonObject1.get("opentoken").toString();//登录后动态更新
    									params2.put("username", wpusername.replace("@", "#"));
    									params2.put("password",wppassword);
    									params2.put("devicename","android");
    									params2.put("token","");
    									//发送请求
    									String result2=SendPost.sendPostRequest(params2, url2);
    									JSONObject jsonObject2 = new JSONObject(result2);
    									String status2=jsonObject2.get("status").toString();
    									String message2=jsonObject2.get("message").toString();				
    									//判断是否为"success"
    									if (status2.equals("success")) {//登陆成功	
    										// Clearing the table first leaves at most one wp_user
    										// row, the latest login.
    										String sqldelete="delete from wp_user";
    				            			helper.delete(sqldelete);
    				            			//把登陆成功的账号和秘密存入本地 
    				            			String sql="insert into wp_user (username,password,openid,opentoken) values('"+wpusername.replace("'", "''")+"','"+wppassword.replace("'", "''")+"','"+(openid==null?null:openid.replace("'", "''"))+"','"+opentoken.replace("'", "''")+"')";
    				            			helper.insert(sql);
    				        				//关闭加载界面，返回登录结果
    				            			handler.post(runnableUi);
    									}else{
    										handler.post(runnableUi1);
    									}		
    								}else{
    									handler.post(runnableUi2);
    								}		
    							}else{
    								errormessage=message1;
    								handler.post(runnableUi4);
    							}
    						}
    					}catch (Exception e) {    
    						handler.post(runnableUi3);
    			        }
    				}     
    			}; 
    			new Thread(downloadRun).start();
            }    
        }, 500);
    }
	
    
    /**
     * 用户名或密码错误
     */
	Runnable runnableUi2 = new Runnable(){
		@Override
    	public void run() {
			Toast.makeText(getApplicationContext(), "用户名或密码错误！", Toast.LENGTH_SHORT).show();
			finish();
    		return;
    	}
	};
	
	/**
	 * 登录失败
	 */
	Runnable runnableUi1 = new Runnable(){
		@Override
    	public void run() {
			Toast.makeText(getApplicationContext(), "登录失败！", Toast.LENGTH_SHORT).show();
			finish();
    		return;
    	}
	};
	
	/**
	 * 登录成功
	 */
	Runnable runnableUi = new Runnable(){
		@Override
    	public void run() {
			setResult(RESULT_OK,(new Intent()).setAction("登录成功"));
			finish();
    		return;
    	}
	};
	
	/**
	 * 邮箱已注册，需要校验密码
	 */
	Runnable runnableUi0 = new Runnable(){
		@Override
    	public void run() {
			setResult(RESULT_OK,(new Intent()).setAction("checkemail"));
			finish();
    		return;
    	}
	};
	
	/**
	 * 网络连接失败
	 */
	Runnable runnableUi3 = new Runnable(){
		@Override
    	public void run() {
			Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_SHORT).show();
			finish();
    		return;
    	}
	};
	/**
	 * 显示服务器返回的提示信息
	 */
	Runnable runnableUi4 = new Runnable(){
		@Override
    	public void run() {
			Toast.makeText(getApplicationContext(), errormessage, Toast.LENGTH_SHORT).show();
			finish();
    		return;
    	}
	};
}
