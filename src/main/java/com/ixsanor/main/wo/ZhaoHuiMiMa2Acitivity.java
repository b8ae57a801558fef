/*
 * Runs the second step of password recovery. It reads the phone and seq extras passed in by the
 * launching intent, checks the typed captcha and the new password entered twice, and then builds a
 * signed request. A worker thread posts that request and reads resultCode from the JSON reply. It
 * reports back to the handler with code 0, 1 or 2, and the handler closes the screen, reopens the
 * first step, or re-enables submitting.
 */
package com.ixsanor.main.wo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.shangpin.sign.ZhaoHuiMiMa2Sign;
import com.ixsanor.main.tools.BaoYuanApp;
import com.ixsanor.main.tools.Base64Utils;
import com.ixsanor.main.util.Http_Post;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class ZhaoHuiMiMa2Acitivity extends Activity implements View.OnClickListener {
	Intent intent;
	EditText yanZhengMaEdit, newPasswordEdit, rNewPasswordEdit;
	Button submitBtn;
	String yanZhengMa, newPassword, rNewPassword;

	String seq, phone;

	String url, url1;

	Map<String, Object> map;
	StringBuilder sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaohuimima2);
		((TextView) findViewById(R.id.title_top)).setText("找回密码");
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);

		yanZhengMaEdit = (EditText) findViewById(R.id.yanZhengMaEdit);
		newPasswordEdit = (EditText) findViewById(R.id.newPasswordEdit);
		rNewPasswordEdit = (EditText) findViewById(R.id.rNewPasswordEdit);
		intent = getIntent();
		// Both extras are required; they are sent unchanged in the signed map and the URL.
		phone = intent.getExtras().getString("phone");
		seq = intent.getExtras().getString("seq");

		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
	}

	/**
	 * Built on the main thread, so messages sent from the worker thread run on the UI thread. Code
	 * 0 means success, 1 means the server rejected the request, and 2 means no reply or an
	 * unreadable one.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stopped first for every code, so the dialog opened in Submit always closes.
			BaoYuanApp.baoyuanApp.stopProgressDialog();
			switch (msg.what) {
			case 0:
				Toast.makeText(ZhaoHuiMiMa2Acitivity.this, "找回密码成功", 2000).show();
				finish();
				break;

			case 1:
				Toast.makeText(ZhaoHuiMiMa2Acitivity.this, "找回密码失败,请重新尝试", 2000)
						.show();
				intent = new Intent(ZhaoHuiMiMa2Acitivity.this,
						ZhaoHuiMiMa1Acitivity.class);
				startActivity(intent);
				break;
			case 2:
				// Only code 2 re-enables submitting; after codes 0 and 1 the screen is left or
				// covered.
				submitBtn.setEnabled(true);
				Toast.makeText(ZhaoHuiMiMa2Acitivity.this, "服务器未响应", 2000).show();
				break;
			}

		}
	};

	public void Submit() {
		// Blocks a second request while one is in flight.
		submitBtn.setEnabled(false);
		BaoYuanApp.baoyuanApp.startProgressDialog(this, "true");
		map = new HashMap<String, Object>();
		map.put("userName", phone);
		// The encoded value replaces the field and goes into both the map and the URL, so the
		// signed and sent values match.
		rNewPassword = Base64Utils.encodeBytes(rNewPassword.getBytes());
		map.put("newPasswd", rNewPassword);
		map.put("captcha", yanZhengMa);
		map.put("seq", seq);
		// The sign covers the same four values that are appended to the URL below.
		sign = ZhaoHuiMiMa2Sign.parameters(map);
		url1 = Constants.WopAddress + "?appKey=00001&method=wop.passwd.recovery"
				+ "&v=1.0"
				+ "&format=json"
				+ "&locale=zh_CN"
				+ "&timestamp="
				+ ZhaoHuiMiMa2Sign.timestamp
				+ "&client=Android";
		url = url1 + "&userName=" + phone + "&newPasswd=" + rNewPassword
				+ "&captcha=" + yanZhengMa + "&seq=" + seq + "&uniqueCode="
				+ Constants.uniqueCode + "&sign=" + sign;
		new Thread(new Runnable() {
			public void run() {
				String netResult = Http_Post.executeHttpPost(url);
				// A null or empty reply counts as no response.
				if (netResult == null || netResult.equals("")) {
					handler.sendEmptyMessage(2);
				} else {
					try {
						JSONObject json = new JSONObject(netResult);
						// A missing resultCode throws and ends as code 2; any value other than 0
						// counts as failure.
						int result = json.getInt("resultCode");
						if (result==0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}

				}
			};
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
		if (v.getId() == R.id.submitBtn) {
			yanZhengMa = yanZhengMaEdit.getText().toString();
			newPassword = newPasswordEdit.getText().toString();
			rNewPassword = rNewPasswordEdit.getText().toString();
			if (yanZhengMa.equals("") || null == yanZhengMa) {
				Toast.makeText(this, "请输入验证码", 2000).show();
			} else {
				if (newPassword.equals("") || null == newPassword) {
					Toast.makeText(this, "请输入新密码", 2000).show();
				} else {
					// Checked on the confirmation field before the two fields are compared;
					// because they must then match, this minimum also holds for the new password.
					// For example, "abc12" has five characters and stops here.
					if (rNewPassword.length() < 6) {
						Toast.makeText(this, "新密码不能小于6位", 2000).show();
					} else {
						if (rNewPassword.equals("") || null == rNewPassword) {
							Toast.makeText(this, "请确认新密码", 2000).show();
						} else {
							if (!newPassword.equals(rNewPassword)) {
								Toast.makeText(this, "两次输入的密码不一致", 2000)
										.show();
							} else {
								Submit();
							}
						}
					}
				}
			}
		}
	}
}
