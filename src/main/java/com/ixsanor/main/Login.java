/*
 * Signs a user in either with an email and password, handed to LoadingActivity, or through the
 * Tencent or Weibo SDK, whose openid and token go on to a loading screen. onActivityResult passes
 * every result to both SDKs, because their listeners only fire through it. ExecuteMethord checks
 * an openid against the server on a worker thread, logs in with the returned account, keeps it as
 * the only row of wp_user and opens the screen chosen by BaoYuanApp.whereClick. Its failures are
 * posted back through handler to runnables that toast, finish and stop the shared progress dialog.
 * Static fields carry the signed-in state beyond this screen.
 */
package com.ixsanor.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.BaoYuanApp;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.tools.SendPost;
import com.ixsanor.main.tools.ZgtBase;
import com.ixsanor.main.wo.WoActivity;
import com.tencent.sample.AppConstants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity{
	SharedPreferences sp;
	

	/**
	 * Set to the newest Login in onCreate; being public and static, it is reachable without an
	 * Activity reference.
	 */
	public static Login instance = null;
	private EditText mUser;
	private EditText mPassword;
	/**
	 * Built at field initialisation with this as its Context, before onCreate runs.
	 */
	DatabaseHelper helper = new DatabaseHelper(this);
	/**
	 * Overwritten by the typed input, by refilled intent extras and by the server reply in
	 * ExecuteMethord.
	 */
	public static String username = null;
	private String password;
	/**
	 * Takes the Tencent openid or the Weibo uid, whichever login completed last.
	 */
	public static String uid=null;

	// 新浪微博
	private Weibo mWeibo;
	/**
	 * Stays null until login_xinlang runs; onActivityResult checks it before forwarding a result.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * Loaded from AccessTokenKeeper in onCreate and replaced after each Weibo authorisation.
	 */
	public static Oauth2AccessToken accessToken; 

	private TextView titleView;
	/**
	 * Set true once the openid check reports success; nothing here sets it back to false.
	 */
	public static Boolean CheckUser=false;

	// QQ
	private String openid;
	private String opentoken;
	/**
	 * onActivityResult returns early while this is null.
	 */
	public static Tencent mTencent;
	private int mNeedInputParams = 1;
	private Handler mHandler;
	private String TAG = "SDKSample";
	private static final String SCOPE = "get_user_info,get_simple_userinfo,"
			+ "get_user_profile,get_app_friends,upload_photo,add_share,add_topic,"
			+ "list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,"
			+ "get_intimate_friends_weibo,match_nick_tips_weibo";

	private static final String SERVER_PREFS = "ServerPrefs";
	private static final String SERVER_TYPE = "ServerType";

	private static final int REQUEST_SET_AVATAR = 2;
	private String statusText;
	private String messageText;
	/**
	 * Shared by every ExecuteMethord call; each call overwrites the same key, so stale entries do
	 * not pile up.
	 */
	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, String> loginParams = new HashMap<String, String>();
	private Handler handler = null;
	private static final int REQUEST_UPLOAD_PIC = 1000;
	final String checkIdUrl = Constants.PostCheckidAddress;
	final String loginUrl = Constants.PostLoginAddress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		  // Must come before setContentView, or the platform rejects the feature request.
		  requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
		  setContentView(R.layout.login);
		  
		  TextView title = (TextView) findViewById(R.id.title_top);
			title.setText("登录");
		
		instance =this;
		// 用户名，密码输入框
		mUser = (EditText) findViewById(R.id.editText_name);
		mPassword = (EditText) findViewById(R.id.editText_pwd);
		// QQ

		final Context ctxContext = getApplicationContext();

		// Built with the application context rather than the Activity.
		mTencent = Tencent.createInstance(AppConstants.APP_ID,ctxContext);

		mHandler = new Handler();

		// 新浪微博
		//传入App key、授权回调地址和授权需要的scope，初始化weibo类的单例实例。
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.app-redirect.example/","email,direct_messages_read,direct_messages_write,"+ 
				"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"+ 
				"follow_app_official_microblog"); 
		//读取已保存的微博授权信息
		accessToken = AccessTokenKeeper.readAccessToken(Login.this);
		Intent intent= this.getIntent();
		// The str2 extra is the signal: when it is present, the username and password extras are
		// refilled into the fields and str2 is toasted.
		String message = intent.getStringExtra("str2");
		//始终隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		//若带有提示信息，则回填账号密码并提示

		if(message!=null){


			username = intent.getStringExtra("username");
			password = intent.getStringExtra("password");
			mUser.setText(username);
			mPassword.setText(password);

			Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
		}  

		sp = getSharedPreferences("usernameFile", MODE_PRIVATE);

	}

	// 转义SQL字符串中的单引号
	private static String sqlEscape(String value) {
		// Doubles each single quote so the value can sit inside a single-quoted SQL literal, e.g.
		// O'Neil becomes O''Neil; null is returned as null, and string concatenation then writes
		// it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * login 登陆逻辑函数
	 * 
	 */
	public void  login_mainweixin(View v){
		username = mUser.getText().toString();
		password = mPassword.getText().toString();
		
		// Only the empty string is rejected, so input made of spaces passes this check.
		if(!"".equals(username)&&!"".equals(password)){
			// Only input that ZgtBase.checkEmail accepts goes on to LoadingActivity; the rest gets
			// the email-format dialog.
			if(ZgtBase.checkEmail(username)){
				//由LoadingActivity登录并同步会员卡，失败信息经onActivityResult提示
				Intent intent = new Intent(Login.this, LoadingActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				// Request code 1 is the one onActivityResult matches to show LoadingActivity's
				// reply.
				startActivityForResult(intent, 1);

			}else {
				new AlertDialog.Builder(this)
				.setIcon(getResources().getDrawable(R.drawable.login_error_icon))
				.setTitle("登录错误")
				.setMessage("请输入正确的邮箱格式").create().show(); 
			}

		}else {
			new AlertDialog.Builder(this)
			.setIcon(getResources().getDrawable(R.drawable.login_error_icon))
			.setTitle("登录错误")
			.setMessage("微朋帐号或者密码不能为空，\n请输入后再登录！").create().show(); 
		}



	}

	// 接受返回信息
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The returned Intent's action string is shown as the message, so data must not be
			// null on RESULT_OK.
			Toast.makeText(getApplication(), data.getAction(), Toast.LENGTH_SHORT)
			.show();
		}

		// Returning here also skips the Weibo SSO forwarding below.
		if (null == mTencent)
			return;

		// The Tencent SDK only reports its login result to the listener once the result is passed
		// in here.
		mTencent.onActivityResult(requestCode, resultCode, data);

		if (mSsoHandler != null)
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);

	}
	public void go_back(View v) {// 返回按钮
		Login.this.finish();
	}

	public void forget_passwd(View v) {// 忘记密码
		Intent intent = new Intent(Login.this, ForgetActivity.class);
		startActivity(intent);
	}

	public void register_btn(View v) {// 免费注册
		Intent intent = new Intent(Login.this, RegisterActivity.class);
		startActivity(intent);
	}
	public void login_qq(View view){
		onClickLogin();

	}

	private void onClickLogin() {
		// Reads openid and copies it to the static uid; QQloginLoading starts only for a non-empty
		// openid, and a missing key is printed as a JSONException with nothing launched.
		IUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				try{
					openid=values.get("openid").toString();
					uid=openid;
					if(!openid.equals("")){
						opentoken=values.get("access_token").toString();
						startActivity(new Intent(Login.this, QQloginLoading.class).putExtra("openid", openid).putExtra("opentoken", opentoken));
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		};
		// Asks for the all scope.
		mTencent.login(this,"all", listener);
	}
	public void login_xinlang(View view){
		onCheckSso();

	}
	private void onCheckSso() {

		//使用SSO方式进行微博授权
		mSsoHandler = new SsoHandler(Login.this, mWeibo);; 
		// The SSO result comes back through onActivityResult, which forwards it to this handler.
		mSsoHandler.authorize(new AuthDialogListener(), null); 
	}

	public void ExecuteMethord() 
	{
		// Created on the calling thread, so the posted runnables run on that thread's Looper,
		// which is the UI thread when called from it.
		handler = new Handler();
		new Thread(new Runnable() 
		{
			@Override 
			public void run() 
			{
				// Each call starts a fresh thread, so prepare runs once per thread and does not
				// throw.
				Looper.prepare();
				try { 
					params.put("openid", openid);
					// The reply must carry status and message; a missing key or failed request
					// lands in the catch and shows the network error.
					String result = SendPost.sendPostRequest(params,checkIdUrl);
					JSONObject jsonObject = new JSONObject(result);        	                	                	
					statusText = jsonObject.get("status").toString();
					messageText = jsonObject.get("message").toString();      

					//如果服务器验证通过
					if(statusText.equals("success"))
					{
						CheckUser=true;

						// login means the openid is already tied to an account and firstlogin
						// leads to binding an email; any other message on success posts nothing.
						if(messageText.equals("login"))
						{
							username = jsonObject.get("username").toString();
							username=  username.replace("#", "@");
							password = jsonObject.get("password").toString();
							// A local that hides the field, so the stored row keeps the token from
							// this reply.
							String opentoken = jsonObject.get("opentoken").toString();

							loginParams.put("username", username.replace("@", "#"));
							loginParams.put("password", password);
							loginParams.put("devicename", "android");
							loginParams.put("token", "");
							String loginresult = SendPost.sendPostRequest(loginParams,loginUrl);
							JSONObject loginjsonObject = new JSONObject(loginresult);        	                	                	
							String loginstatusText = loginjsonObject.get("status").toString();
							String loginmessageText = loginjsonObject.get("message").toString();     
							//如果服务器验证通过
							if(loginstatusText.equals("success")){
								//将登陆状态保存到数据库
								String sqldelete = "delete from wp_user";
								helper.delete(sqldelete);
								String sql = "insert into wp_user (username,password,openid,opentoken) values('"+sqlEscape(username)+"','"+sqlEscape(password)+"','"+sqlEscape(openid)+"','"+sqlEscape(opentoken)+"')";
								helper.insert(sql);
								Intent intent=null;
								// whereClick 1 is set by MainActivity.myfriend and returns there;
								// 2 opens WoActivity.
								if(BaoYuanApp.whereClick==1){
									
									 intent = new Intent(Login.this,MainActivity.class);
									
									}else if(BaoYuanApp.whereClick==2){
									
									 intent = new Intent(Login.this,WoActivity.class);
									}
								
								
								// Runs on the worker thread, and the activity finishes right after
								// starting the next screen.
								startActivity(intent);  
								BaoYuanApp.baoyuanApp.stopProgressDialog();
								finish();
							}else {
								handler.post(loginFailedRunnable);
							}
						}else if(messageText.equals("firstlogin"))
						{
							handler.post(bindEmailRunnable);
						}	
					} 
					else {
						handler.post(serverMessageRunnable);
					}
				} 
				catch (Exception e) {
					handler.post(networkErrorRunnable);
				}
			}
		}).start(); 
	}

	/**
	 * 第三方登录结果处理
	 */
	Runnable loginFailedRunnable = new Runnable(){
		@Override
		public void run() {
			// Like the other result runnables, toasts, closes this screen and stops the app-wide
			// progress dialog.
			Toast.makeText(getApplicationContext(),"用户名或密码错误！",Toast.LENGTH_SHORT).show();
			//关闭登录activity
			finish();
			BaoYuanApp.baoyuanApp.stopProgressDialog();
		}

	};
	Runnable bindEmailRunnable = new Runnable(){
		@Override
		public void run() {
			Toast.makeText(getApplicationContext(),"请输入绑定邮箱",Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Login.this, BindEmailActivity.class);
			// Sends the openid and opentoken fields, filled by whichever SDK login ran.
			intent.putExtra("openid", openid);
			intent.putExtra("opentoken", opentoken);
			startActivity(intent);
			//关闭登录activity
			finish();
			BaoYuanApp.baoyuanApp.stopProgressDialog();
		}

	};
	Runnable networkErrorRunnable = new Runnable(){
		@Override
		public void run() {
			Toast.makeText(getApplicationContext(),"网络连接失败！",Toast.LENGTH_SHORT).show();
			//关闭登录activity
			finish();
			BaoYuanApp.baoyuanApp.stopProgressDialog();
		}

	};
	Runnable serverMessageRunnable = new Runnable(){
		@Override
		public void run() {
			// Shows the message text that the worker thread read from the server.
			Toast.makeText(getApplicationContext(),messageText,Toast.LENGTH_SHORT).show();
			//关闭登录activity
			finish();
			BaoYuanApp.baoyuanApp.stopProgressDialog();
		}

	};



	/**
	 * Receives the Weibo SSO outcome; failure, cancel and exception each only show a toast.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			uid = values.getString("uid");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in); 
			
            // Only a valid session is saved and continued; otherwise nothing happens.
            if (accessToken.isSessionValid())
            { 
                    //保存认证信息到SharedPreferences
                    AccessTokenKeeper.keepAccessToken(Login.this, accessToken);
                    // The Weibo uid serves as the openid, so WBloginLoading gets the same extra
                    // names as the QQ flow.
                    openid=uid;
                    opentoken=token;
                    startActivity(new Intent(Login.this, WBloginLoading.class).putExtra("openid", openid).putExtra("opentoken", opentoken));
            }

		}

		@Override
		public void onError(WeiboDialogError e) {

			Toast.makeText(getApplicationContext(), "微博登录失败", Toast.LENGTH_LONG).show();

		}

		@Override
		public void onCancel() {

			Toast.makeText(getApplicationContext(), "取消微博登录", Toast.LENGTH_LONG).show();

		}

		@Override
		public void onWeiboException(WeiboException e) {

			Toast.makeText(getApplicationContext(), "微博登录异常", Toast.LENGTH_LONG).show();

		}

	}
	/**
	 * onComplete hands the response to doComplete, a no-op unless overridden, as onClickLogin
	 * does.
	 */
	private class BaseUiListener implements IUiListener {

		public void onComplete(JSONObject response) {
			doComplete(response);
		}
		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(getApplicationContext(), "QQ登录异常", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "取消QQ登录", Toast.LENGTH_SHORT).show();

		}
	}

}
