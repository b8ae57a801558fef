/*
 * The SMS captcha step of registration. On create, the activity reads the expected captcha and the
 * mobile number from the intent and starts a 120 s countdown that keeps the resend button
 * disabled. Resending fetches a fresh captcha on a background thread and overwrites the captcha
 * field. Registering compares the typed code with that field locally, then collects the password
 * twice in a dialog. On a match, ZhuCe sends a signed request from a worker thread and reports the
 * resultCode to handler, which maps it to success (opening WeiPuLoginActivity), already
 * registered, or a generic failure.
 */
package com.ixsanor.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.client.Constants;
import com.ixsanor.main.shangpin.sign.DuanXinZhuCeSign;
import com.ixsanor.main.shangpin.sign.ZhuCeSign;
import com.ixsanor.main.tools.BaoYuanApp;
import com.ixsanor.main.tools.Base64Utils;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.util.Http_Post;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuCeActivity extends Activity implements OnClickListener {

	ImageView title_back;

	EditText editText;
	TextView message;
	Button requestBtn;
	Button zhuceBtn;

	/**
	 * The expected code, first taken from the intent and later replaced by each resend; the check
	 * against it is done only on the device.
	 */
	String captcha;
	String captchaEditText;
	String mobile;
	Dialog dialog;
	String pwd1;
	String pwd2;
	/**
	 * Reused across ZhuCe calls; each call overwrites the same two keys.
	 */
	Map<String, Object> params = new HashMap<String, Object>();

	String url;
	String url1;

	StringBuilder sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_captcha);
		((TextView) findViewById(R.id.title_top)).setText("短信验证");

		editText = (EditText) findViewById(R.id.editText1);
		message = (TextView) findViewById(R.id.message);

		requestBtn = (Button) findViewById(R.id.requestBtn);
		requestBtn.setOnClickListener(this);

		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);

		// The timer is created once and then restarted, both here and from the resend button.
		if (mc == null) {
			// A 120,000 ms span with 1,000 ms ticks gives about one onTick per second, and
			// onFinish re-enables the resend button.
			mc = new MyCount(120 * 1000, 1000);
		}
		mc.start();

		Intent intent = getIntent();

		// getExtras() must not be null, so the caller has to supply both captcha and mobile.
		captcha = intent.getExtras().getString("captcha");
		mobile = intent.getExtras().getString("mobile");

		zhuceBtn = (Button) findViewById(R.id.zhuceBtn);
		zhuceBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.title_back) {
			finish();

		}
		if (v.getId() == R.id.requestBtn) {
			if (mc == null) {
				mc = new MyCount(120 * 1000, 1000);
			}
			// Restarting the timer disables the resend button again for a full 120 s.
			mc.start();
			// 重新请求短信验证码
			sign = DuanXinZhuCeSign.parameters(mobile);
			final String codeUrl = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.send.register.message&v=1.0&format=json&locale=zh_CN&timestamp="
					+ DuanXinZhuCeSign.timestamp + "&client=Android" + "&mobile=" + mobile + "&tenantSign=" + "sampletenant"
					+ "&uniqueCode=" + Constants.uniqueCode + "&sign=" + sign;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The captcha is replaced on the worker thread; until this returns, or if
						// parsing fails, the previous code still matches.
						captcha = new JSONObject(HttpConnect.getStringFromUrl(codeUrl)).getString("captcha");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		// 当点击注册时
		if (v.getId() == R.id.zhuceBtn) {

			captchaEditText = String.valueOf(editText.getText());
			if (captchaEditText.equals("") || captchaEditText == null) {
				Toast.makeText(getApplicationContext(), "验证码不可为空", 2000).show();
			} else {
				// Compared against the last captcha received, whether it came from the intent or
				// from a resend.
				if (!captchaEditText.equals(captcha)) {
					Toast.makeText(getApplicationContext(), "验证码不正确", 2000)
							.show();
				} else {

					View view = getLayoutInflater().inflate(
							R.layout.setpassword_alertdialog, null);

					dialog = new AlertDialog.Builder(this).create();
					dialog.show();
					// 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
					dialog.getWindow().setContentView(view);
					// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts in the replaced
					// AlertDialog layout bring up the soft keyboard.
					dialog.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

					final EditText editText1 = (EditText) view
							.findViewById(R.id.editText1);
					final EditText editText2 = (EditText) view
							.findViewById(R.id.editText2);
					Button btnSure = (Button) view.findViewById(R.id.btn_sure);
					Button btnCancel = (Button) view
							.findViewById(R.id.btn_cancel);
					btnSure.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							pwd1 = String.valueOf(editText1.getText());
							pwd2 = String.valueOf(editText2.getText());
							// The checks run in order: first field empty, then second field empty,
							// then the two values differing; only the first failing check shows a
							// toast.
							if (pwd1.equals("") || pwd1 == null) {
								Toast.makeText(getApplicationContext(),
										"请设置您的密码", 2000).show();
							} else if (pwd2.equals("") || pwd2 == null) {
								Toast.makeText(getApplicationContext(),
										"请再次输入您设置的密码", 2000).show();

							} else if (!pwd1.equals(pwd2)) {
								Toast.makeText(getApplicationContext(),
										"两次输入的密码不一致", 2000).show();
							} else {
								dialog.dismiss();
								// The progress dialog shown here is stopped in every branch of
								// handler.
								BaoYuanApp.baoyuanApp.startProgressDialog(
										ZhuCeActivity.this, "true");
								ZhuCe();

							}
						}
					});
					btnCancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});
				}
			}

		}
	}

	// 注册
	public void ZhuCe() {
		// Disabled to block a second submission; handler cases 1 and 2 re-enable it, while case 0
		// finishes the activity.
		zhuceBtn.setEnabled(false);

		params.put("userName", mobile);
		// pwd2 now holds the Base64 form, and the same value is both signed and placed in the URL.
		pwd2 = Base64Utils.encodeBytes(pwd2.getBytes());
		params.put("passwd", pwd2);
		// The signature covers the params map, so userName and passwd must already be set.
		sign = ZhuCeSign.parameters(params);
		url1 = Constants.WopAddress + "?" + "appKey=YOUR_APP_KEY"
				+ "&method=wop.user.member.zhuce" + "&v=2.0" + "&format=json"
				+ "&locale=zh_CN" + "&timestamp=" + ZhuCeSign.timestamp
				+ "&shopNo=1000" + "&workNo=1005" + "&client=Android";
		// The optional profile fields are sent empty.
		url = url1 + "&userName=" + mobile + "&passwd=" + pwd2 + "&email="
				+ "&birthday=" + "&sex=" + "&nickName=" + "&mobile="
				+ "&uniqueCode=" + Constants.uniqueCode + "&sign=" + sign;

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request runs on a worker thread; the result reaches the UI only through
				// handler messages.
				String netResult = Http_Post.executeHttpPost(url);
				try {
					JSONObject job = new JSONObject(netResult);
					// The handler's messages treat 0 as success and 31 as a mobile number that is
					// already registered; any other code counts as a failure.
					int result = job
					
							.getInt("resultCode");
				
					if (result == 0) {
						handler.sendEmptyMessage(0);

					} else if (result == 31) {
						handler.sendEmptyMessage(1);

					} else {
						handler.sendEmptyMessage(2);

					}

				} catch (JSONException e) {
					// An unparseable reply is reported as the generic failure, so the progress
					// dialog is still closed.
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();

	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				BaoYuanApp.baoyuanApp.stopProgressDialog();

				Toast.makeText(ZhuCeActivity.this, "注册成功!", Toast.LENGTH_LONG).show();

				Intent intent = new Intent(ZhuCeActivity.this,
						WeiPuLoginActivity.class);
				startActivity(intent);
				finish();
				break;

			case 1:
				BaoYuanApp.baoyuanApp.stopProgressDialog();

				Toast.makeText(ZhuCeActivity.this, "注册失败,该手机号已经被注册!", Toast.LENGTH_LONG)
						.show();
				zhuceBtn.setEnabled(true);
				break;

			case 2:
				BaoYuanApp.baoyuanApp.stopProgressDialog();
				Toast.makeText(ZhuCeActivity.this, "注册失败!", Toast.LENGTH_LONG).show();
				zhuceBtn.setEnabled(true);
				break;
			}

		}
	};

	/* 定义一个倒计时的内部类 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			requestBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			requestBtn.setEnabled(false);

			// Integer division truncates the value: a remaining time of 119,400 ms shows as 119
			// seconds.
			message.setText("您可以在(" + millisUntilFinished / 1000 + ")秒后重新请求");

		}
	}

	/**
	 * Shared by onCreate and the resend button so that one timer is reused.
	 */
	private MyCount mc;
}
