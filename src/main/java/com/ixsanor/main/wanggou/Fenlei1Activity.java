/*
 * Shows a two-pane category browser, with top-level categories on the left and the subcategories
 * of the selected one on the right. On creation an AsyncTask fetches and parses the top level into
 * listItems, sets the left adapter and calls initData, which signs a detail request for parentId
 * and fetches it on a plain thread. That thread turns active entries into FenLei2Bean objects and
 * posts them to mHandler, which sets the right adapter on the main thread. Each left click updates
 * parentId and repeats initData.
 */
package com.ixsanor.main.wanggou;

import com.ixsanor.main.client.Constants;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixsanor.main.R;
import com.ixsanor.main.adapter.LeftAdapter;
import com.ixsanor.main.adapter.RightAdapter;
import com.ixsanor.main.shangpin.sign.FenLei2Sign;
import com.ixsanor.main.shangpin.sign.Sign;
import com.ixsanor.main.util.FenLei2Bean;
import com.ixsanor.main.util.HttpConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fenlei1Activity extends Activity {
	
	/**
	 * These are static, so a later instance of this activity overwrites the views stored by an
	 * earlier one.
	 */
	public static ListView leftList;
	public static ListView rightList;
	LeftAdapter leftAdapter;
	RightAdapter rightAdapter;
	public TextView title;
	public ArrayList<HashMap<String, Object>> listItems;
	public String url = null;
	public String url1 = null;
	public int Position;
	public int postion = 0;
	String args = "0";
	public StringBuilder sign = null;
	List<FenLei2Bean> fenLeiList;
	String netResult;
	JSONObject jsonObject;
	JSONObject jsonObject2;
	JSONArray jsonArray;
	JSONObject jsonOne;
	FenLei2Bean fenLeiBan;
	public String parentId = "";
	JSONObject jsonObject3;
	JSONArray jsonArray2;
	JSONArray jsonArray3;
	JSONObject jsonObject4;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenlei_activity);
		title = (TextView) findViewById(R.id.title_top);
		title.setText("分类导航");
		leftList = (ListView) findViewById(R.id.leftlistView);
		rightList = (ListView) findViewById(R.id.rightlistView);
		// 拼接URL地址
		sign = Sign.parameters(args);
		// 拼接分类地址
		url1 = Constants.WopAddress + "?appKey=00001&method=wop.product.catelogy.list.get&v=1.0&format=json&locale=zh_CN&timestamp="
				+ Sign.timestamp + "&client=Android&isDescription=false&isIcon=false";
		// 最终分类一级地址
		url = url1 + "&catelogId=" + args + "&sign=" + sign;
		fenleiList fenleiList = new fenleiList();
		fenleiList.execute(url);
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Position = position;
				// Marks the clicked row in the adapter and redraws it, then loads the
				// subcategories for that row's cid.
				leftAdapter.setSelectedPosition(position);
				leftAdapter.notifyDataSetChanged();
				leftList.setSelection(position);
				parentId = (String) listItems.get(position).get("cid");
				initData();
			}
		});
		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
	}

	/**
	 * Fetches the top-level list off the main thread and returns listItems, which it also stores
	 * in the field that the click handler and initData read.
	 */
	public class fenleiList extends AsyncTask<String, Void, List> {

		@Override
		protected List doInBackground(String... params) {
			netResult = HttpConnect.getStringFromUrl(params[0]);
			if (netResult != null) {
				try {
					jsonObject = new JSONObject(netResult);
					listItems = new ArrayList<HashMap<String, Object>>();
					jsonArray = jsonObject.getJSONArray("catelogs");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject2 = (JSONObject) jsonArray.get(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							// Only status 1 entries are kept; status 0 is skipped and any other
							// value is dropped as well, since neither branch adds it. For example,
							// statuses [1,0,1] keep two entries.
							if (jsonObject2.getInt("status") == 0) {
								continue;
							} else if (jsonObject2.getInt("status") == 1) {
								map.put("cid", jsonObject2.get("cid"));
								map.put("ItemTitle", jsonObject2.get("name"));
								map.put("icon", jsonObject2.get("icon"));
								listItems.add(map);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return listItems;
		}

		@Override
		protected void onPostExecute(List result) {
			// A missing response or an unparsed array shows the network toast, while an empty
			// array leaves the left list unset and shows no message.
			if (netResult != null && jsonArray != null) {
				if (jsonArray.length() > 0) {
					leftAdapter = new LeftAdapter(getApplicationContext(),
							listItems);
					leftList.setAdapter(leftAdapter);
					// Loads the subcategories for the default selection only after the left
					// adapter exists.
					initData();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络异常，请检查网络配置",
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}

	public void initData() {
		// Falls back to the first category when nothing has been selected; with an empty list
		// parentId stays empty and is still requested.
		if ("".equals(parentId) && listItems.size() > 0) {
			parentId = (String) listItems.get(0).get("cid");
		}
		sign = FenLei2Sign.parameters(parentId);
		url1 = Constants.WopAddress + "?appKey=00001&method=wop.product.catelogy.detail.get&v=1.0&format=json&locale=zh_CN&timestamp="
				+ FenLei2Sign.timestamp
				+ "&client=Android&isDescription=false&isIcon=false";
		url = url1 + "&parentId=" + parentId + "&sign=" + sign;
		new Thread(new Runnable() {
			public void run() {
				String netResult = HttpConnect.getStringFromUrl(url);
				if (!netResult.equals("")) {
					JSONArray jsonArray;
					try {
						JSONObject jsonObject = new JSONObject(netResult);
						jsonArray = jsonObject.getJSONArray("catelogDetail");
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure ends the thread without posting, so the right list stays
						// as it was.
						return;
					}
					List<FenLei2Bean> fenLeiList = new ArrayList<FenLei2Bean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject jsonOne = (JSONObject) jsonArray.get(i);
							if (jsonOne.getInt("status") == 0) {
								continue;
							} else if (jsonOne.getInt("status") == 1) {
								FenLei2Bean fenLeiBan = JSON.parseObject(
										jsonOne.toString(), FenLei2Bean.class);
									fenLeiList.add(fenLeiBan);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// what 0 carries the bean list to mHandler, which handles it on the main
					// thread where adapters can be set.
					Message msg = new Message();
					msg.what = 0;
					msg.obj = fenLeiList;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The right adapter is replaced on each result rather than updated, so every left
				// click rebuilds the right pane.
				rightAdapter = new RightAdapter(Fenlei1Activity.this,
						(List<FenLei2Bean>) msg.obj);
				rightList.setAdapter(rightAdapter);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
