/*
 * Searches for goods by name, shows the results in a grid where tapping an item toggles its
 * checkbox, and either sends the checked goods to order confirmation or adds them to the cart one
 * request at a time. A search from the edit box or search button runs SouSuoResult, which fills
 * shangPinList on a background thread; onPostExecute then binds that list to the grid. Grid taps
 * record selected gids in buyShangPinMap, which the two buttons read. Adding to the cart starts
 * one addToGwc task per gid, and the adding counter makes the success dialog appear once every
 * request has succeeded.
 */
package com.ixsanor.main.wanggou;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.adapter.GridAdapter;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.order.ConfirmOrder;
import com.ixsanor.main.shangpin.sign.Sign3;
import com.ixsanor.main.shangpin.sign.SouSuoSign;
import com.ixsanor.main.tools.CheckLogin;
import com.ixsanor.main.tools.NewSendPost;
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

public class SouSuoShangPinActivity extends Activity implements
		View.OnClickListener {
	EditText sousuoEdit;
	/**
	 * Scratch map reused by the grid click handler, the order builder and the search parser, so it
	 * holds whichever goods entry was touched last.
	 */
	Map<String,Object>map=new HashMap<String, Object>();
	StringBuilder sign = null;
	GridView grid; 
	public String url = null;
	public String url1 = null;
	String response="";
	JSONArray array;
	/**
	 * Result code shared by both background tasks and written from their worker threads;
	 * SouSuoResult returns whatever value is here when it skips parsing.
	 */
	int result;
	/**
	 * Count of cart-add requests still waiting for a successful reply; set to the selection size
	 * before any request starts.
	 */
	int adding;
	Intent intent;
	public static String ShangPinName = null;
	GridAdapter gridAdapter;
	RelativeLayout goumaiLayout;
	Button button1,button2; 
	/**
	 * Static, so the built order list stays reachable from other classes after ConfirmOrder is
	 * opened.
	 */
	public static List<ShangPinBean>order_list;
	public SharedPreferences sharedPreferences;
	public SharedPreferences sharedPreferences2;
	public Editor editor ;
	public Editor editor2;
	public List<Object>shangPinList;
	/**
	 * Selected goods keyed and valued by gid, so selecting the same gid twice keeps a single
	 * entry.
	 */
	public Map<String,String> buyShangPinMap=new HashMap<String, String>();
	/**
	 * pId is written in the cart loop and read by addShangPin, so each call must build its URL
	 * before the loop moves to the next gid.
	 */
	String gid,pId,img_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sousuo);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.sousuoBtn).setOnClickListener(this);
		sousuoEdit=(EditText)findViewById(R.id.sousuoEdit);
		grid = (GridView) findViewById(R.id.gridview);
		button1=(Button)findViewById(R.id.button1);
		button2=(Button)findViewById(R.id.button2);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		/***
		 * 实例化对象
		 */
		sharedPreferences=getSharedPreferences("checkBox", MODE_PRIVATE);
		sharedPreferences2=getSharedPreferences("checkList", MODE_PRIVATE);
		editor=sharedPreferences.edit();
		editor2=sharedPreferences2.edit();
		goumaiLayout=(RelativeLayout)findViewById(R.id.goumaiLayout);
		/***
		 * 编辑框输入监听
		 */
		sousuoEdit.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled=false;
				// Only the keyboard's search action is consumed; other actions return false and
				// keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager manager = (InputMethodManager) sousuoEdit
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					sousuo();
					handled= true;
				}
				return handled;
			}
		});
		/***
		 *gridView监听
		 */
		grid.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox1);
				// The tapped position indexes shangPinList directly, which matches the grid
				// because the adapter is built from that same list.
				map=(Map<String, Object>) shangPinList.get(position);				
				 gid=map.get("gid").toString();
				// Toggles the checkbox and the selection together, so the checked state and
				// buyShangPinMap stay in step.
				if (!cb.isChecked()) {
					cb.setChecked(true);
					buyShangPinMap.put(gid, gid);
				} else if (cb.isChecked()) {
					cb.setChecked(false);
					buyShangPinMap.remove(gid);
				}
			}
		});
	}

	public void sousuo() {
		// The search term is stored in a static so onRestart can tell whether a search has been
		// made.
		ShangPinName = String.valueOf(sousuoEdit.getText());
		sign = SouSuoSign.parameters(ShangPinName);
		url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.product.goods.get.bystring&v=1.0&format=json&locale=zh_CN&timestamp="+ SouSuoSign.timestamp + "&client=Android";
		url = url1 + "&nameStr=" + ShangPinName + "&sign=" + sign;
		// An empty term starts no request, so the grid keeps its previous contents.
		if(!ShangPinName.equals("")){
		SouSuoResult sousuoResult = new SouSuoResult();
		sousuoResult.execute(ShangPinName);
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
		if (v.getId() == R.id.sousuoBtn) {
			sousuo();
		}
		if (v.getId() == R.id.button1) {
			if(CheckLogin.checkLogin()){
				// The selection is checked only after login, so a user who is not logged in is
				// sent to the login screen whatever is checked.
				if(buyShangPinMap.size()>0){
					button1.setEnabled(false);
					order_list=new ArrayList<ShangPinBean>();
					Set<String>set=buyShangPinMap.keySet();
					Iterator<String>it=set.iterator();
					while(it.hasNext()){
						String id=it.next().toString();
						// Scans the full result list from the end for each selected gid; every
						// matching entry becomes a bean with quantity 1, so selecting gids a and b
						// gives two beans.
						for (int j = shangPinList.size()-1; j >- 1; j--) {
							map=(Map<String, Object>) shangPinList.get(j);
							pId=map.get("gid").toString();
							if(pId.equals(id)){
								ShangPinBean shangPin=new ShangPinBean();
								shangPin.setName(map.get("name").toString());
				                shangPin.setPrice(Double.valueOf(map.get("price").toString()));
				                shangPin.setImage(map.get("image").toString());
				                shangPin.setNUM(1);
				                shangPin.setId(pId);
				                order_list.add(shangPin);
							}
						}	
			    	}
					intent=new Intent();
					intent.setClass(getApplicationContext(), ConfirmOrder.class);
					intent.putExtra("orderList", (Serializable) order_list);
					startActivity(intent);
					// The button is re-enabled right after startActivity returns, and the
					// selection is cleared, so coming back starts with nothing selected.
					button1.setEnabled(true);
					buyShangPinMap.clear();
				}else{
					Toast.makeText(this, "请选择要买的商品", 1000).show();
				}
			}else{
			Toast.makeText(getApplicationContext(), "请登录", 1000).show();
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), WeiPuLoginActivity.class);
			startActivity(intent);
			}
		}
		if (v.getId() == R.id.button2) {
			if(CheckLogin.checkLogin()){
			if(buyShangPinMap.size()>0){
				button2.setEnabled(false);
				// For example, three selected gids set the counter to 3; three successful replies
				// bring it to 2, 1 and then 0, which opens the dialog.
				adding=buyShangPinMap.size();
				Set<String>set=buyShangPinMap.keySet();
				Iterator<String>it=set.iterator();
				while(it.hasNext()){
					pId=it.next().toString();
					/***
					 * checkbox界面变色
					 */
					editor.putBoolean(pId, true);
					editor.commit();
					/***
					 * 商品checked是否已经允许加入购物车
					 */
					editor2.putString(pId, pId);
					editor2.commit();
					// Each call starts its own request, so several requests can run at once and
					// finish in any order.
					addShangPin();
				}			
			}else{
				Toast.makeText(this, "请选择要买的商品", 1000).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "请登录", 1000).show();
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), WeiPuLoginActivity.class);
			startActivity(intent);
		}
	}
}
/**
 * Builds a signed cart-add URL for the current pId with quantity 1 and runs it on an addToGwc
 * task.
 */
public void addShangPin(){
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("memberId",WeiPuLoginActivity.USERID);
	params.put("goodsId",pId);
	params.put("quantity", 1);
	sign = Sign3.parameters(params);
	url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.product.cart.item.add&v=1.0&format=json&locale=zh_CN&timestamp="
	+ Sign3.timestamp + "&client=Android";
	url = url1 +"&"+"memberId=" + WeiPuLoginActivity.USERID + "&" + "goodsId=" + pId + "&" + "quantity=" + 1
	+ "&sign=" + sign;
	addToGwc add = new addToGwc();
	add.execute(url);
}
	public class SouSuoResult extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			Map<String, Object> paramMap = new HashMap<String, Object>(20);
			List<String> ignoreSignParams = new ArrayList<String>();
			paramMap.put("nameStr", params[0]);
			paramMap.put("client", "android");
			paramMap.put("uniqueCode", Constants.uniqueCode);
			// Resetting response and array first means a failed request leaves them empty and
			// null, which onPostExecute treats as a network failure.
			response="";
			array=null;
			try {
				response = NewSendPost.sendPostRequest(null, paramMap,
						ignoreSignParams, "wop.product.goods.get.bystring");
				System.out.println("====" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A response containing errorToken skips parsing, so shangPinList keeps its previous
			// contents.
			if(!response.equals("")&&!response.contains("errorToken")){
			try {
				JSONObject json = new JSONObject(response);
				result = (Integer) json.get("resultCode");
				if (result == 0) {
					array = json.getJSONArray("goodsList");
					shangPinList=new ArrayList<Object>();
					for (int i = 0; i < array.length(); i++) {
						map=new HashMap<String, Object>();
						// Each item is parsed on its own, so one malformed entry is skipped
						// without dropping the rest of the list.
						try {
							JSONObject jsonOne = (JSONObject) array.get(i);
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
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// An empty response means the request threw or returned nothing; a non-empty response
			// with result code 0 but no goods shows the no-data views.
			if(!response.equals("")){				
				if (result == 0 && array != null && array.length() > 0) {
					goumaiLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.gridLayout).setVisibility(View.VISIBLE);
					findViewById(R.id.nodataImage).setVisibility(View.GONE);
					findViewById(R.id.nodataText).setVisibility(View.GONE);
					gridAdapter = new GridAdapter(getApplicationContext(),
							shangPinList);
					grid.setAdapter(gridAdapter);
					gridAdapter.notifyDataSetChanged();
				}else{
					findViewById(R.id.gridLayout).setVisibility(View.GONE);
					findViewById(R.id.nodataImage).setVisibility(View.VISIBLE);
					findViewById(R.id.nodataText).setVisibility(View.VISIBLE);
				}
			}else{
				Toast.makeText(getApplicationContext(), "网络异常，请检查网络配置", 2000).show();
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to the screen after a search clears the term and the selection; the grid
		// itself is not rebuilt.
		if (ShangPinName != null && !ShangPinName.equals("")) {
			ShangPinName = null;
			buyShangPinMap.clear();
		}
	}

	public class addToGwc extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			String netResult = HttpConnect.getStringFromUrl(params[0]);
			if (!netResult.equals("")) {
			}
			try {
				JSONObject json = new JSONObject(netResult);
				// A body that does not parse, or has no resultCode, counts as a failure with code
				// -1.
				result = json.getInt("resultCode");
			} catch (JSONException e) {
				e.printStackTrace();
				result=-1;
			}
			return result;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Button2 is re-enabled only on a successful reply, and failed requests never decrease
			// the counter, so the dialog opens only after every request has succeeded.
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
	/***
	 * 弹框
	 */
	public void dialog(){
		Builder dialog=new AlertDialog.Builder(this);
		dialog.setTitle("添加成功！");
		dialog.setMessage("商品已成功加入购物车");
		dialog.setNegativeButton("去购物车", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), Shopping_Cart_activity.class);
				startActivity(intent);
				dialog.dismiss();
				buyShangPinMap.clear();
			}
		});
		dialog.setPositiveButton("再逛逛", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				buyShangPinMap.clear();
				// Reruns the search with the text still in the edit box, so the grid is rebuilt
				// from a fresh result list.
				sousuo();
			}
		});
		dialog.create().show();
	}
	
}
