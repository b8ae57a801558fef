/*
 * Shows the signed-in user's shopping cart: a background thread fetches the cart from the remote
 * API, turns it into ShangPinBean items in the shared list field, and hands off to the UI thread
 * through a Handler. An item counts as selected when its product id is a key in the "checkList"
 * preferences, and the totals, deletion and settlement all act on that selection alone. A
 * broadcast receiver can swap in a new list, and Init() runs again on restart and after each
 * delete request, so the cart is loaded again from the server.
 */
package com.ixsanor.main.wanggou;

import com.ixsanor.main.client.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixsanor.main.R;
import com.ixsanor.main.adapter.Shop_cart_adapter;
import com.ixsanor.main.order.ConfirmOrder;
import com.ixsanor.main.shangpin.sign.Sign4;
import com.ixsanor.main.shangpin.sign.Sign5;
import com.ixsanor.main.tools.BaoYuanApp;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.util.Http_Post;
import com.ixsanor.main.util.ShangPinBean;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 * 
 * @ClassName:     Shopping_Cart_activity
 * @Description:   购物车
 *
 */
public class Shopping_Cart_activity extends Activity implements OnClickListener{
	ImageView back;
	Button gouwu;
	ImageView imageView1;
	String cartItemId;
	String spId;
	Button login;
	public StringBuilder sign;
	ListView lv_shop;
	Shop_cart_adapter adapter;
	public List<ShangPinBean> list=new ArrayList<ShangPinBean>();
	TextView tv_shop_num,tv_shop_all_money;
	Button bt_settlement;
	RelativeLayout notLogin;
	RelativeLayout shopcart_bottom;
	/**
	 * "checkList" keys are product ids of selected items, and only key presence is tested;
	 * "checkBox" holds a boolean per product id.
	 */
	public  SharedPreferences sharedPreferences,sharedPreferences2;;
	public SharedPreferences.Editor editor,editor2;
	JSONObject cartItem;
	int result;
	LinearLayout layout_del;
	Map<String,String> cartItemMap;
	public String url,URL,url1;
	public StringBuilder sign1=null;
	public String url2=null,URL2=null;
	JSONArray jsonArray;
	JSONObject json2;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_cart_activity);
		IntentFilter listChangeFilter = new IntentFilter("SHOP_CART_LIST_CHAGE");
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver;
		// onDestroy unregisters it to match.
		this.registerReceiver(listChangeReceiver, listChangeFilter, Context.RECEIVER_NOT_EXPORTED);
		back=(ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		notLogin=(RelativeLayout) findViewById(R.id.notLogin);
		findViewById(R.id.login).setOnClickListener(this);
		sharedPreferences=getSharedPreferences("checkBox", MODE_PRIVATE);
		sharedPreferences2=getSharedPreferences("checkList", MODE_PRIVATE);
		editor=sharedPreferences.edit();
		editor2=sharedPreferences2.edit();
		Init();
	}

	public void Init(){
		if(!checkLogin()){
			notLogin.setVisibility(View.VISIBLE);
			login=(Button) findViewById(R.id.login);
			login.setOnClickListener(this);
		}else{
			notLogin.setVisibility(View.GONE);
			layout_del=(LinearLayout) findViewById(R.id.shopcart_del_layout);
			layout_del.setOnClickListener(this);
			tv_shop_num=(TextView) findViewById(R.id.shop_cart_num);
			tv_shop_all_money=(TextView) findViewById(R.id.shop_cart_all_mony);
			bt_settlement=(Button) findViewById(R.id.shop_cart_settlement);
			bt_settlement.setOnClickListener(this);
			lv_shop=(ListView) findViewById(R.id.shop_crat_listview);
			gouwu=(Button) findViewById(R.id.button1);
			gouwu.setOnClickListener(this);
			imageView1=(ImageView) findViewById(R.id.imageView1);
			shopcart_bottom=(RelativeLayout) findViewById(R.id.shopcart_bottom);
			// The signature is built from the user id, and memberId and sign are appended to the
			// base query to form the request URL.
			sign=Sign4.parameters(WeiPuLoginActivity.USERID);
			url1=Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.product.cart.item.list.get&v=1.0&format=json&locale=zh_CN&timestamp="+Sign4.timestamp+"&client=Android";
			URL=url1+"&memberId="+WeiPuLoginActivity.USERID+"&sign="+sign;
			cart_list(URL);
		}
	}
	/**
	 * Raised by each fetch thread and used only in the log line.
	 */
	int runCount=0;
	public void cart_list(final String URL){
		new Thread(new Runnable(){
			@Override
			public void run(){
				runCount++;
				Log.i("run方法执行的次数", runCount+"次");
				String netResult=HttpConnect.getStringFromUrl(URL);
				try {
					// A JSONException is only printed and no message is sent, so the screen keeps
					// its previous state.
					JSONObject json=new JSONObject(netResult);
					jsonArray=json.getJSONArray("cartItem");
					list=new ArrayList<ShangPinBean>();
					// An empty array sends message 0 (empty-cart view); any items send message 1.
					if(jsonArray.length()>0){
						list=new ArrayList<ShangPinBean>();
						for(int i=0;i<jsonArray.length();i++){
							ShangPinBean sp=new ShangPinBean();
							cartItem=(JSONObject) jsonArray.get(i);
							sp.setId(cartItem.getString("gid"));
							sp.setName(cartItem.getString("name"));
							sp.setNUM(Integer.parseInt(cartItem.getString("quantity")));
							sp.setPrice(Double.parseDouble(cartItem.getString("price")));
							sp.setCartItemId(cartItem.getString("cid"));
							sp.setImage(cartItem.getString("image"));
							list.add(sp);
						}
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Built as a field while the activity is being constructed, so it runs on the main looper, and
	 * only there are the view updates made.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				adapter=new Shop_cart_adapter(Shopping_Cart_activity.this, list);
				lv_shop.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				layout_del.setVisibility(View.INVISIBLE);
				shopcart_bottom.setVisibility(View.INVISIBLE);
				imageView1.setVisibility(View.VISIBLE);
				gouwu.setVisibility(View.VISIBLE);
				break;
			// Count, total and button label cover only selected items, not every row in the list.
			case 1:
				imageView1.setVisibility(View.INVISIBLE);
				gouwu.setVisibility(View.INVISIBLE);
				lv_shop.setVisibility(View.VISIBLE);
				layout_del.setVisibility(View.VISIBLE);
				shopcart_bottom.setVisibility(View.VISIBLE);
				adapter=new Shop_cart_adapter(Shopping_Cart_activity.this, list);
				lv_shop.setAdapter(adapter);
				tv_shop_num.setText(getAllNum());
				tv_shop_all_money.setText("￥"+getAllMoney());
				bt_settlement.setText("结算("+getAllNum()+")");
				break;
			}
		}
	};
	/**
	 * Replaces the whole list with the serialized extra and redraws totals; it relies on the cart
	 * views that Init binds only when a user is logged in.
	 */
	BroadcastReceiver listChangeReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			list= (List<ShangPinBean>) intent.getSerializableExtra("list");
			tv_shop_num.setText(getAllNum());
			tv_shop_all_money.setText("￥"+getAllMoney());
			bt_settlement.setText("结算("+getAllNum()+")");
			adapter=new Shop_cart_adapter(Shopping_Cart_activity.this, list);
			lv_shop.setAdapter(adapter);
		}
	}; 
	@Override
	protected void onRestart() {
		super.onRestart();
		Init();
	}
	/**
	 * One map per deleted item, each holding a single "cartItemId" key, serialized for the delete
	 * request.
	 */
	List<Object> cartItemDelList;
	public void dialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("是否要删除已经选中的商品");
		// The negative button, labelled confirm, is the one that deletes.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cartItemDelList=new ArrayList<Object>();
				int i;
				// Walking from the end means removing index i never shifts indices not yet
				// visited; with three items, removing index 2 leaves 1 and 0 in place.
				for(i=list.size()-1;i>=0;i--){
					spId=list.get(i).getId();
					if(sharedPreferences2.contains(spId)){
						cartItemId=list.get(i).getCartItemId();
						editor2.remove(spId);
						editor2.commit();
						list.remove(list.get(i));
						cartItemMap=new HashMap<String,String>();
						cartItemMap.put("cartItemId", cartItemId);
						cartItemDelList.add(cartItemMap);
					}
				}
				String cartItemDelArray = JSON.toJSONString(cartItemDelList);
				// The exact string that is signed is also sent as cartItemDelArray; for one item
				// with cid "c1" it is {cartItemDelList:[{"cartItemId":"c1"}]}.
				sign1=Sign5.parameters("{cartItemDelList:"+cartItemDelArray+"}");
				url2=Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.product.cart.item.del&v=1.0&format=json&locale=zh_CN&timestamp="+Sign5.timestamp+"&client=Android";
				URL2=url2+"&cartItemDelArray="+"{cartItemDelList:"+cartItemDelArray+"}"+"&sign="+sign1;
				item_del item_del=new item_del();
				item_del.execute(URL2);
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder.create().show();
	}
	@Override
	public void onDestroy() {
		unregisterReceiver(listChangeReceiver);
		super.onDestroy();
	}
	/**
	 * Sums quantities of selected items only, so an empty list or an empty selection yields "0".
	 */
	public String getAllNum(){
		String spId;
		int allNum=0;
		if(list.size()>0){
			for(int i=list.size()-1;i>=0;i--){
				spId=list.get(i).getId();
				if(sharedPreferences2.contains(spId))
					allNum+=list.get(i).getNUM();
			}
		}
		return String.valueOf(allNum);
	}
	/**
	 * Example: selected items priced 12.5 with quantity 2 and 3.0 with quantity 1 sum to 28.0,
	 * formatted as "28.00"; "0.00" always keeps two decimals.
	 */
	public String getAllMoney(){
		String spId;
		double allMoney=0.00;
		if(list.size()>0){
			for(int i=list.size()-1;i>=0;i--){
				spId=list.get(i).getId();
				if(sharedPreferences2.contains(spId)){
					double num=list.get(i).getNUM();
					allMoney+=(list.get(i).getPrice()*num);
				}
			}
		}
		DecimalFormat df = new DecimalFormat("0.00");  
		return df.format(allMoney);
	}
	/**
	 * Static, so the last settlement selection outlives this activity instance.
	 */
	public static List<ShangPinBean> order_list;
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
		if(v.getId()==R.id.login){
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), WeiPuLoginActivity.class);
			intent.putExtra("fromwhere", "gouwuche");
			startActivity(intent);
		}
		if(v.getId()==R.id.shopcart_del_layout){
			dialog();
		}
		if(v.getId()==R.id.shop_cart_settlement){
			// Because the loop runs backwards, order_list holds the selected items in reverse of
			// their on-screen order.
			order_list=new ArrayList<ShangPinBean>();
			for(int i=list.size()-1;i>=0;i--){
				spId=list.get(i).getId();
				if(sharedPreferences2.contains(spId)){
					order_list.add(list.get(i));
				}
			}
			// With nothing selected, settlement does nothing and opens no screen.
			if(order_list.size()!=0){
				Intent intent=new Intent();
				intent.setClass(this, ConfirmOrder.class);
				intent.putExtra("orderList", (Serializable) order_list);
				startActivity(intent);
			}
		}
		if(v.getId()==R.id.button1){
			Intent intent = new Intent(getApplicationContext(),TuiJian_ShangPinActivity.class); 
			Bundle bundle = new Bundle(); 
			bundle.putInt("type",1);
			intent.putExtras(bundle); 
			startActivity(intent);
		}
	}
	//判断用户是否登录
	public boolean checkLogin(){
		// Null or an empty string counts as not logged in.
		String USERID=WeiPuLoginActivity.USERID;
		if(USERID==null||USERID.equals(""))
			return false;
		else
			return true;
	}
	//得到返回的json结果
	public class item_del extends AsyncTask<String, Void, Integer>{
		/**
		 * Posts the prepared delete URL and returns resultCode, where 0 means success; unparsable
		 * responses map to -1.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			BaoYuanApp.baoyuanApp.startProgressDialog(Shopping_Cart_activity.this, "true");
			String netResult=Http_Post.executeHttpPost(params[0]);
			try {
				JSONObject jsonObject=new JSONObject(netResult);
				result=(Integer) jsonObject.get("resultCode");//0是成功
			} catch (JSONException e) {
				e.printStackTrace();
				result=-1;
			}
			return result;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Toast must be shown on the UI thread
			if(result!=0){
				Toast.makeText(getApplicationContext(), "删除商品失败!", 1000).show();
			}
			// Only the preference removal depends on success; the commit, the unchecking of the
			// "checkBox" flag, closing the progress dialog and the reload always happen, and they
			// use the shared spId field as it was last set.
			if(result==0)
				editor2.remove(spId);
			editor2.commit();
			editor.putBoolean(spId, false);
			editor.commit();
			BaoYuanApp.baoyuanApp.stopProgressDialog();
			// Reloading from the server makes the list reflect what the delete actually did,
			// whether it succeeded or failed.
			Init();
		}
	}

}
