/*
 * Lists flash-sale goods with a countdown to the sale start. initData signs the request and runs
 * ShangPinList: its background step parses "flashSale" rows into ShangPinBean objects with
 * fastjson, and its UI step shows the list and title or the "nomiaosha" view, then stops the
 * progress dialog. The countdown end comes from getStartMillis, which takes the gap between the
 * first item's systemDate and startTime and adds it to the device clock. Tapping an item opens
 * ShangPinXiangQingActivity with the item's image, gid and a "miaosha" flag read from
 * CustomDigitalClock.returnString.
 */
package com.ixsanor.main.wanggou;

import com.ixsanor.main.client.Constants;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixsanor.main.R;
import com.ixsanor.main.adapter.MiaoShaShangPinAdapter;
import com.ixsanor.main.shangpin.sign.MiaoShaShangPinSign;
import com.ixsanor.main.tools.BaoYuanApp;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.util.ShangPinBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiaoShaShangPinActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Countdown view; its end time is set once a non-empty list loads.
	 */
	CustomDigitalClock remainTime;

	ListView miaoshalist;
	MiaoShaShangPinAdapter adapter;
	/**
	 * result, netResult and array are written in doInBackground and read in onPostExecute, which
	 * AsyncTask runs after the background step.
	 */
	int result;
	String netResult;
	JSONArray array;
	LinearLayout miaosha_title;
	RelativeLayout nomiaosha;

	/**
	 * Filled only when a load returns at least one row; item clicks index it by position, matching
	 * the adapter built from it.
	 */
	private List<ShangPinBean> shangpinListBeans;

	String systemDate;
	String startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miaoshashangpin_activity);

		remainTime = (CustomDigitalClock) findViewById(R.id.remainTime);

		miaoshalist = (ListView) findViewById(R.id.miaoshalist);

		TextView title = (TextView) findViewById(R.id.title_top);
		title.setText("限时抢购");
		ImageView btnBack = (ImageView) findViewById(R.id.title_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		miaosha_title = (LinearLayout) findViewById(R.id.miaosha_title);
		nomiaosha = (RelativeLayout) findViewById(R.id.nomiaosha);

		findViewById(R.id.imageView1).setOnClickListener(this);
		initData();
		miaoshalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("image", shangpinListBeans.get(position)
						.getImage());
				bundle.putString("gid", shangpinListBeans.get(position).getGid());
				// The flag is "开始" only when the shared clock text reads all zeros, otherwise
				// "未开始".
				if (String.valueOf(CustomDigitalClock.returnString).equals(
						"00天00时00分00秒")) {
					bundle.putString("miaosha", "开始");
				} else {
					bundle.putString("miaosha", "未开始");
				}
				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(),
						ShangPinXiangQingActivity.class);
				startActivity(intent);
			}
		});

	}

	public String url = null;
	StringBuilder sign = null;
	public String url1 = null;

	public void initData() {
		BaoYuanApp.baoyuanApp.startProgressDialog(this, "true");
		sign = MiaoShaShangPinSign.parameters();
		url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.goods.byFlashSale.list.get&v=1.0&format=json&locale=zh_CN&timestamp="
				+ MiaoShaShangPinSign.timestamp + "&client=Android";
		url = url1 + "&sign=" + sign;
		ShangPinList list = new ShangPinList();
		list.execute(url);
	}

	public class ShangPinList extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// null means no reply; onPostExecute checks this same field to show the network toast.
			netResult = HttpConnect.getStringFromUrl(params[0]);

			try {
				if (netResult != null) {
					JSONObject json = new JSONObject(netResult);
					// resultCode 0 means success, and only then is flashSale read.
					result = (Integer) json.get("resultCode");
					if (result == 0) {
						array = json.getJSONArray("flashSale");
						if (array.length() > 0) {
							shangpinListBeans = new ArrayList<ShangPinBean>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject row = array.getJSONObject(i);
								// Each row is reparsed by fastjson, which fills bean properties by
								// matching JSON keys.
								ShangPinBean shangpinbean = JSON.parseObject(
										row.toString(), ShangPinBean.class);

								shangpinListBeans.add(shangpinbean);
							}

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A null reply gives the network toast; a non-zero code or empty array shows
			// nomiaosha; otherwise the list is shown.
			if (netResult != null) {

				if (result == 0) {
					if (array != null && array.length() > 0) {
						miaoshalist.setVisibility(View.VISIBLE);
						miaosha_title.setVisibility(View.VISIBLE);
						adapter = new MiaoShaShangPinAdapter(
								getApplicationContext(), shangpinListBeans);
						miaoshalist.setAdapter(adapter);
						// Called only here, where the list has at least one item, so index 0
						// exists.
						remainTime.setEndTime(getStartMillis());
						remainTime
								.setClockListener(new CustomDigitalClock.ClockListener() {
									@Override
									public void timeEnd() {

									}

									@Override
									public void remainFiveMinutes() {

									}
								});
						adapter.notifyDataSetChanged();
					} else {
						nomiaosha.setVisibility(View.VISIBLE);
					}
				} else {
					nomiaosha.setVisibility(View.VISIBLE);
				}

			} else {
				Toast.makeText(getApplicationContext(), "网络异常，请检查网络配置",
						Toast.LENGTH_LONG).show();
			}
			BaoYuanApp.baoyuanApp.stopProgressDialog();
		}

	}

	/**
	 * Uses the server's own clock gap, so a wrong device date does not shift the countdown; e.g.
	 * systemDate 12:00:00 and startTime 12:05:30 on the same day give 330 s, so the end is now
	 * plus 330000 ms.
	 */
	private long getStartMillis() {
		systemDate = shangpinListBeans.get(0).getSystemDate();
		startTime = shangpinListBeans.get(0).getStartTime();

		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date begin = null;
		Date end = null;
		try {
			begin = dfs.parse(systemDate);
			end = dfs.parse(startTime);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Integer division drops the milliseconds, e.g. 330999 ms becomes 330 s; a start time
		// already past gives an end before now.
		long between = (end.getTime() - begin.getTime()) / 1000;// 除以1000是为了转换成秒

		long curTime = System.currentTimeMillis();
		long epoch = between * 1000 + curTime;
		return epoch;

	}

	@Override
	public void onClick(View v) {
		// The back arrow and imageView1 both close the screen.
		if (v.getId() == R.id.title_back) {
			this.finish();
		}
		if (v.getId() == R.id.imageView1) {
			this.finish();
		}
	}
}
