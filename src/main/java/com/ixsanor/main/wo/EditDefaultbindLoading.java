/*
 * Shows the loading layout, then after half a second posts the "username" and "cardno" extras with
 * isdefault "0" to Constants.PostUpdateCardAddress on a worker thread. If the JSON reply's status
 * is "success", it also clears isdefault for that user's card in the local wp_usercard table.
 * Every outcome sets RESULT_OK and finishes, and the result Intent's action carries a success or
 * failure message for the caller.
 */
package com.ixsanor.main.wo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditDefaultbindLoading extends Activity {
	DatabaseHelper helper = new DatabaseHelper(this);
	private String cardno;
	private String username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		Intent intent=getIntent();
		cardno=intent.getStringExtra("cardno" );
		username=intent.getStringExtra("username" );
		// The Handler is created on the main thread, so this delayed task runs there; the request
		// itself is moved to a new thread because Android rejects network calls on the main
		// thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				final Map<String, String> params = new HashMap<String, String>();
				final String PostUpdateAddress = Constants.PostUpdateCardAddress;
				params.put("username", username);
				params.put("cardno", cardno);
				params.put("isdefault", "0");
				Runnable downloadRun = new Runnable() {
					public void run() {
						// Each request gets a fresh thread, so this is its first and only
						// Looper.prepare call and cannot fail with a second-prepare error.
						Looper.prepare();
						try {
							String resultStr = SendPost.sendPostRequest(
									params, PostUpdateAddress);
							JSONObject json = new JSONObject(resultStr);
							// A reply without status makes get throw, which is caught below and
							// reported as failure.
							String result = json.get("status").toString();
							if (result.equals("success")) {
								setResult(
										RESULT_OK,
										new Intent().setAction("操作成功"));
								// The local row changes only after the server reports success, and
								// both values go through escapeSql.
								String sql = "update wp_usercard set isdefault = 0 where username='"+ escapeSql(username) + "' and bindcard" + " ='"
										+ escapeSql(cardno) +"'";
								helper.update(sql);
								EditDefaultbindLoading.this.finish();
							} else {
								setResult(RESULT_OK,
										new Intent().setAction("操作失败"));
								EditDefaultbindLoading.this.finish();
							}
						} catch (Exception e) {
							// Network, JSON and missing-key errors all give the same failure
							// message as a non-success status.
							setResult(RESULT_OK,
									new Intent().setAction("操作失败"));
							EditDefaultbindLoading.this.finish();
						}
					}
				};
				new Thread(downloadRun).start();
			}
			
		}, 500);
	
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		// String.valueOf turns a null extra into the text null instead of throwing; for example,
		// O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Matches the signature Android needs for an XML onClick handler; if no result has been set
	 * yet, the caller gets RESULT_CANCELED.
	 */
	public void loading_finish(View v) {
		finish();
	}
}
