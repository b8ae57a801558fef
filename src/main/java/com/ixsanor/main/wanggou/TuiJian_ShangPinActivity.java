/*
 * Loads a list of recommended goods from a remote service into a grid, lets the user tick items,
 * and then either opens order confirmation or adds each ticked item to the cart. initData builds a
 * signed URL and starts TuiJianData, which parses the reply into shangPinList and sets the grid
 * adapter. Grid taps add or remove gids in buyShangPinMap. The two buttons read that map: button1
 * turns it into ShangPinBean objects for ConfirmOrder, and button2 sends one addToGwc request per
 * gid and counts them down in adding. initData runs again on restart and after the "再逛逛" choice.
 */
package com.ixsanor.main.wanggou;

import com.ixsanor.main.client.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.adapter.GridAdapter;
import com.ixsanor.main.order.ConfirmOrder;
import com.ixsanor.main.shangpin.sign.Sign3;
import com.ixsanor.main.shangpin.sign.TuJianSign;
import com.ixsanor.main.tools.BaoYuanApp;
import com.ixsanor.main.tools.CheckLogin;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.util.ShangPinBean;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网购推荐商品列表
 *
 */
public class TuiJian_ShangPinActivity extends Activity implements
		View.OnClickListener {

	/**
	 * "checkBox" stores gid to true and "checkList" stores gid to gid; both are written for each
	 * item sent to the cart.
	 */
	public SharedPreferences sharedPreferences, sharedPreferences2;
	public SharedPreferences.Editor editor, editor2;
	Button button1, button2;

	JSONArray array;
	GridView grid;
	GridAdapter gridAdapter;
	Intent intent;
	String gid, img_url;
	StringBuilder sign = null;
	public String url = null, url1 = null;
	public List<Object> shangPinList;
	/**
	 * Scratch reference shared by the parser, the grid tap handler and the order builder; it holds
	 * whichever item map was touched last.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Selected goods, keyed and valued by gid, so an id appears at most once; cleared after
	 * ordering, after the cart dialog and on restart.
	 */
	public Map<String, String> buyShangPinMap = new HashMap<String, String>();
	public List<ShangPinBean> order_list;

	int result, type;
	/**
	 * Outstanding cart-add requests: set to the selection size and decremented on each success,
	 * and the dialog opens at zero. For example, with 3 selected it goes 3, 2, 1, 0 and then shows
	 * the dialog.
	 */
	int adding;
	String netResult, pId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_activity);

		TextView tv = (TextView) findViewById(R.id.title_top);
		tv.setText("星河汇购物");

		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		grid = (GridView) findViewById(R.id.gridview);

		sharedPreferences = getSharedPreferences("checkBox", MODE_PRIVATE);
		sharedPreferences2 = getSharedPreferences("checkList", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor2 = sharedPreferences2.edit();

		// The grid has no adapter until TuiJianData finishes, so on first load item taps can only
		// happen once shangPinList is filled.
		initData();

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tap flips the row's checkbox from code, and the selection map follows the
				// new checked state.
				final CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox1);

				// The position indexes shangPinList directly, the same list the adapter was built
				// from.
				map = (Map) shangPinList.get(position);
				gid = map.get("gid").toString();

				if (cb.isChecked() == false) {
					cb.setChecked(true);
					buyShangPinMap.put(gid, gid);

				} else if (cb.isChecked() == true) {
					cb.setChecked(false);
					buyShangPinMap.remove(gid);

				}
			}
		});

	}

	/**
	 * 请求推荐商品数据
	 */
	public void initData() {
		BaoYuanApp.baoyuanApp.startProgressDialog(TuiJian_ShangPinActivity.this, "true");
		Bundle b = getIntent().getExtras();
		// The "type" extra picks the recommendation category; any value other than 1 or 2 is sent
		// as 3.
		int type = b.getInt("type");
		if (type == 1) {
			type = 1;
			sign = TuJianSign.parameters(1);
		} else if (type == 2) {
			type = 2;
			sign = TuJianSign.parameters(2);
		} else {
			type = 3;
			sign = TuJianSign.parameters(3);
		}
		// The timestamp is read after TuJianSign.parameters has run for this request.
		url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY"
				+ "&method=wop.product.search.goods.byRecommend.list.get&v=1.0&format=json&locale=zh_CN&timestamp="
				+ TuJianSign.timestamp + "&client=Android";
		// Always requests the first page of ten items.
		url = url1 + "&type=" + type + "&pageSize=" + 10 + "&pageNumber=" + 1
				+ "&sign=" + sign;
		TuiJianData data = new TuiJianData();
		data.execute(url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			TuiJian_ShangPinActivity.this.finish();
		}

		if (v.getId() == R.id.button1) {

			// Both buttons need a logged-in user; otherwise a toast shows and the login screen
			// opens.
			if (CheckLogin.checkLogin()) {
				if (this.buyShangPinMap.size() > 0) {
					button1.setEnabled(false);
					order_list = new ArrayList<ShangPinBean>();

					// For each selected gid, the whole list is scanned from end to start and the
					// matching item is copied into a bean with quantity 1. Keys come in HashMap
					// order, so order_list does not follow the order of selection.
					Set set = buyShangPinMap.keySet();
					for (Iterator it = set.iterator(); it.hasNext();) {
						String key = it.next().toString();

						for (int i = shangPinList.size() - 1; i >= 0; i--) {

							map = (Map) shangPinList.get(i);
							pId = map.get("gid").toString();

							if (pId.equals(key)) {

								ShangPinBean shangPin = new ShangPinBean();
								shangPin.setName(map.get("name").toString());
								// The parser stored price as a Double, and here it goes through
								// toString back to Double.
								shangPin.setPrice(Double.valueOf(map
										.get("price").toString()));
								shangPin.setImage(map.get("image").toString());
								shangPin.setNUM(1);// 数量
								shangPin.setId(pId);
								order_list.add(shangPin);

							}

						}
					}
					intent = new Intent();
					intent.setClass(getApplicationContext(),
							ConfirmOrder.class);
					// ArrayList implements Serializable, so the cast lets the list travel as an
					// intent extra.
					intent.putExtra("orderList",(Serializable)order_list);
					startActivity(intent);
					// The button comes back on and the selection is cleared right after
					// ConfirmOrder starts, without waiting for its result.
					button1.setEnabled(true);
					buyShangPinMap.clear();
				} else {
					Toast.makeText(TuiJian_ShangPinActivity.this, "请选择要买的商品",
							1000).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请登录", 1000).show();
				Intent loginIntent = new Intent();
				loginIntent.setClass(getApplicationContext(), WeiPuLoginActivity.class);
				startActivity(loginIntent);
			}

		}

		if (v.getId() == R.id.button2) {
			if (CheckLogin.checkLogin()) {
				if (this.buyShangPinMap.size() > 0) {
					button2.setEnabled(false);
					// Set before the loop because every addShangPin call starts an async task
					// whose onPostExecute decrements this count.
					adding = buyShangPinMap.size();
					Set set = buyShangPinMap.keySet();
					for (Iterator it = set.iterator(); it.hasNext();) {
						// pId is overwritten on each pass, but addShangPin reads it synchronously
						// while building its URL, so each request carries its own id.
						pId = it.next().toString();
						// commit writes each preference synchronously, once per selected item.
						editor.putBoolean(pId, true);
						editor.commit();
						editor2.putString(pId, pId);
						editor2.commit();

						addShangPin();
					}
				} else {
					Toast.makeText(TuiJian_ShangPinActivity.this, "请选择要买的商品",
							1000).show();
				}

			} else {
				Toast.makeText(getApplicationContext(), "请登录", 1000).show();
				Intent loginIntent = new Intent();
				loginIntent.setClass(getApplicationContext(), WeiPuLoginActivity.class);
				startActivity(loginIntent);
			}

		}
	}

	/**
	 * 加入购物车
	 */
	public void addShangPin() {
		// The sign covers the same three parameters that are appended to the URL.
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("memberId", WeiPuLoginActivity.USERID);
		maps.put("goodsId", pId);
		maps.put("quantity", 1);
		sign = Sign3.parameters(maps);
		url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY"
				+ "&method=wop.product.cart.item.add&v=1.0&format=json&locale=zh_CN&timestamp="
				+ Sign3.timestamp + "&client=Android";
		url = url1 + "&memberId=" + WeiPuLoginActivity.USERID + "&goodsId="
				+ pId + "&quantity=" + 1 + "&sign=" + sign;
		addToGwc add = new addToGwc();
		add.execute(url);
	}

	/**
	 * 是否去购物车dialog
	 */
	public void dialog() {
		// The negative button opens the cart; the positive one stays here and reloads the list.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("添加成功！");
		dialog.setMessage("商品已成功加入购物车");
		dialog.setNegativeButton("去购物车",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								Shopping_Cart_activity.class);
						startActivity(intent);
						dialog.dismiss();
						buyShangPinMap.clear();
					}
				});
		dialog.setPositiveButton("再逛逛",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						buyShangPinMap.clear();
						initData();
					}
				});
		dialog.create().show();
	}

	/**
	 * 异步类，分类请求数据
	 */
	public class TuiJianData extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			// Kept in a field so onPostExecute can tell a failed request (null) apart from an
			// empty result.
			netResult = HttpConnect.getStringFromUrl(params[0]);
			if (netResult != null) {
				try {
					JSONObject json = new JSONObject(netResult);
					// A resultCode of 0 means success, and only then is "goods" read.
					result = (Integer) json.get("resultCode");
					if (result == 0) {
						array = json.getJSONArray("goods");
						// A fresh list is built for each response; an item with a field that fails
						// to parse is skipped and the rest are kept.
						shangPinList = new ArrayList<Object>();
						for (int i = 0; i < array.length(); i++) {
							map = new HashMap<String, Object>();
							try {
								JSONObject jsonOne = (JSONObject) array.get(i);
								map.put("name", jsonOne.getString("name"));
								map.put("gid", jsonOne.getString("gid"));
								map.put("price", jsonOne.getDouble("price"));
								map.put("marketPrice",
										jsonOne.getDouble("marketPrice"));
								map.put("image", jsonOne.getString("image"));
								shangPinList.add(map);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// With no response the field result is returned unchanged.
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (netResult != null) {
				// The grid is filled only when the code is 0 and goods is non-empty; otherwise the
				// "no data" toast shows.
				if (result == 0 && array != null && array.length() > 0) {
					gridAdapter = new GridAdapter(getApplicationContext(),
							shangPinList);
					grid.setAdapter(gridAdapter);
					gridAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "暂无数据!", 2000)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络异常，请检查网络配置",
						2000).show();
			}
			// Closes the progress dialog opened by initData in every branch.
			BaoYuanApp.baoyuanApp.stopProgressDialog();
		}
	}

	/**
	 * 把商品加入到购物车
	 */
	public class addToGwc extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			String netResult = HttpConnect.getStringFromUrl(params[0]);
			// Reset to -1 so a missing, empty or unparseable reply counts as failure.
			result = -1;
			if (netResult != null && !netResult.equals("")) {
				try {
					JSONObject json = new JSONObject(netResult);
					result = json.getInt("resultCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// On failure adding is not decremented, so the success dialog does not appear for that
			// batch.
			if (result == 0) {
				button2.setEnabled(true);
				if (--adding == 0) {
					dialog();
				}
			} else {
				Toast.makeText(getApplicationContext(), "加入购物车失败!", 1000).show();
			}

		}

	}

	/**
	 * 回跳页面时动作
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen drops the selection and reloads the list from page one.
		buyShangPinMap.clear();
		initData();
	}

}
