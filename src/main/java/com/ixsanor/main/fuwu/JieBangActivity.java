/*
 * Shows the member's current default card and unbinds it when the user asks. A button tap builds a
 * signed query from static login fields, and a worker thread fetches it. The reply's resultCode
 * becomes a message number, which the handler shows as a toast on the UI thread. On success the
 * static default card is cleared and the screen closes.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.shangpin.sign.JieBangSign;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JieBangActivity extends Activity implements OnClickListener{
	TextView cardTextView;
	StringBuilder sign;
	String url;
	String url1;
	String cardpawd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiebang_activity);
		findViewById();
	}
	public void findViewById() {
		TextView titleView=(TextView)findViewById(R.id.title_top);
		titleView.setText("解绑");
		findViewById(R.id.jiebangBtn).setOnClickListener(this);
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		cardTextView=(TextView)findViewById(R.id.cardTextView);
		// The card shown here comes from static state in WeiPuLoginActivity, and the unbind
		// request sends the same value.
		cardTextView.setText(WeiPuLoginActivity.defcard);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.title_back)
			finish();
		if(v.getId()==R.id.jiebangBtn)
			JieBang();
	}
	
	public void JieBang(){
		// The signed map holds only the card number and an empty password; the member id and
		// unique code go into the URL but not into the sign.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardNo", WeiPuLoginActivity.defcard);
		params.put("cardPwd", "");
		sign = JieBangSign.parameters(params);
		// The timestamp in the URL is read from JieBangSign's static field after parameters() has
		// run.
		url1=Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.wscard.unbind&v=1.0&format=json&locale=zh_CN&timestamp="+JieBangSign.timestamp+"&client=Android";
		url = url1+"&memberId="+WeiPuLoginActivity.USERID+"&cardNo="+WeiPuLoginActivity.defcard+"&cardPwd="+"&uniqueCode="+Constants.uniqueCode+"&sign="+sign;
		// The request runs off the main thread, and its result reaches the UI only through handler
		// messages.
		new Thread(new Runnable() {
		@Override
		public void run() {
			String netResult=HttpConnect.getStringFromUrl(url);
			// A null or empty reply is treated as a network error and sent as message 0.
			if(netResult==null||netResult.equals("")){
				handler.sendEmptyMessage(0);
				return;
				}
			try {
				JSONObject jsonObject=new JSONObject(netResult);
				int result=jsonObject.getInt("resultCode");
				// Only codes 0, 54, 29 and 99 send a message; any other code, or a JSON parse
				// failure, shows nothing.
				if(result==0)
				handler.sendEmptyMessage(1);
				else if(result==54)
				handler.sendEmptyMessage(2);
				else if(result==29)
				handler.sendEmptyMessage(3);
				else if(result==99)
				handler.sendEmptyMessage(4);
			} catch (JSONException e) {
				e.printStackTrace();
				}	
			}
		}).start();
	}
	/**
	 * This handler is created as a field while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread and can show toasts and finish the activity.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(JieBangActivity.this, "网络异常，请检查网咯配置", 2000).show();
				break;
			case 1:
				Toast.makeText(JieBangActivity.this, "解绑成功", 2000).show();
				// Clears the static default card that findViewById and JieBang read.
				WeiPuLoginActivity.defcard=null;
				finish();
				break;
			case 2:
				Toast.makeText(JieBangActivity.this, "没有绑定此张会员卡", 2000).show();
				break;
			case 3:
				Toast.makeText(JieBangActivity.this, "卡密码错误", 2000).show();
				break;
			case 4:
				Toast.makeText(JieBangActivity.this, "解绑失败", 2000).show();
				break;

			default:
				break;
			}
		}
	};
}
