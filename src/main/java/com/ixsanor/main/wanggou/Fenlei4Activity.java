/*
 * Shows a grid of goods for the catalog id passed in the launching intent, and lets the user tick
 * goods to buy at once or to add to the cart. initData signs and builds the list URL, fetches it
 * on a plain thread, parses the "goods" array into maps in shangPinList, and posts message 0, 1 or
 * 2 to mHandler, which updates views on the UI thread. Grid taps toggle a cell's checkbox and keep
 * buyShangPinMap and the static checked map in step, both keyed by goods id. button1 turns the
 * selection into ShangPinBean objects for ConfirmOrder. button2 saves each id in two
 * SharedPreferences files and starts one addToGwc request per id, with adding counting them down
 * so the success dialog appears once.
 */
package com.ixsanor.main.wanggou;

import com.ixsanor.main.client.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.adapter.Grid3Adapter;
import com.ixsanor.main.order.ConfirmOrder;
import com.ixsanor.main.shangpin.sign.Sign2;
import com.ixsanor.main.shangpin.sign.Sign3;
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

public class Fenlei4Activity extends Activity implements View.OnClickListener{
	
	/**
	 * Catalog id from the "pid" extra, used both in the list URL and in its signature.
	 */
	public String pid = null;
	/**
	 * sign, url and url1 are shared by initData and addShangPin, each of which rebuilds all three
	 * before its request.
	 */
	public StringBuilder sign = null;
	public String url = null;
	public String url1 =null;
	/**
	 * Sent as pageNumber and signed by Sign2; with pageSize=10 in the URL, 1 asks for the first
	 * ten goods.
	 */
	public int pageNumber = 1;
	private ImageView title_back;
	
	GridView gridview;
	Grid3Adapter adapter;
	
	/**
	 * Each element is a Map with name, gid, price, marketPrice and image; grid positions index
	 * this list.
	 */
	public List<Object> shangPinList;
	
	public TextView textView;
	
	/**
	 * Scratch map reused by the grid click, the parse loop and the order-building loop.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	JSONObject jsonObject,jsonOne;  //商品
	JSONArray jsonArray;
	
	String pId;
	
	public SharedPreferences sharedPreferences,sharedPreferences2;
	public SharedPreferences.Editor editor,editor2;
	public List<ShangPinBean> order_list;
	
	Intent intent;
	/**
	 * Key and value are both the goods id, so the map works as a set of selected ids.
	 */
	public Map<String, String> buyShangPinMap = new HashMap<String, String>();//所购买的商品ID
	Button button1, button2;
	/**
	 * Static, so it outlives this activity; its entries are set to false rather than removed on
	 * untick, and cleared with buyShangPinMap.
	 */
	public static Map<String,Boolean> checked = new HashMap<String, Boolean>();//存放选择项
	RelativeLayout goumaiLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); //不显示标题栏
		setContentView(R.layout.fenlei4_activity);  
		
		// The launching intent must carry extras with "pid" and "name".
		Bundle bundle = getIntent().getExtras();
		pid = bundle.getString("pid");
		
		// Started before the views are looked up; this works because results reach gridview only
		// through mHandler, whose messages run after onCreate returns.
		initData();
		/** 设置按钮和标题*/
		title_back = (ImageView) this.findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		textView = (TextView) findViewById(R.id.title_top);
		textView.setText(bundle.getString("name"));
		
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		goumaiLayout = (RelativeLayout) findViewById(R.id.goumaiLayout);

		// "checkBox" stores id to true and "checkList" stores id to id; both are written only by
		// button2.
		sharedPreferences = getSharedPreferences("checkBox", Context.MODE_PRIVATE);
		sharedPreferences2 = getSharedPreferences("checkList", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor2 = sharedPreferences2.edit();
		
		gridview = (GridView) this.findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {		
				
				CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox1);
				
				map = (Map<String, Object>) shangPinList.get(position);
				pId = map.get("gid").toString();
				// Tapping an unticked goods "A" ticks it, adds A and sets checked A=true; tapping
				// again unticks, removes A and sets checked A=false.
				if(!cb.isChecked()){
					cb.setChecked(true);
					buyShangPinMap.put(pId, pId);
					checked.put(pId, true);
				}else if(cb.isChecked()){
					cb.setChecked(false);
					buyShangPinMap.remove(pId);
					checked.put(pId, false);
				}
			}
		});
		
	}

	public void initData() {
		// mHandler stops this progress dialog after handling any message.
		BaoYuanApp.baoyuanApp.startProgressDialog(this, "true");
		sign = Sign2.parameters(pid, pageNumber);
		// Sign2.parameters runs first and Sign2.timestamp is read afterwards, so the URL uses the
		// timestamp field as it stands after signing.
		url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.product.search.goods.byCatelog.list.get&v=1.0&format=json&locale=zh_CN&timestamp="
				+ Sign2.timestamp + "&client=Android&pageSize=10";
		url = url1 + "&catelogId=" + pid + "&pageNumber="+ pageNumber +"&sign=" + sign;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread; views are touched only through mHandler messages.
				String netResult = HttpConnect.getStringFromUrl(url);
				if (netResult.equals("")) {
					mHandler.sendEmptyMessage(1);
				}
				try {
					jsonObject = new JSONObject(netResult);
					jsonArray = jsonObject.getJSONArray("goods");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// At least one goods entry posts 0 to bind the grid; otherwise 2 hides the
				// purchase bar.
				if (jsonArray != null && !jsonArray.equals("")
						&& jsonArray.length() > 0) {
					/* 封装数据 */
					shangPinList = new ArrayList<Object>();
					for (int i = 0; i < jsonArray.length(); i++) {
						map = new HashMap<String, Object>();
						try {
							jsonOne = (JSONObject) jsonArray.get(i);
							map.put("name", jsonOne.getString("name"));
							map.put("gid", jsonOne.getString("gid"));
							map.put("price", jsonOne.getDouble("price"));
							map.put("marketPrice", jsonOne.getDouble("marketPrice"));
							map.put("image", jsonOne.getString("image"));
							shangPinList.add(map);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Three separate checks on the view id; only one can match a given click.
		if(v.getId() == R.id.title_back){
			this.finish();
		}
		if (v.getId() == R.id.button1) {	
			// When not logged in, a toast shows and the login screen opens; the selection is kept.
			if (CheckLogin.checkLogin() == true) {
				if(buyShangPinMap.size() > 0){
					button1.setEnabled(false);
					order_list = new ArrayList<ShangPinBean>();
					Set<String> goodsIds = buyShangPinMap.keySet();
					for (Iterator<String> iterator = goodsIds.iterator(); iterator.hasNext();) {
					    String id = iterator.next().toString();
					    // For each selected id, the whole list is scanned from the end and each
					    // match adds one bean with quantity 1; beans follow the HashMap key order,
					    // not grid order.
					    for (int i = shangPinList.size() - 1; i >= 0; i--) {
					    	map = (Map<String, Object>) shangPinList.get(i);
					    	pId = map.get("gid").toString();
					    	if (pId.equals(id)) {
					    		ShangPinBean shangPin = new ShangPinBean();
					    		shangPin.setName(map.get("name").toString());
					    		// price was stored as a Double and is converted back through its
					    		// string form.
					    		shangPin.setPrice(Double.valueOf(map.get("price").toString()));
					    		shangPin.setImage(map.get("image").toString());
					    		shangPin.setNUM(1);
					    		shangPin.setId(pId);
					    		order_list.add(shangPin);
					    	}	
					    }
					}
					intent = new Intent();
					intent.setClass(getApplicationContext(), ConfirmOrder.class);
					intent.putExtra("orderList", (Serializable)order_list);
					startActivity(intent);
					button1.setEnabled(true);
					// Both selection maps are cleared once ConfirmOrder has been started.
					buyShangPinMap.clear();
					checked.clear();
				}else{
					Toast.makeText(this, "请选择要买的商品", 1000).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请登录", 1000).show();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), WeiPuLoginActivity.class);
				startActivity(intent);
			}
		}
		if (v.getId() == R.id.button2) {
			if (CheckLogin.checkLogin() == true) {
				if(buyShangPinMap.size() > 0){
					button2.setEnabled(false);
					// One request per selected id; each success decrements adding, so with three
					// ids the dialog shows after the third success.
					adding = buyShangPinMap.size();
					
					Set<String> goodsIds = buyShangPinMap.keySet();
					for (Iterator<String> iterator = goodsIds.iterator(); iterator.hasNext();) {
						pId = iterator.next().toString();
						editor.putBoolean(pId, true);
						editor.commit();
						
						editor2.putString(pId, pId);
						editor2.commit();
						
						// addShangPin reads the pId field assigned just above, so the call must
						// follow that assignment.
						addShangPin();
					}
				}else{
					Toast.makeText(this, "请选择要买的商品", 1000).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请登录", 1000).show();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), WeiPuLoginActivity.class);
				startActivity(intent);
			}
		}		
	}
	
	/**
	 * Builds a signed cart-add request for one unit of goods pId for member USERID and runs it in
	 * addToGwc.
	 */
	public void addShangPin() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", WeiPuLoginActivity.USERID);
		map.put("goodsId", pId);
		map.put("quantity", 1);
		// The same three values are signed by Sign3 and appended to the URL.
		sign = Sign3.parameters(map);
		url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.product.cart.item.add&v=1.0&format=json&locale=zh_CN&timestamp="
				+ Sign3.timestamp + "&client=Android";
		url = url1 + "&memberId=" + WeiPuLoginActivity.USERID + 
				     "&goodsId=" + pId +
				     "&quantity=" + 1 +
				     "&sign=" + sign ;
		addToGwc add = new addToGwc();
		add.execute(url);
	}
	
	int result;
	/**
	 * Changed only on the UI thread, in onClick and onPostExecute.
	 */
	int adding;
	/**
	 * Fetches the URL and returns its resultCode, or -1 when the reply cannot be read as JSON with
	 * an integer resultCode.
	 */
	public class addToGwc extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			String netResult = HttpConnect.getStringFromUrl(params[0]);
			if(netResult.equals("")){
				
			}
			JSONObject json;
			try {
				json = new JSONObject(netResult);
				result = json.getInt("resultCode");
			} catch (JSONException e) {
				e.printStackTrace();
				result = -1;
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			// Code 0 is success: button2 is re-enabled and adding decremented; any other code only
			// shows a toast.
			if (result == 0) {
				button2.setEnabled(true);
				if (--adding == 0) {
					dialog();
				}
			} else {
				Toast.makeText(Fenlei4Activity.this, "加入购物车失败!", 1000).show();
			}
		}
	}
	
	/**
	 * 提示框
	 */
	public void dialog() {		
		// Both buttons clear the selection; "去购物车" opens the cart, "再逛逛" stays and reloads the
		// grid.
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
						checked.clear();
					}
				});
		dialog.setPositiveButton("再逛逛",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				buyShangPinMap.clear();
				checked.clear();
				// Reloading builds a new adapter, so cell checkboxes reset along with the cleared
				// maps.
				initData();
			}
		});
		dialog.create().show();
	}
	
	/**
	 * 处理消息，分线程加载商品数据
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 0 binds the loaded list, 1 reports no server reply, 2 reports no goods.
			switch (msg.what) {
			case 0:
				// A new adapter per load replaces the grid contents.
				adapter = new Grid3Adapter(Fenlei4Activity.this, shangPinList);
				gridview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				Toast.makeText(Fenlei4Activity.this, "服务器未响应，请稍后重试", 2000).show();
				break;
			case 2:
				goumaiLayout.setVisibility(View.INVISIBLE);
				Toast.makeText(Fenlei4Activity.this, "没有商品数据", 2000).show();
				break;
			}
			BaoYuanApp.baoyuanApp.stopProgressDialog();
		}
	}; 
	
	@Override
	protected void onRestart() {
		super.onRestart();
		buyShangPinMap.clear();
		initData();
	}
}
