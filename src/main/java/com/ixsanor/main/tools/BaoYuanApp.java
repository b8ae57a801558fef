package com.ixsanor.main.tools;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixsanor.main.R;

/**
 * 应用入口：全局的加载框，及登录成功后的去向
 */
public class BaoYuanApp extends Application {
	public static BaoYuanApp baoyuanApp;
	/** 登录后去向：1 首页，2 我的 */
	public static int whereClick;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Dialog progressDialog;

	@Override
	public void onCreate() {
		super.onCreate();
		baoyuanApp = this;
	}

	/** 显示加载框，可在任意线程调用 */
	public void startProgressDialog(final Context ctx, final String cancelable) {
		handler.post(new Runnable() {
			public void run() {
				if (progressDialog == null) {
					progressDialog = new Dialog(ctx, R.style.CustomProgressDialog);
					progressDialog.setContentView(R.layout.progressdialog);
					progressDialog.setCancelable(Boolean.parseBoolean(cancelable));
					progressDialog.show();
				}
			}
		});
	}

	/** 关闭加载框，可在任意线程调用 */
	public void stopProgressDialog() {
		handler.post(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					progressDialog = null;
				}
			}
		});
	}
}
