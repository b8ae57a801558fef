/*
 * Personal-center screen. On creation it loads the member's user name and default card number on a
 * background thread, and the handler then fills the status labels. Three buttons start signed
 * server calls: issuing, claiming and spending a red-packet card. Each call writes its request
 * into the shared sign, url1 and url fields, runs HttpConnect on a new thread, and reports the
 * outcome to the main-thread handler by message code. Issuing a card takes two dialogs (recipient
 * and amount, then card password) before the request is sent. The unread-message badge comes from
 * a local database count keyed by the user name.
 */
package com.ixsanor.main.wo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.MyActivity;
import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.fuwu.DzqActivity;
import com.ixsanor.main.fuwu.HongBaoYuEActivity;
import com.ixsanor.main.message.MessageActivity;
import com.ixsanor.main.shangpin.sign.LingQuHongBaoSign;
import com.ixsanor.main.shangpin.sign.PaiSongHongBaoSign;
import com.ixsanor.main.shangpin.sign.PersonalMessageSign;
import com.ixsanor.main.shangpin.sign.UseHongBaoSign;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WoActivity extends MyActivity implements View.OnClickListener {
	public TextView title;
	public TextView statusText, countcardText;
	private String username;
	ImageView newshow;
	ImageButton share_btn;
	/**
	 * Local database read by isnewMessage and written by getMessage when a pushed message arrives.
	 */
	DatabaseHelper helper = new DatabaseHelper(this);
	Cursor cursor;
	Context context=null;
	 /**
	  * Static reference to the most recently created instance, assigned in onCreate.
	  */
	 public static WoActivity instance = null; 
	int mSingleChoiceID = -1; 
	/**
	 * Request state shared by every network method: each one overwrites sign, url1 and url, then
	 * starts a thread that reads url when it runs.
	 */
	StringBuilder sign;
	String url1 ;
	String url ;
	Map<String, Object> map;

	/** 发放电子卡(红包)及提示dialog */
	Dialog dialog,dialog2,dialog3;
	// 手机号码或者卡号、金额、卡密码
	EditText editText1, editText2, editText;
	/**
	 * Kept from the first issue dialog so the password dialog's listener can still put them into
	 * the request map.
	 */
	String receiverMobile, amount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_activity);
		
		context=getApplicationContext();
		// Views must be bound before prepareView, which sets the visibility of newshow.
		initView();
		InitData();
		// Assigned after the profile request thread has already been started.
		instance = this; 
		
		// Runs right after InitData starts its thread, so the badge query uses whatever username
		// holds at that moment.
		prepareView();
	}
  public void initView(){
	  title=(TextView) findViewById(R.id.title_top);
	  title.setText("个人中心");
	  newshow=(ImageView) findViewById(R.id.new_show);
	  statusText=(TextView) findViewById(R.id.status_text);
	  countcardText=(TextView) findViewById(R.id.countcard_text);
	  findViewById(R.id.FaFangHongBao).setOnClickListener(this);
	  findViewById(R.id.GetHongBao).setOnClickListener(this);
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.HongBaoYuE).setOnClickListener(this);
		findViewById(R.id.HongBaoXiaoFei).setOnClickListener(this);
		findViewById(R.id.UseHongBao).setOnClickListener(this);
  }
  /**
   * Signs with the logged-in member id and requests member detail. On success it stores userName
   * here and the card number in WeiPuLoginActivity.defcard.
   */
  public void InitData(){
		sign = PersonalMessageSign.parameters(WeiPuLoginActivity.USERID);
		url1=Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.user.member.detail.get&v=1.0&format=json&locale=zh_CN&timestamp="+PersonalMessageSign.timestamp+"&client=Android";
		url=url1+"&memberId="+WeiPuLoginActivity.USERID+"&sign="+sign;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String netResult = HttpConnect.getStringFromUrl(url);
				try {
					JSONObject jsonMeg = new JSONObject(netResult).getJSONObject("memberDetail");
					username =jsonMeg.getString("userName");
					// The default card number lives in a static field on the login screen, where
					// the issue button also checks it.
					WeiPuLoginActivity.defcard=jsonMeg.getString("cardNo");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent even when parsing failed, so the labels are refreshed with whatever values
				// are current.
				handler.sendEmptyMessage(0);
			}
		}).start();
  }
/**
 * 显示内容
 */
  private void prepareView(){
	  // Called from onCreate and onRestart, so the badge is recomputed each time the screen comes
	  // back.
	  statusText=(TextView) findViewById(R.id.status_text);
	  countcardText=(TextView) findViewById(R.id.countcard_text);
	  if(isnewMessage(username)){
		  newshow.setVisibility(View.VISIBLE);
	  }else{
		  newshow.setVisibility(View.GONE);
	  }
  }
  /**
   * Runs on the main thread and is the only place widgets change after a background request.
   * Codes: 0 profile loaded, 1-4 issue results, 5-6 claim results, 7-8 spend results.
   */
  Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A null card shows the "no default card set" text. An empty string is not null,
				// so it prints an empty card number.
				if(WeiPuLoginActivity.defcard!=null){
					statusText.setText("用户:"+username);
					countcardText.setText("当前卡:"+WeiPuLoginActivity.defcard);
				}
				else{
					statusText.setText("用户:"+username);
					countcardText.setText("当前卡:暂时还没有设置默认卡");
				}
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "发放电子卡(红包)成功!",
						2000).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "支付失败!",
						2000).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "用户不存在!",
						2000).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "信息发送失败!",
				          2000).show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "领取成功",
				          2000).show();
				break;
			// Sent by GetHongBao when the server answers 99, meaning there is nothing to claim.
			case 6:
				//代替系统自带Dialog
				View view=getLayoutInflater().inflate(R.layout.alertdialog, null);
				dialog3 = new AlertDialog.Builder(WoActivity.this).create();
				dialog3.show();
				dialog3.getWindow().setContentView(view);
				dialog3.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				TextView textView=((TextView)view.findViewById(R.id.txt_msg));
				textView.setText("没有可领取的电子卡(红包)");
				Button btnSure=(Button) view.findViewById(R.id.btn_pos);
				btnSure.setText("确定");
				btnSure.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						dialog3.dismiss();
					}
				});
				break;
			// cardNo was set by the UseHongBao thread before this message was sent.
			case 7:
				//跳转到二维码界面
				Intent intent = new Intent(WoActivity.this,QrCodeActivity.class);
				intent.putExtra("titleName","使用红包消费");
				intent.putExtra("cardNo", cardNo);
				startActivity(intent);
				break;
			case 8:
				Toast.makeText(getApplicationContext(), "使用红包消费失败",
				          2000).show();
				break;
			default:
				break;
			}
		}
	};
	protected void onRestart() {
		super.onRestart();
		prepareView();
	}


	public void wode_clander_btn(View v) {
		Intent intent = new Intent(getApplicationContext(), CalendarActivity.class);
		startActivity(intent);
	}


	public void wode_message_btn(View V) {
		Intent intent = new Intent(this, MessageActivity.class);
		intent.putExtra("myuserid", username);
		startActivity(intent);
	}

	public void wode_kabao_btn(View v) {
		Intent intent = new Intent(this, CardList.class);
		startActivity(intent);
	}


	/**
	 * 判断是否有未读消息
	 * */
	public boolean isnewMessage(String user) {
		boolean isMssage = true;
		String[] colums = { "count(*)" };
		// The user value is pasted directly into the where clause between single quotes.
		cursor = helper.query("wp_friend", colums, "isnewmessage='true' and myuserid='" + user+"'");
		int counter = 0;
		if (cursor != null) {
			counter = cursor.getInt(0);
			cursor.close();
		}
		if (counter > 0) {
			return  isMssage;
		} else {
			return  false;
		}
	}

	@Override
	public void getMessage(String id, String title, String message,
			String uri, String timestamp, String tenant, String messageType) {
		if (message != null) {
			MessageActivity.save(helper, username, id, title, message, uri, timestamp, tenant, messageType);
			newshow.setVisibility(View.VISIBLE);
			Intent intent = new Intent("com.baoyuan.android.client.WAY_MAIN");
			intent.putExtra("message", "true");
			sendBroadcast(intent);
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
		// 发放电子卡(红包)
		if (v.getId() == R.id.FaFangHongBao) {
			//判断有没有默认卡
			if(WeiPuLoginActivity.defcard!=null&&!WeiPuLoginActivity.defcard.equals("")){
				//代替系统自带Dialog
				View view=getLayoutInflater().inflate(R.layout.view_alertdialog, null);
				dialog = new AlertDialog.Builder(WoActivity.this).create();
				dialog.show();
				dialog.getWindow().setContentView(view);
				// AlertDialog sets this flag when it is built without an EditText. Clearing it
				// lets the inputs in the custom content view bring up the soft keyboard.
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				editText1 =(EditText) view.findViewById(R.id.editText1);
				editText2 =(EditText) view.findViewById(R.id.editText2);
				Button btnSure=(Button) view.findViewById(R.id.btn_sure);
				Button btnCancel=(Button) view.findViewById(R.id.btn_cancel);
				btnSure.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Submit();
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}else{
				Toast.makeText(getApplicationContext(), "请设置默认卡", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(WoActivity.this, CardList.class);
				startActivity(intent);
			}
		}
		//领取红包
		if (v.getId() == R.id.GetHongBao) {
			GetHongBao() ;
		}
		//查询红包余额
		if (v.getId() == R.id.HongBaoYuE) {
			Intent intent = new Intent(getApplicationContext(), HongBaoYuEActivity.class);
			startActivity(intent);
		}
		//红包消费明细
		if (v.getId() == R.id.HongBaoXiaoFei) {
			Intent intent = new Intent(WoActivity.this, DzqActivity.class);
			startActivity(intent);
		}
		//使用红包消费
		if (v.getId() == R.id.UseHongBao) {
			UseHongBao() ;
		}
	}
	/**
	 * Written by the UseHongBao thread and read by handler case 7 to pass to QrCodeActivity.
	 */
	public String cardNo;
	/**
	 * Signs with WeiPuLoginActivity.ecard. resultCode 0 stores the returned cardNo and sends 7;
	 * any other code sends 8. A JSON error sends nothing, so the user sees no feedback.
	 */
	public void UseHongBao() {
		sign = UseHongBaoSign.parameters(WeiPuLoginActivity.ecard);
 		url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.wscard.cardDynamic&v=2.0&format=json&locale=zh_CN&timestamp="+ UseHongBaoSign.timestamp + "&shopNo=1000&posNo=01&client=Android";
		url = url1 + "&cardNo=" + WeiPuLoginActivity.ecard+ "&uniqueCode=" + Constants.uniqueCode + "&sign=" + sign;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String netResult = HttpConnect.getStringFromUrl(url);
				try {
					JSONObject jsonObject = new JSONObject(netResult);
					int result = jsonObject.getInt("resultCode");
					if(result==0){
						cardNo=jsonObject.getString("cardNo");
						handler.sendEmptyMessage(7);
					}else{
						//使用红包消费失败
						handler.sendEmptyMessage(8);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	//领取电子红包
	public void GetHongBao() {
		// Signs with username, which stays unset until the profile request has finished.
		sign=LingQuHongBaoSign.parameters(username);
		url1=Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.receiver.hongbao.get&v=2.0&format=json&locale=zh_CN&timestamp="+LingQuHongBaoSign.timestamp+"&shopNo=1000&workNo=1005&client=Android";
		url=url1+"&userName="+username+"&uniqueCode="+ Constants.uniqueCode+"&sign="+sign;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String netResult = HttpConnect.getStringFromUrl(url);
				try {
					JSONObject jsonObject = new JSONObject(netResult);
					int result = jsonObject.getInt("resultCode");
					// Only codes 0 and 99 produce feedback; any other code or a parse error is
					// silent.
					if(result == 0){
						handler.sendEmptyMessage(5);
					}else if(result==99){
						handler.sendEmptyMessage(6);
					}
				} catch (JSONException e) {
					e.printStackTrace(); 
				}
				
			}}).start();}
	//发放电子卡（红包）
	public void Submit() {
		receiverMobile = String.valueOf(editText1.getText());
		amount = String.valueOf(editText2.getText());
		if (receiverMobile.equals("") || receiverMobile == null) {
			Toast.makeText(getApplicationContext(), "请输入手机号或者卡号!",
					2000).show();
		} else if (receiverMobile.length() != 11&&receiverMobile.length() != 19) {
			Toast.makeText(getApplicationContext(), "请输入正确的手机号或者卡号!",
					2000).show();
		} else if (amount == null || amount.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入电子卡(红包)金额!",
					2000).show();
		} else if (amount.equals("0")) {
			Toast.makeText(getApplicationContext(), "电子卡(红包)金额不能小于1元!",
					2000).show();
		} else {
			// The recipient dialog is closed before the password dialog opens, so only one input
			// dialog is visible at a time.
			dialog.dismiss();
			//代替系统自带Dialog
			View view=getLayoutInflater().inflate(R.layout.view_alertdialog2, null);
			dialog2 = new AlertDialog.Builder(WoActivity.this).create();
			dialog2.show();
			dialog2.getWindow().setContentView(view);
			dialog2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			editText =(EditText) view.findViewById(R.id.editText);
			Button btnSure=(Button) view.findViewById(R.id.btn_sure);
			Button btnCancel=(Button) view.findViewById(R.id.btn_cancel);
			btnSure.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					String pwd = String.valueOf(editText.getText());
					if (pwd == null || pwd.equals("")) {
						Toast.makeText(getApplicationContext(), "请输入卡密码！",
								2000).show();
					}else{
						dialog2.dismiss();
						// The map feeds PaiSongHongBaoSign. The same three values are also
						// appended to the URL, along with memberId.
						map = new HashMap<String, Object>();
						map.put("receiverMobile", receiverMobile);
						map.put("amount", amount);
						map.put("passwd", pwd);
						sign = PaiSongHongBaoSign.parameters(map);
						url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.hongbao.issue&v=2.0&format=json&locale=zh_CN&timestamp="
								+ PaiSongHongBaoSign.timestamp+ "&shopNo=1000&posNo=01&workNo=1005&client=Android";
						url = url1 + "&memberId=" + WeiPuLoginActivity.USERID + "&passwd="
								+ pwd + "&receiverMobile=" + receiverMobile
								+ "&amount=" + amount + "&uniqueCode="
								+ Constants.uniqueCode + "&sign=" + sign;
						new Thread(new Runnable() {

							@Override
							public void run() {
								String netResult = HttpConnect
										.getStringFromUrl(url);
								try {
									JSONObject jsonObject = new JSONObject(
											netResult);
									// Maps 0 → 1 (success), 32 → 2 (payment failed), 50 → 3 (no
									// such user) and 99 → 4 (send failed). Other codes send no
									// message.
									int result = jsonObject.getInt("resultCode");
									if (result == 0) {
										handler.sendEmptyMessage(1);
									} else if (result == 32) {
										handler.sendEmptyMessage(2);
									} else if (result == 50) {
										handler.sendEmptyMessage(3);
									} else if (result == 99) {
										handler.sendEmptyMessage(4);
									}
								} catch (JSONException e) {						
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
		}
	}

}
