/*
 * Shows a four-entry share menu for one item whose title, note, image URL and page URL arrive as
 * intent extras, and sends that item to QQ Zone, a WeChat chat, WeChat Moments or Sina Weibo. Grid
 * clicks and the btn_ layout handlers start a fresh thread for each share, and every worker calls
 * Looper.prepare once, so a share Runnable must not run on a thread that already has a looper.
 * Weibo goes through a confirm dialog and SSO authorization first, and that result has to be
 * forwarded from onActivityResult before the post to Constants.PostShareWBAddress can start.
 * Successes are reported through shareHandler, which runs on the main thread.
 */
package com.ixsanor.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.tools.SendPost;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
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
import com.weixin.sample.Util;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FenxiangActivity extends Activity {
	DatabaseHelper helper = new DatabaseHelper(FenxiangActivity.this);
	public String imageurl, weburl, messagetitle, weibo_token, messagenode;
	private GridView gridview;
	private LinearLayout layout;
	HashMap<String, Object> map = new HashMap<String, Object>();
	ArrayList<String> arraylist = new ArrayList<String>();
	/**
	 * The same id is passed to createWXAPI and registerApp in onCreate; both calls must use one
	 * value.
	 */
	private final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Edge length in pixels of the WeChat thumbnail. createScaledBitmap stretches to exactly 100
	 * by 100, so a 400x200 image is squashed, not cropped.
	 */
	private static final int THUMB_SIZE = 100;

	public IWXAPI api;
	public static Tencent mTencent;
	/**
	 * Static, so it outlives a single instance. onCreate seeds it from AccessTokenKeeper, and a
	 * successful authorization replaces it.
	 */
	public static Oauth2AccessToken accessToken; // 微博
	private SsoHandler mSsoHandler; // 微博
	private Weibo mWeibo; // 微博
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenxiangdao);

		Intent intent = this.getIntent();
		imageurl = intent.getStringExtra("imageurl");
		weburl = intent.getStringExtra("weburl");
		messagetitle = intent.getStringExtra("messagetitle");
		messagenode = intent.getStringExtra("messagenode");

		gridview = (GridView) findViewById(R.id.GridView);
		ArrayList<HashMap<String, Object>> menuList = new ArrayList<HashMap<String, Object>>();
		// Icons must stay in the same order as the labels added to arraylist below, because the
		// loop pairs image[i] with text[i]; a label with no matching icon would throw
		// ArrayIndexOutOfBoundsException.
		int[] image = { R.drawable.qzone, R.drawable.wx_haoyou,
				R.drawable.wx_pengyou, R.drawable.sina_weibo };

		arraylist.add("QQ空间");
		arraylist.add("微信");
		arraylist.add("朋友圈");
		arraylist.add("新浪微博");

		final Object[] text = arraylist.toArray();
		for (int i = 0; i < text.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", image[i]);
			map.put("ItemText", text[i]);
			menuList.add(map);
		}

		SimpleAdapter saItem = new SimpleAdapter(this, menuList,
				R.layout.fenxiangdao_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.ItemImage, R.id.ItemText });

		gridview.setAdapter(saItem);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Dispatch goes by label text, not position, so a label changed in the add calls
				// above but not here makes that entry do nothing.
				String tag = text[position].toString();
				if (tag.trim().equals("QQ空间")) {
					Thread thread = new Thread(shareThread);
					thread.start();

				} else if (tag.trim().equals("微信")) {
					// 微信 (chat) runs shareThread2 and 朋友圈 (Moments) runs shareThread1; the
					// Runnable numbers do not follow the grid order.
					Thread thread = new Thread(shareThread2);
					thread.start();

				} else if (tag.trim().equals("朋友圈")) {
					Thread thread = new Thread(shareThread1);
					thread.start();

				} else if (tag.trim().equals("新浪微博")) {
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(
							FenxiangActivity.this);
					customBuilder
							.setTitle("分享到微博")
							.setMessage(messagetitle)
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												final int which) {
											dialog.dismiss();
										}
									})

							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int which) {
											// onCheckSso starts only for the positive button id;
											// any other id just closes the dialog.
											if (which == DialogInterface.BUTTON_POSITIVE) {
												dialog.dismiss();
												onCheckSso();
											} else {
												dialog.dismiss();
											}
										}
									});
					customBuilder.create(imageurl).show();
				}
			}
		});
		layout = (LinearLayout) findViewById(R.id.exit_layout2);
		// Static and recreated with the application context on every onCreate.
		mTencent = Tencent.createInstance(AppConstants.APP_ID,this.getApplicationContext());
		mProgressDialog = new ProgressDialog(this);
		mWeibo = Weibo.getInstance(
				"YOUR_WEIBO_APP_KEY",
				"http://www.shareapp.example/app/",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
		accessToken = AccessTokenKeeper.readAccessToken(this);
		api = WXAPIFactory.createWXAPI(this.getApplicationContext(), APP_ID,
				true);
		api.registerApp(APP_ID);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request code 1 carries its message in the intent action, which is shown as
		// a toast.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Toast toast = Toast.makeText(getApplication(), data.getAction(),
						Toast.LENGTH_SHORT);
				// 显示。
				toast.show();
			}
		}
		// Passes the SSO activity result back to the handler that onCheckSso created; this is how
		// the Weibo authorization reports to AuthDialogListener.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity only receives touches that no child view consumes, for example outside the
		// grid, so such a tap closes the menu.
		finish();
		return true;
	}

	public void btn_cancle(View v) {
		finish();
	}

	public void btn_qzone(View v) {
		Thread thread = new Thread(shareThread);
		thread.start();
	}

	Bundle shareParams = null;

	/**
	 * 分享到QQ空间
	 * 
	 * @param params
	 *            参数
	 */
	private void doShareToQQ(final Bundle params) {
		// Runs on a plain worker thread, and the SDK call and the toasts in the listener need a
		// looper on that thread. Looper.prepare throws if the thread already has one.
		Looper.prepare();
		mTencent.shareToQQ(FenxiangActivity.this, params,
				new BaseUiListener() {
					// Reports success through shareHandler so the toast is shown on the main
					// thread.
					protected void doComplete(JSONObject values) {
						Message msg = shareHandler.obtainMessage();
						shareHandler.sendMessage(msg);
					}

					@Override
					public void onError(UiError e) {
						Toast.makeText(FenxiangActivity.this.getApplicationContext(),
								"分享失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
						Toast.makeText(FenxiangActivity.this.getApplicationContext(),
								"取消分享", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there whichever worker
	 * sends. The message content is ignored, and every message shows the same toast.
	 */
	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_LONG)
					.show();
		}
	};

	Runnable shareThread = new Runnable() {
		@Override
		public void run() {
			// Rebuilt on each run from the current extras, under the keys shareToQQ reads.
			shareParams = new Bundle();
			shareParams.putString("title", messagetitle);
			shareParams.putString("imageUrl", imageurl);
			shareParams.putString("targetUrl", weburl);
			shareParams.putString("summary", messagenode);
			shareParams.putString("site", "赞一个");
			shareParams.putString("appName", "示例应用");
			// 分享
			doShareToQQ(shareParams);
		}
	};

	/**
	 * onComplete passes the response to doComplete, a no-op hook for subclasses to override. Error
	 * and cancel show fixed toasts unless overridden, as doShareToQQ does.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(FenxiangActivity.this.getApplicationContext(), "分享失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(FenxiangActivity.this.getApplicationContext(), "取消分享",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void btn_sina_weibo(View v) {
		// Same confirm flow as the grid's Weibo entry in onCreate; a change here must be repeated
		// there.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder
				.setTitle("分享到微博")
				.setMessage(messagetitle)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									final int which) {
								dialog.dismiss();
							}
						})

				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									dialog.dismiss();
									onCheckSso();
								} else {
									dialog.dismiss();
								}
							}
						});
		customBuilder.create(imageurl).show();
	}

	private void onCheckSso() {
		// A new handler for each attempt, kept in a field so onActivityResult can hand the result
		// back to it.
		mSsoHandler = new SsoHandler(this, mWeibo);
		mSsoHandler.authorize(new AuthDialogListener(), null);
	}

	class AuthDialogListener implements WeiboAuthListener {
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");

			values.getString("uid");
			String expires_in = values.getString("expires_in");
			// expires_in is the lifetime string from the authorization bundle; isSessionValid
			// below checks the token against it.
			accessToken = new Oauth2AccessToken(token, expires_in);

			// The post starts only for a valid session; otherwise nothing is shown.
			if (accessToken.isSessionValid()) {
				// Kept in a field because shareThread3 reads it on the new thread.
				weibo_token = token;
				Thread thread = new Thread(shareThread3);
				thread.start();
			}
		}

		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(), "微博登录失败",
					Toast.LENGTH_LONG).show();
		}

		public void onCancel() {
			Toast.makeText(getApplicationContext(), "取消分享",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "微博登录异常",
					Toast.LENGTH_LONG).show();
		}
	}

	public void btn_wxpengyou(View view) {
		Thread thread = new Thread(shareThread1);
		thread.start();
	}

	Runnable shareThread1 = new Runnable() {
		@Override
		public void run() {
			doShareToPengyou();
		}
	};

	public void btn_wxhaoyou(View view) {
		Thread thread = new Thread(shareThread2);
		thread.start();
	}

	Runnable shareThread2 = new Runnable() {
		@Override
		public void run() {
			doShareToHaoyou();
		}
	};
	Runnable shareThread3 = new Runnable() {
		@Override
		public void run() {
			doShareToWeibo(
					weibo_token,
					messagetitle + "\n" + weburl);
		}
	};

	public void doShareToWeibo(String access_token, String status) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("source", "YOUR_WEIBO_APP_KEY");
		params.put("access_token", access_token);
		params.put("status", status);
		// Sends the image address along with the status.
		params.put("url", imageurl);
		String uniqueUrl = Constants.PostShareWBAddress;
		Looper.prepare();
		// The response body is not inspected; if sendPostRequest returns without throwing, that
		// counts as success. Any exception is swallowed, so the user sees neither a success nor an
		// error toast.
		try {
			@SuppressWarnings("unused")
			String result = SendPost.sendPostRequest(params, uniqueUrl);
			Message msg = shareHandler.obtainMessage();
			shareHandler.sendMessage(msg);
		} catch (Exception e) {
			System.out.print("");
		}
	}

	private void doShareToPengyou() {
		Looper.prepare();
		try {
			String url = imageurl;
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = weburl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = messagetitle;
			msg.description = messagenode;
			// Downloads the image synchronously, which is one reason the share runs on a worker
			// thread.
			InputStream in = new URL(url).openStream();
			Bitmap thumb = BitmapFactory
					.decodeStream(in);
			in.close();
			// If the stream cannot be decoded, thumb is null and createScaledBitmap throws, which
			// lands in the catch below.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
					THUMB_SIZE, true);
			byte[] thumbData = Util.bmpToByteArray(thumbBmp, true);
			msg.thumbData = thumbData;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id for each request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// In the WeChat SDK, scene 1 is the Moments timeline; doShareToHaoyou uses 0 for a
			// chat session.
			req.scene = 1;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doShareToHaoyou() {
		Looper.prepare();
		try {
			String url = imageurl;
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = weburl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// A chat share joins the note onto the title and leaves the description empty, unlike
			// the Moments version.
			msg.title = messagetitle + messagenode;
			msg.description = "";
			InputStream in = new URL(url).openStream();
			Bitmap thumb = BitmapFactory
					.decodeStream(in);
			in.close();
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
					THUMB_SIZE, true);
			byte[] thumbData = Util.bmpToByteArray(thumbBmp, true);
			msg.thumbData = thumbData;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = 0;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
