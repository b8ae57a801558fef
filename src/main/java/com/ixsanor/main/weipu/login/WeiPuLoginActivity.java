package com.ixsanor.main.weipu.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.RegActivity;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.Base64Utils;
import com.ixsanor.main.tools.NewSendPost;
import com.ixsanor.main.wo.ZhaoHuiMiMa1Acitivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员登录（手机号+密码），登录后保存会员信息供各页面使用
 */
public class WeiPuLoginActivity extends Activity implements View.OnClickListener {
	public static String USERID;//会员ID
	public static String defcard;//默认会员卡
	public static String ecard;//电子卡(红包)
	public static String huiyuan_name;//会员名

	private EditText editText_name;
	private EditText editText_pwd;
	private CheckBox jizhumima;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weipu_login);
		editText_name = (EditText) findViewById(R.id.editText_name);
		editText_pwd = (EditText) findViewById(R.id.editText_pwd);
		jizhumima = (CheckBox) findViewById(R.id.jizhumima);
		sp = getSharedPreferences("weipu_login", MODE_PRIVATE);
		editText_name.setText(sp.getString("mobile", ""));
		editText_pwd.setText(sp.getString("password", ""));
		jizhumima.setChecked(sp.contains("password"));
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.mobile_zhuce).setOnClickListener(this);
		findViewById(R.id.zhaohuimima).setOnClickListener(this);
		findViewById(R.id.numclear_iv).setOnClickListener(this);
		findViewById(R.id.pwdclear_iv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			String mobile = editText_name.getText().toString();
			String pwd = editText_pwd.getText().toString();
			if (mobile.equals("") || pwd.equals("")) {
				Toast.makeText(this, "手机号和密码不能为空!", 2000).show();
			} else {
				v.setEnabled(false);
				new LoginTask().execute(mobile, pwd);
			}
			break;
		case R.id.mobile_zhuce:
			startActivity(new Intent(this, RegActivity.class));
			break;
		case R.id.zhaohuimima:
			startActivity(new Intent(this, ZhaoHuiMiMa1Acitivity.class));
			break;
		case R.id.numclear_iv:
			editText_name.setText("");
			break;
		case R.id.pwdclear_iv:
			editText_pwd.setText("");
			break;
		}
	}

	private class LoginTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("userName", params[0]);
			paramMap.put("passwd", Base64Utils.encodeBytes(params[1].getBytes()));
			paramMap.put("uniqueCode", Constants.uniqueCode);
			paramMap.put("client", "android");
			try {
				return new JSONObject(NewSendPost.sendPostRequest(null, paramMap, new ArrayList<String>(), "wop.user.member.login"));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			findViewById(R.id.login_btn).setEnabled(true);
			if (json == null) {
				Toast.makeText(WeiPuLoginActivity.this, "服务器未响应", 2000).show();
			} else if (json.optInt("resultCode", -1) != 0) {
				Toast.makeText(WeiPuLoginActivity.this, "手机号或密码错误!", 2000).show();
			} else {
				JSONObject member = json.optJSONObject("memberDetail");
				USERID = member.optString("memberId");
				huiyuan_name = member.optString("userName");
				defcard = member.isNull("cardNo") ? null : member.optString("cardNo");
				ecard = member.isNull("ecardNo") ? null : member.optString("ecardNo");
				SharedPreferences.Editor editor = sp.edit().putString("mobile", editText_name.getText().toString());
				if (jizhumima.isChecked()) {
					editor.putString("password", editText_pwd.getText().toString());
				} else {
					editor.remove("password");
				}
				editor.commit();
				Toast.makeText(WeiPuLoginActivity.this, "登录成功", 2000).show();
				finish();
			}
		}
	}
}
