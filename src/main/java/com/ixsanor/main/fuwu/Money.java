/*
 * Lists the card's money changes over the last year, ten rows per page, and loads more when the
 * user scrolls to the end. The first page is requested on a worker thread 200 ms after onCreate.
 * Later pages come from mHandler when ConsumeMxScrollListener sees the last row of a full page
 * settle. Workers never touch views: each row is posted to handler, which appends it to listData
 * on the UI thread, and then runnableUi, runnableUiTwo or runnableUiThree is posted. The shared
 * count field holds the last page loaded and drives both the scroll check and the next page
 * number.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.shangpin.sign.JinEBianDongSign;
import com.ixsanor.main.tools.BaoYuanApp;
import com.ixsanor.main.tools.ZgtBase;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 金额变动
 */
public class Money extends Activity implements OnClickListener{
	private ListView listView;
	private TextView titleView;
	private SimpleAdapter adapter;
	/**
	 * Backing list for the adapter; rows are added to it only through Runnables posted to handler.
	 */
	private ArrayList<HashMap<String, String>> listData;
	public String cardno;
	public AnimationDrawable anim;
	public ImageView mImage;
	StringBuilder sign;
	String url;
	/**
	 * Index of the last visible row, refreshed on every scroll.
	 */
	private int lastItem;
	/**
	 * Number of the last page loaded: set to 1 when the first adapter is built, then to the
	 * pageNumber the server returns.
	 */
	private int count;
	/**
	 * Created in onCreate on the main thread, so Runnables that workers post to it run on the UI
	 * thread.
	 */
	private Handler handler = null;
	String url1;
	int pageCount;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.consume_list);
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.consumelist);
		titleView = (TextView) findViewById(R.id.title_top);
		titleView.setText("金额变动");
		listData = new ArrayList<HashMap<String, String>>();
		cardno = getIntent().getStringExtra("cardno");
		// The worker stops this dialog on every outcome of the first load, exceptions included.
		BaoYuanApp.baoyuanApp.startProgressDialog(this, "true");
		handler = new Handler();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Runnable downloadRun = new Runnable() {
					public void run() {
						Looper.prepare();
						// 加载第一页
						Map<String, Object> params = new HashMap<String, Object>();
						try {
							// The signed map names the range startDate and endDate, while the URL
							// below sends the same values as startTime and endTime.
							params.put("startDate", getStartDate());
							params.put("endDate", getEndDate());
							params.put("pageNumber", "1");
							params.put("pageSize", "10");
							sign = JinEBianDongSign.parameters(params);
							url1=Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.wscard.money&v=1.0&format=json&locale=zh_CN&timestamp="+JinEBianDongSign.timestamp+"&client=Android";
							url = url1+"&cardNo="+WeiPuLoginActivity.defcard+"&startTime="+getStartDate()+"&endTime="+getEndDate()+"&pageNumber="+1+"&pageSize="+10+"&uniqueCode="+Constants.uniqueCode+"&sign="+sign;
							String netResult = HttpConnect.getStringFromUrl(url);
							JSONObject jsonObject = new JSONObject(netResult);
							int result = jsonObject.getInt("resultCode");
							if (result == 0) {
								String dataList = jsonObject.getString("moneyList");
								JSONArray jsonArray = new JSONArray(dataList);
								// An empty list takes the same path as a non-zero resultCode and
								// shows the empty-state layout.
								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										String listmessage = jsonArray.get(i).toString();
										JSONObject listjsonObject = new JSONObject(listmessage);
										
										String dtype = listjsonObject.get("dchangeType").toString();
										String dcard_money = ZgtBase.getFormatMoney(listjsonObject.get("dchangeMoney").toString());
										String ddate = listjsonObject.get("ddate").toString();
										String dvoucher = listjsonObject.get("dshopName").toString();
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("name", WeiPuLoginActivity.defcard);
										map.put("dtype", dtype);
										map.put("dcard_money", dcard_money);
										map.put("ddate", ddate);
										map.put("dvoucher", dvoucher+"消费");
										// map is a new local for each row, so each posted Runnable
										// adds its own row.
										handler.post(new Runnable() { public void run() { listData.add(map); } });
										BaoYuanApp.baoyuanApp.stopProgressDialog();
										// runnableUi is posted after every row, so the adapter is
										// rebuilt once per row; posts run in order, so the last
										// rebuild sees all rows.
										handler.post(runnableUi);
									}
									// Returning here skips the empty-state path below.
									return;
								}
								BaoYuanApp.baoyuanApp.stopProgressDialog();
								handler.post(runnableUiTwo);
							}else{
								BaoYuanApp.baoyuanApp.stopProgressDialog();
								handler.post(runnableUiTwo);
							}
						} catch (Exception e) {
							// Any exception, a parse failure included, only closes the dialog and
							// shows neither a message nor the empty state.
							BaoYuanApp.baoyuanApp.stopProgressDialog();
						}
					}
				};
				new Thread(downloadRun).start();
			}
		}, 200);
		
	}

	/**
	 * Today's date in yyyy-MM-dd form, the end of the query range.
	 */
	private String getEndDate() {
		Calendar c = Calendar.getInstance();
		String time = String.valueOf(c.get(Calendar.YEAR)) + "-"+ formatTime((c.get(Calendar.MONTH) + 1)) + "-"+ formatTime(c.get(Calendar.DAY_OF_MONTH));
		return time;
	}

	private String getStartDate() {
		Calendar c = Calendar.getInstance();//获取当前时间-1年
		// Start of the range: today's month and day with the year decreased by one.
		String time = String.valueOf(c.get(Calendar.YEAR)-1) + "-"+ formatTime(c.get(Calendar.MONTH) + 1)+ "-" + formatTime(c.get(Calendar.DAY_OF_MONTH));
		return time;
	}

	private String formatTime(int t) {
		// Pads to two digits: 7 becomes "07" and 12 stays "12".
		return t >= 10 ? "" + t : "0" + t;
	}

	public void footer_ll(View view) {
	}

	Runnable runnableUi = new Runnable() {
		public void run() {
			adapter = new SimpleAdapter(Money.this,listData,R.layout.consume_list_item,								
					new String[] { "name", "dtype", "dcard_money", "ddate","dvoucher" },
					new int[] { R.id.name, R.id.dtype,R.id.dcard_money, R.id.ddate, R.id.dvoucher});
			listView.setAdapter(adapter);
			// Marks page one as loaded, which arms the scroll check at row 10.
			count = 1;
			// The scroll listener is attached only here and in runnableUiThree, so loading more
			// cannot start before the first adapter exists.
			listView.setOnScrollListener(new ConsumeMxScrollListener());
		}
	};
	Runnable runnableUiTwo = new Runnable() {
		public void run() {
			// The isnull layout is the empty state, shown when the first page has no rows or the
			// server returns a non-zero code.
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.isnull);
			relativeLayout.setVisibility(View.VISIBLE);
		}
	};
	
	Runnable runnableUiThree = new Runnable() {
		public void run() {
			// Refreshes the existing adapter with rows posted before this Runnable and re-attaches
			// the listener removed in onScrollStateChanged.
			adapter.notifyDataSetChanged();
			listView.setOnScrollListener(new ConsumeMxScrollListener());
		}
	};
	class ConsumeMxScrollListener implements OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires only when scrolling stops with the last visible row on a full-page boundary.
			// With count 1, lastItem 9 gives 9 + 1 == 10 and loads page 2; after page 2, lastItem
			// 19 matches 20. A page shorter than ten rows never matches, so paging ends there.
			if (lastItem + 1 == count * 10 && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// Removing the listener keeps repeated idle events from starting parallel loads
				// until runnableUiThree attaches it again.
				listView.setOnScrollListener(null);
				mHandler.sendEmptyMessage(0);
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// Index of the last row on screen: first visible 5 with 5 visible gives 9.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}
	/**
	 * Created on the main thread; case 0 starts a worker that fetches page count + 1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 滚动到底部时加载下一页
				Runnable downloadRun1 = new Runnable() {
					public void run() {
						Looper.prepare();
						Map<String, Object> params0 = new HashMap<String, Object>();
						try {
							params0.put("startDate", getStartDate());
							params0.put("endDate", getEndDate());
							params0.put("pageNumber", count+1+"");
							params0.put("pageSize", 10+"");
							sign = JinEBianDongSign.parameters(params0);
							url1=Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.wscard.money&v=1.0&format=json&locale=zh_CN&timestamp="+JinEBianDongSign.timestamp+"&client=Android";
							url = url1+"&cardNo="+WeiPuLoginActivity.defcard+"&startTime="+getStartDate()+"&endTime="+getEndDate()+"&pageNumber="+(count+1)+"&pageSize="+10+"&uniqueCode="+Constants.uniqueCode+"&sign="+sign;
							String netResult = HttpConnect.getStringFromUrl(url);
							JSONObject jsonObject = new JSONObject(netResult);
							int result = jsonObject.getInt("resultCode");
							if (result == 0) {
								pageCount=Integer.parseInt(jsonObject.getString("pageCount"));
								// The reply's pageNumber replaces count, so the next threshold
								// follows the server's page number rather than a local increment.
								count = Integer.parseInt(jsonObject.getString("pageNumber"));
								String dataList = jsonObject.getString("moneyList");
								JSONArray jsonArray = new JSONArray(dataList);
								for (int i = 0; i < jsonArray.length(); i++) {
									String listmessage = jsonArray.get(i).toString();
									JSONObject listjsonObject = new JSONObject(listmessage);
									
									// Rows from later pages take the card number from the intent
									// extra and format ddate through ZgtBase, unlike first-page
									// rows.
									String name = cardno;
									String dchange_type = listjsonObject.get("dchangeType").toString();
									String dchange_money = ZgtBase.getFormatMoney(listjsonObject.get("dchangeMoney").toString());
									String ddate = ZgtBase.getFormatDate(listjsonObject.get("ddate").toString());
									String dpaymode = listjsonObject.get("dshopName").toString();
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("name", name);
									map.put("dtype", dchange_type);
									map.put("dcard_money", dchange_money);
									map.put("ddate", ddate);
									map.put("dvoucher",dpaymode);
									handler.post(new Runnable() { public void run() { listData.add(map); } });
									
								}
								// Posted after every row add, so the refresh sees the whole page;
								// it is also posted on a non-zero code or an exception, so the
								// listener comes back on every path.
								handler.post(runnableUiThree);
							}else{
								handler.post(runnableUiThree);
							}
						} catch (Exception e) {
							handler.post(runnableUiThree);
							// Creating a Toast on this worker relies on the Looper prepared at the
							// start of run.
							Toast.makeText(getApplicationContext(),"网络连接失败", Toast.LENGTH_SHORT).show();
						}
					}
				};
				new Thread(downloadRun1).start();
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.title_back)
			finish();
	}
}
