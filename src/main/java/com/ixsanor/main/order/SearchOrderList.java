/*
 * Shows the logged-in member's orders in a pull-to-refresh list and loads further pages on demand.
 * initdata fetches page 1 on a worker thread and posts message 0, which builds a new adapter.
 * Load-more fetches the next page and posts message 1, which appends to the list. A "LIST_CHAGE"
 * broadcast or a successful payment triggers a reload. onResume reads any pending payment result,
 * shows a toast for its response code, and then clears it.
 */
package com.ixsanor.main.order;

import com.ixsanor.main.client.Constants;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvilio.umspay.util.Utils;
import com.ixsanor.main.R;
import com.ixsanor.main.adapter.OrderListAdapter;
import com.ixsanor.main.shangpin.sign.SearchOrderListSign;
import com.ixsanor.main.tools.XListView;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.util.OrderBean;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchOrderList  extends Activity implements XListView.IXListViewListener{
	public String url = null,url1 = null;
	String returnResult;
	StringBuilder sign = null ;
	XListView listView;
	List<OrderBean> orderList;
	OrderListAdapter adapter;
	/**
	 * pageSize stays 10. pageNumber returns to 1 on each full reload and goes up by one on each
	 * load-more.
	 */
	public int pageSize = 10,pageNumber = 1;
	JSONArray array;
	Button zhifuBtn,cancelBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.searchorderlist);
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter listChangeFilter = new IntentFilter("LIST_CHAGE");
        registerReceiver(broadcastReceiver, listChangeFilter);
		((TextView) findViewById(R.id.title_top)).setText("我的订单");
		listView = (XListView) findViewById(R.id.orderlist);
		initdata();
	}
	/**
	 * Resets to page 1, signs the page parameters, and builds the URL with the member id. The
	 * worker thread replaces orderList and posts message 0, but only when the array is non-empty,
	 * so an empty result leaves the old list and adapter in place.
	 */
	public void initdata(){
		pageNumber = 1;
		sign= SearchOrderListSign.parameters(pageSize,pageNumber);
		url1 = Constants.WopAddress + "?appKey=00001&method=wop.product.order.list.get&v=1.0&format=json&locale=zh_CN&timestamp="+SearchOrderListSign.timestamp+"&client=Android";
		url = url1+"&memberId="+WeiPuLoginActivity.USERID+"&pageSize="+pageSize+"&pageNumber="+pageNumber+"&sign="+sign;
		new Thread(new Runnable(){
			@Override
			public void run() {
				String netResult =  HttpConnect.getStringFromUrl(url);
				try {
					if(netResult!=null){
						JSONObject obj = new JSONObject(netResult);
						JSONArray array= obj.getJSONArray("order");
					
						if(array.length()>0){
							orderList = new ArrayList<OrderBean>();
							for(int i=0;i<array.length();i++){
								JSONObject J = array.getJSONObject(i);
								OrderBean order = JSON.parseObject(J.toString(), OrderBean.class);
								// oSn is copied directly from the JSON after the fastjson mapping.
								order.setoSn(J.getString("oSn"));
								orderList.add(order);
							}
							mHandler.sendEmptyMessage(0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Called for each message 0, so each reload gets a new adapter over the newly assigned
	 * orderList.
	 */
	private void setupViews(){
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new OrderListAdapter(SearchOrderList.this,orderList);
		listView.setAdapter(adapter); 
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Runs 2000 ms later on the UI thread. onLoad is called right after the fetch starts, so
		// the refresh indicator stops before the new data arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNumber = 1;
				initdata();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Incremented before signing, so the first load-more requests page 2 with pageSize
				// 10.
				pageNumber++;
				sign = SearchOrderListSign.parameters(pageSize, pageNumber);
				url1 = Constants.WopAddress + "?appKey=00001&method=wop.product.order.list.get&v=1.0&format=json&locale=zh_CN&timestamp="+SearchOrderListSign.timestamp+"&client=Android";
				url = url1+"&memberId="+WeiPuLoginActivity.USERID+"&pageSize="+pageSize+"&pageNumber="+pageNumber+"&sign="+sign;
				new Thread(new Runnable(){
					@Override
					public void run() {
						String netResult =  HttpConnect.getStringFromUrl(url);
						// Filled on the worker thread and handed over in message 1; the UI thread
						// appends it to orderList.
						List<OrderBean> more = new ArrayList<OrderBean>();//由界面线程加入列表
						try {
							if(netResult!=null){
								JSONObject obj = new JSONObject(netResult);
								array= obj.getJSONArray("order");
								if(array.length()>0){
									for(int i=0;i<array.length();i++){
										JSONObject J = array.getJSONObject(i);
										OrderBean order = JSON.parseObject(J.toString(), OrderBean.class);
										order.setoSn(J.getString("oSn"));
										more.add(order);
									}
								}
								// Sent even for an empty page, so message 1 still runs onLoad and
								// stops the load-more indicator.
								mHandler.obtainMessage(1, more).sendToTarget();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
				
			}
		}, 2000);
	}
	
	@Override
	protected void onResume() {
		// Handle a pending payment result, then clear it
		if(Utils.getPayResult()==null){
		}else{
			String rusult = Utils.getPayResult();
			ByteArrayInputStream tInputStringStream = new  ByteArrayInputStream( rusult.getBytes());
			XmlPullParser parser=Xml.newPullParser();
			try {
				parser.setInput(tInputStringStream, "UTF-8");
				int eventType=parser.getEventType();
				while(eventType!=XmlPullParser.END_DOCUMENT){
					switch(eventType){
					case XmlPullParser.START_TAG:
						if(parser.getName().equals("respCode")){
							returnResult = parser.nextText();
							if(returnResult.equals("0000")){
								handler.sendEmptyMessage(1);	
							}else if(returnResult.equals("2222")){
								handler.sendEmptyMessage(7);		
							}else{
								handler.sendEmptyMessage(8);	
							}
						}
						break;
					}
					eventType=parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs whether or not a result was found, so each stored result is handled only once.
		Utils.initPayResult();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	
BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The reload is asynchronous; this notify uses the current list, and the new data
			// arrives later through message 0.
			initdata();
			adapter.notifyDataSetChanged();
		}
	};

	
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setupViews();
				break;
			case 1:
				// Appends to the existing orderList, which is only set once an initial load has
				// returned orders.
				orderList.addAll((List<OrderBean>) msg.obj);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles payment outcomes apart from list loading; only the success case reloads the orders.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(SearchOrderList.this, "支付成功,请等待收货",2000).show();
				initdata();
				break;
			case 7:
				Toast.makeText(SearchOrderList.this, "支付取消",2000).show();
				break;
			case 8:
				Toast.makeText(SearchOrderList.this, "支付失败",2000).show();
				break;
			default:
				break;
			}
		}
	};
}
