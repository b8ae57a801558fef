/*
 * Shows the logged-in card's consumption records from one year ago up to today as a list. onCreate
 * signs the query, builds the request URL and shows a progress dialog. InitData then fetches and
 * parses the response on a worker thread, and fills listData. It reports the outcome to a
 * main-thread Handler with code 0 (rows ready), 1 (no rows or a non-zero resultCode) or 2 (no
 * response or a parse failure). The worker thread writes the url and listData fields and the
 * handler reads them, so each must be fully built before the next step runs.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.shangpin.sign.XiaoFeiLiShiSign;
import com.ixsanor.main.tools.BaoYuanApp;
import com.ixsanor.main.tools.ZgtBase;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardXiaoFeiHistoryActivity extends Activity implements
		View.OnClickListener {

	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * The worker thread replaces this list on each successful load, and the handler reads it only
	 * after message 0 arrives.
	 */
	private ArrayList<HashMap<String, String>> listData;

	/**
	 * Request parameters passed to XiaoFeiLiShiSign to produce the sign value that is appended to
	 * the URL.
	 */
	Map<String, Object> params0 = new HashMap<String, Object>();
	StringBuilder sign;
	String url1;
	String url;

	/**
	 * The handler is created during field initialisation on the UI thread, so handleMessage runs
	 * on the main thread and may touch views. Every branch dismisses the progress dialog that
	 * onCreate opened.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:

				// The keys are matched to the view IDs by position, so "dvoucher" fills
				// R.id.dvoucher. That column holds the record's dshopName value.
				adapter = new SimpleAdapter(CardXiaoFeiHistoryActivity.this,
						listData, R.layout.consume_list_item, new String[] {
								"name", "dtype", "dcard_money", "ddate",
								"dvoucher", }, new int[] { R.id.name,
								R.id.dtype, R.id.dcard_money, R.id.ddate,
								R.id.dvoucher });
				listView.setAdapter(adapter);
				BaoYuanApp.baoyuanApp.stopProgressDialog();
				break;
			case 1:

				BaoYuanApp.baoyuanApp.stopProgressDialog();
				// The empty-state layout is shown both for an empty consumList and for a non-zero
				// resultCode.
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.isnull);
				rl.setVisibility(View.VISIBLE);
				break;
			case 2:
				BaoYuanApp.baoyuanApp.stopProgressDialog();
				Toast.makeText(getApplicationContext(), "网络连接异常，请稍后重试",
						Toast.LENGTH_SHORT).show();

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_list);

		TextView titleView = (TextView) findViewById(R.id.title_top);
		titleView.setText("消费历史");

		// This dialog stays open until one of the handler's three branches closes it.
		BaoYuanApp.baoyuanApp.startProgressDialog(CardXiaoFeiHistoryActivity.this,
				"true");
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.consumelist);

		// The window runs from the same month and day one year earlier up to today. For example,
		// month 3, day 5 of year Y gives a start of (Y-1)-03-05 and an end of Y-03-05.
		params0.put("startDate", getStartDate());
		params0.put("endDate", getEndDate());
		params0.put("pageNumber", "1");
		params0.put("pageSize", "10");
		sign = XiaoFeiLiShiSign.parameters(params0);

		// The timestamp is read from XiaoFeiLiShiSign after parameters(...) has been called on the
		// line above.
		url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.wscard.consum&v=1.0&format=json&locale=zh_CN&timestamp="
				+ XiaoFeiLiShiSign.timestamp + "&client=Android";
		// The card number comes from WeiPuLoginActivity.defcard. The paging values 1 and 10 repeat
		// the ones placed in params0.
		url = url1 + "&cardNo=" + WeiPuLoginActivity.defcard + "&startTime="
				+ getStartDate() + "&endTime=" + getEndDate() + "&pageNumber="
				+ 1 + "&pageSize=" + 10 + "&uniqueCode="
				+ Constants.uniqueCode + "&sign=" + sign;

		// This must run after url is assigned, because the worker thread reads that field.
		InitData();
	}

	public void InitData() {
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();

				// Any null or empty response falls through to message 2.
				String netResult = HttpConnect.getStringFromUrl(url);

				if (netResult != null && !netResult.equals("")) {

					try {
						JSONObject jsonObject = new JSONObject(netResult);

						// getInt throws JSONException when resultCode is missing, and that also
						// ends in message 2.
						int result = jsonObject.getInt("resultCode");

						if (result == 0) {
							String dataList = jsonObject.getString("consumList");

							JSONArray jsonArray = new JSONArray(dataList);
							if (jsonArray.length() > 0) {
								listData = new ArrayList<HashMap<String, String>>();
								for (int i = 0; i < jsonArray.length(); i++) {
									// Each array element is turned back into a string and parsed
									// again as its own object.
									String listmessage = jsonArray.get(i)
											.toString();
									JSONObject listjsonObject = new JSONObject(
											listmessage);
									String dtype = listjsonObject.get("dtype")
											.toString();
									// ZgtBase formats the amount, and " 元" is appended when the
									// row map is built.
									String dcard_money = ZgtBase
											.getFormatMoney(listjsonObject.get(
													"dcard_money").toString());
									String ddate = listjsonObject.get("ddate")
											.toString();
									String dvoucher = listjsonObject.get(
											"dshopName").toString();

									HashMap<String, String> map = new HashMap<String, String>();
									// Every row shows the logged-in card number rather than a
									// field taken from the record.
									map.put("name", WeiPuLoginActivity.defcard);
									map.put("dtype", dtype);
									map.put("dcard_money", dcard_money + " 元");
									map.put("ddate", ddate);
									map.put("dvoucher", dvoucher);
									listData.add(map);
								}
								// This is sent only after the loop finishes, so the handler never
								// sees a partly built list.
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}
						} else {
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	// 获取系统时间
	private String getEndDate() {
		Calendar c = Calendar.getInstance();
		String time = c.get(Calendar.YEAR) + "-"
				+ formatTime((c.get(Calendar.MONTH) + 1)) + "-"
				+ formatTime(c.get(Calendar.DAY_OF_MONTH));
		return time;
	}

	private String getStartDate() {
		Calendar c = Calendar.getInstance();
		String time = (c.get(Calendar.YEAR) - 1) + "-"
				+ formatTime((c.get(Calendar.MONTH) + 1)) + "-"
				+ formatTime(c.get(Calendar.DAY_OF_MONTH));
		return time;
	}

	private String formatTime(int t) {
		// Pads one-digit values with a leading zero, so 3 becomes "03" and 12 stays "12".
		return t >= 10 ? (t + "") : ("0" + t);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}
}
