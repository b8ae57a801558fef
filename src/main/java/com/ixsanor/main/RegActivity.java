/*
 * Runs the phone-number registration screen, which has two paths. The submit button checks the
 * number and sends a signed GET request on a plain thread to ask for an SMS code. The reply's
 * result code becomes a Handler message that either opens ZhuCeActivity with the returned captcha
 * and mobile, or re-enables the button with an error toast. The commit button checks the number
 * and that both password fields match, then posts the number and an encoded password through
 * userRegisterTask and closes on resultCode 0. A locally drawn image code from Code can be
 * refreshed, and its text is kept in getCode.
 */
package com.ixsanor.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.client.Constants;
import com.ixsanor.main.shangpin.sign.DuanXinZhuCeSign;
import com.ixsanor.main.tools.BaoYuanApp;
import com.ixsanor.main.tools.Base64Utils;
import com.ixsanor.main.tools.Code;
import com.ixsanor.main.tools.NewSendPost;
import com.ixsanor.main.util.HttpConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		((TextView) findViewById(R.id.title_top)).setText("快速注册");
		// 设置下划线
		TextView xieyi = (TextView) findViewById(R.id.xieyi);
		xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		xieyi.setTextColor(getResources().getColor(R.color.black));

		vc_image = (ImageView) findViewById(R.id.vc_image);
		vc_image.setImageBitmap(Code.getInstance()
				.getBitmap());

		vc_code = (EditText) findViewById(R.id.vc_code);
		getCode = Code.getInstance().getCode();

		vc_shuaixi = (Button) findViewById(R.id.vc_shuaixi);
		vc_shuaixi.setOnClickListener(this);

		submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(this);

		edit_mobile = (EditText) findViewById(R.id.edit_mobile);

		// 返回
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_back.setVisibility(View.VISIBLE);

		// 密码
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		// 密码确认
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
		// 注册
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.vc_shuaixi:
			vc_image.setImageBitmap(Code.getInstance()
					.getBitmap());
			// getCode is read again with each new bitmap, so it follows the image currently on
			// screen.
			getCode = Code.getInstance().getCode();
			break;

		case R.id.submit:
			submit();
			break;
		// 点击注册
		case R.id.btn_commit:
			doCommit();
			break;
		// 点击返回
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void doCommit() {
		mobile = edit_mobile.getText().toString();
		pwd = et_pwd.getText().toString();
		String pwd2 = et_pwd2.getText().toString();
		// Only the length is checked, so any entry of 11 characters passes; the two password
		// fields only have to be equal.
		if (mobile.length() != 11) {
			Toast.makeText(getApplicationContext(), "填写的手机号不正确!",
					2000).show();
		} else if (!pwd.equals(pwd2)) {
			Toast.makeText(getApplicationContext(), "密码不一致，请重新输入！",
					2000).show();
		} else {
			BaoYuanApp.baoyuanApp.startProgressDialog(this, "true");// 添加加载框
			userRegisterTask task = new userRegisterTask();
			// Each commit creates a new cached thread pool to run the task, and the progress
			// dialog stays up until onPostExecute stops it.
			task.executeOnExecutor(Executors.newCachedThreadPool(), mobile, pwd);
		}
	}

	private class userRegisterTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> paramMap = new HashMap<String, Object>(20);
			List<String> ignoreSignParams = new ArrayList<String>();
			paramMap.put("userName", mobile);// 手机号
			// The password is sent Base64-encoded from the bytes of its text, with uniqueCode and
			// the client name alongside.
			paramMap.put("passwd", Base64Utils.encodeBytes(pwd.getBytes()));// 用户密码
			paramMap.put("uniqueCode", Constants.uniqueCode);
			paramMap.put("client", "android");
			// The result stays empty when the request throws; onPostExecute then fails to parse it
			// and reports failure.
			String result = "";
			try {
				result = NewSendPost.sendPostRequest(null, paramMap,
						ignoreSignParams, Constants.USER_MEMBER_ZHUCE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;// 返回UI线程
		}

		@Override
		protected void onPostExecute(String result) {
			BaoYuanApp.baoyuanApp.stopProgressDialog();
			// -1 marks an unparsed reply. 0 means success and 31 means the number is already
			// registered; any other code shows a generic failure.
			int code = -1;
			try {
				code = new JSONObject(result).getInt("resultCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (code == 0) {
				Toast.makeText(getApplicationContext(), "注册成功！", 2000).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), code == 31 ? "该手机号已经注册过了!" : "注册失败!", 2000).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * These fields are shared between onCreate, both click paths, the submit worker thread and the
	 * Handler.
	 */
	StringBuilder sign;
	String baseUrl;
	EditText edit_mobile;
	ImageView vc_image;
	String getCode = null;
	EditText vc_code;
	Button vc_shuaixi;
	String url;
	String mobile;
	JSONObject json;
	String captcha;
	// 获取验证码
	Button submitBtn;
	// 返回
	ImageView title_back;
	// 密码
	private EditText et_pwd;
	// 密码确认
	private EditText et_pwd2;
	// 注册
	private Button btn_commit;
	String pwd;

	public void submit() {
		mobile = String.valueOf(edit_mobile.getText());
		if (mobile.length() != 11) {
			Toast.makeText(getApplicationContext(), "填写的手机号不正确!",
					2000).show();
			edit_mobile.setText("");
		} else {
			// The button stays disabled until the Handler gets message 1 or 2; on message 0 the
			// screen finishes instead.
			submitBtn.setEnabled(false);
			BaoYuanApp.baoyuanApp.startProgressDialog(this, "true");// 添加加载框
			sign = DuanXinZhuCeSign.parameters(mobile);

			// The query string carries the timestamp and sign from DuanXinZhuCeSign together with
			// the mobile, tenant and uniqueCode values.
			baseUrl = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.send.register.message&v=1.0&format=json&locale=zh_CN&timestamp="
					+ DuanXinZhuCeSign.timestamp + "&client=Android";

			url = baseUrl + "&mobile=" + mobile + "&tenantSign=" + "sampletenant"
					+ "&uniqueCode=" + Constants.uniqueCode + "&sign=" + sign;

			new Thread(new Runnable() {
				@Override
				public void run() {
					String netResult = HttpConnect.getStringFromUrl(url);
					try {
						json = new JSONObject(netResult);
						int result = json.getInt("resultCode");
						// resultCode 0 sends message 0 with captcha and mobile saved in fields for
						// the Handler. 42 means the number is already registered. Any other code,
						// or a reply that can't be parsed, sends message 2.
						if (result == 0) {
							BaoYuanApp.baoyuanApp.stopProgressDialog();
							captcha = json.getString("captcha");
							// mobile is overwritten with the number echoed by the server before
							// the next screen reads it.
							mobile = json.getString("mobile");
							handler.sendEmptyMessage(0);
						} else if (result == 42) {
							handler.sendEmptyMessage(1);
							BaoYuanApp.baoyuanApp.stopProgressDialog();
						} else {
							handler.sendEmptyMessage(2);
							BaoYuanApp.baoyuanApp.stopProgressDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
						BaoYuanApp.baoyuanApp.stopProgressDialog();
					}
				}
			}).start();
		}
	}

	/**
	 * Built during field initialisation on the UI thread, so handleMessage runs there and can
	 * touch views even for messages sent from the worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 发送验证码请求成功
			case 0:
				// This screen finishes before ZhuCeActivity starts; captcha and mobile were set on
				// the worker thread before the message was sent.
				finish();
				Intent intent = new Intent(getApplicationContext(),
						ZhuCeActivity.class);
				intent.putExtra("captcha", captcha);
				intent.putExtra("mobile", mobile);
				startActivity(intent);
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "该手机号已经注册过了!",
						2000).show();
				submitBtn.setEnabled(true);
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "服务不可用，请稍后重试",
						2000).show();
				submitBtn.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};

}
