/*
 * Shows the signed-in user's shipping addresses, loaded from the server, and lets the user tap one
 * to store it as the default in the "DefaultAddress" preferences or long-press one to delete it on
 * the server. AddressList fills the static list on a background thread and then binds it to the
 * ListView. The click handlers and DeleteAddress read that same list by row position. receiverId,
 * deleteWhere and result are fields shared between the dialog, the tasks and the click handlers.
 * Back navigation always finishes this screen and opens a fresh ConfirmOrder.
 */
package com.ixsanor.main.order;

import com.ixsanor.main.client.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.adapter.ConsigneeAdapter;
import com.ixsanor.main.shangpin.sign.Sign10;
import com.ixsanor.main.shangpin.sign.Sign11;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsigneeAddress extends Activity implements View.OnClickListener{
	ImageView title_back;
	Button title_newAddress;
	ListView lv_address;
	ConsigneeAdapter adapter;
	JSONArray array ;
	Map<String,Object > addressMap;
	TextView no_address;
	/**
	 * Row i of the ListView is element i here. Each element is a Map holding one receiver's
	 * fields. It is replaced only when a load returns at least one receiver, and DeleteAddress
	 * removes entries from it.
	 */
	public static List<Object>  list ;
	String receiverId;
	String url1;
	String url;
	StringBuilder sign = null;
	/**
	 * Written by whichever task finished its background work last; each task also returns its own
	 * value to onPostExecute.
	 */
	int result;
	/**
	 * Index of the row confirmed for deletion. It is set before DeleteAddress starts, and that
	 * task's onPostExecute removes this index from list.
	 */
	int deleteWhere = 0;
	public static SharedPreferences shared; // 简单存储
	SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.consigneeaddress_activity);
		findById();	
		infoData();
		
		shared = getSharedPreferences("DefaultAddress", Context.MODE_PRIVATE);
		//点击是设置默认收货地址
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing first leaves only one default address stored, so the single receiverId
				// key stays unique.
				editor = shared.edit();
				editor.clear();
				editor.commit();
				addressMap = (Map<String, Object>) list.get(position);
				// The receiver id is stored as both key and value so that DeleteAddress can later
				// test shared.contains(receiverId) to see whether the deleted row was the default.
				receiverId = (String) addressMap.get("rId");
				//存储的是receiverId和userId
				editor.putString(receiverId, receiverId);
				//收货人姓名，联系电话和地址
				editor.putString("name", addressMap.get("name").toString());
				editor.putString("mobile", addressMap.get("mobile").toString());
				// The stored address is areaName directly followed by the street address, with no
				// separator.
				editor.putString("address", addressMap.get("areaName")
						+ addressMap.get("address").toString());
				//将area_id地区ID,area_path地区id的路径保存到哪
				editor.putString("areaId", addressMap.get("areaId").toString());
				editor.putString("areaPath", addressMap.get("areaPath").toString());
				editor.putString("userId", WeiPuLoginActivity.USERID);
				editor.commit();
				adapter.notifyDataSetChanged();
				Toast.makeText(ConsigneeAddress.this, "设置默认收货地址成功",2000).show();
			}
		});
		//设置地址列表长按事件
		lv_address.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the item click does not also fire and
				// set a default.
				dialog(position);
				return true;
			}
		});
	}
	/**
	 * 弹出对话框 
	 * @param position 点击收货人地址时的地址位置
	 */

	public void dialog(final int position) {

		// Confirmation is wired to the negative-button slot labelled "确定" and cancel to the
		// positive slot labelled "取消", so the button labels, not the slots, carry the meaning.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("操作");
		dialog.setMessage("是否删除该收货地址?");
		//这里是设置一个确定按钮，也可以不设置，直接取消就行
		dialog.setNegativeButton("确定",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The row is looked up when the user confirms, not when the dialog opens, and its
				// index is kept for removal after the server answers.
				addressMap = (Map<String, Object>) list.get(position);
				deleteWhere = position;
				receiverId = (String) addressMap.get("rId");
				sign = Sign11.parameters(receiverId);
				url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.product.receiver.del&v=1.0" +
						"&format=json&locale=zh_CN&timestamp="+ Sign11.timestamp +"&client=Android";
				// The receiver id and the value from Sign11.parameters are appended after the
				// fixed query. For an id of 42 the URL ends "&receiverId=42&sign=<sign>".
				url =url1 +"&receiverId="+receiverId+"&sign="+sign;
				
				//删除收货地址
				DeleteAddress delete = new DeleteAddress();
				delete.execute(url);
			}
		});
		dialog.setPositiveButton("取消",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// 点击取消后只关闭对话框
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}
	
	/**
	 * 确定button ID
	 */
	private void findById() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_newAddress = (Button) findViewById(R.id.title_bt_new_address);
		lv_address = (ListView) findViewById(R.id.consigneeaddress_listview);
		
		title_back.setOnClickListener(this);
		title_newAddress.setOnClickListener(this);
		 no_address = (TextView) findViewById(R.id.no_address);
		
	}

	
	/**
	 * 请求服务器，获得返回的JSON收货地址数据
	 */
	private void infoData() {
		// Builds the list request: the sign comes from the user id, and memberId carries the same
		// id.
		sign = Sign10.parameters(WeiPuLoginActivity.USERID);
		url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.product.receiver.list.get&v=1.0" +
				"&format=json&locale=zh_CN&timestamp="+ Sign10.timestamp +"&client=Android";
		url =url1 +"&memberId="+WeiPuLoginActivity.USERID+"&sign="+sign;
		AddressList aList = new AddressList();
		aList.execute(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing and then starting ConfirmOrder opens a new instance of that screen rather than
		// returning to one already on the back stack.
		case R.id.title_back:			
			//退回上个activity，此处为ConfirmOrder.class
			finish();
			Intent intent = new Intent(getApplicationContext(),ConfirmOrder.class);
			startActivity(intent);
			break;
		case R.id.title_bt_new_address:
			Intent intent2 = new Intent(this,AddConsigneeAddress.class);
			startActivity(intent2);
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the screen comes back, for example after AddConsigneeAddress, so newly
		// added addresses appear.
		infoData();
	}
	
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The hardware back key behaves exactly like the title back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			//退回上个activity，此处为ConfirmOrder.class
			finish();
			Intent intent = new Intent(getApplicationContext(),ConfirmOrder.class);
			startActivity(intent);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 获取地址列表
	 *
	 */
	public class AddressList extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// Runs off the UI thread, so it only fills fields and does no view work here.
			String netResult = HttpConnect.getStringFromUrl(params[0]);
			try {
				JSONObject json = new JSONObject(netResult);
				result = json.getInt("resultCode");
				// Receivers are parsed only for resultCode 0. When the array is empty, list keeps
				// whatever it held before.
				if (result == 0) {
					array = json.getJSONArray("receivers");
					if(array.length()>0){
					//根据array的长度来装载ListView数据
						list = new ArrayList<Object>();
						for (int i = 0; i < array.length(); i++) {
							addressMap = new HashMap<String, Object>();
							JSONObject one = (JSONObject) array.get(i);
							addressMap.put("name", one.get("name"));
							addressMap.put("mobile", one.get("mobile"));
							addressMap.put("areaId", one.get("areaId"));
							addressMap.put("areaPath", one.get("areaPath"));
							addressMap.put("address", one.get("address"));
							addressMap.put("zipCode", one.get("zipCode"));
							addressMap.put("isDefault", one.get("isDefault"));
							addressMap.put("rId", one.get("rId"));
							addressMap.put("areaName", one.get("areaName"));
							list.add(addressMap);
							}
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
				// A response that cannot be parsed becomes -1, which onPostExecute reports with
				// the "server not responding" toast.
				result = -1;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(result == 0){
				//有地址时不显示暂无数据
				if(array.length() > 0){
					no_address.setVisibility(View.INVISIBLE);
					lv_address.setVisibility(View.VISIBLE);
					adapter = new ConsigneeAdapter(ConsigneeAddress.this, list);
					lv_address.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					//没有地址时显示暂无数据
					no_address.setVisibility(View.VISIBLE);
				}
			}else{
				Toast.makeText(ConsigneeAddress.this, "服务器未响应，请稍后重试!", 2000).show();
			}
	}
	}
	
	
	/**
	 * 删除收货地址
	 *
	 */
	public class DeleteAddress  extends AsyncTask<String, Void, Integer>{
		@Override
		protected Integer doInBackground(String... params) {
			String deleteString = HttpConnect.getStringFromUrl(params[0]);
			try {
				JSONObject json = new JSONObject(deleteString);
				// resultCode is cast directly to Integer, unlike the getInt call in AddressList.
				result = (Integer) json.get("resultCode");
			} catch (JSONException e) {
				e.printStackTrace();
				result = -1;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Any non-zero result leaves the list and the stored default unchanged and shows no
			// message.
			if(result == 0){
				// deleteWhere still points at the confirmed row, because list is replaced only by
				// a reload.
				list.remove(deleteWhere);
				//当前地址列表长度等于0或删除的是默认地址，简单储存被清空。
				if(list.size()==0||shared.contains(receiverId)){
					editor = shared.edit();
					editor.clear();
					editor.commit();
				}
				// The adapter is rebuilt over the shortened list, and the empty-state text is
				// shown once the last address is gone.
				adapter = new ConsigneeAdapter(ConsigneeAddress.this, list);
				lv_address.setAdapter(adapter);
				if(list.size()==0){
				no_address.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
			
		}
	}
	
}
