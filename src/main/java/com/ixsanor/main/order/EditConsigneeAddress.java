/*
 * Shows a screen for editing an existing consignee address. It prefills the form from the
 * launching intent's extras, splits the stored area path into a district id and a street id, and
 * fetches the district and street lists from the area-list service in the background so the
 * current names can be shown. Picking a district in a dialog reloads the street list. Submitting
 * checks the fields in order and sends a signed modify request. On success it rewrites the saved
 * default address when it is this one, then closes.
 */
package com.ixsanor.main.order;

import com.ixsanor.main.client.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.adapter.CityAdapter;
import com.ixsanor.main.shangpin.sign.Sign12;
import com.ixsanor.main.shangpin.sign.Sign8;
import com.ixsanor.main.util.CityDialog;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 修改收货地址...
 */
public class EditConsigneeAddress extends Activity implements OnClickListener{
	//标题栏控件...
	ImageView title_back; TextView title_top;
	//内容控件...
	EditText et_name;EditText et_tel;EditText et_addr;EditText et_code;
	Button bt_select;
	CityDialog.Builder builder;
	RelativeLayout quLayout,jieDaoLayout;
	TextView province1,province2,province3;
	Map<String, Object> submitMap;
	String st_name,st_tel,st_addr,st_code,st_province1,st_province2,st_province3;
	/**
	 * areaId2 holds the chosen district id, areaId3 the chosen street id, and path the street's
	 * own area path that is submitted as areaPath; url and url1 are rebuilt by every request.
	 */
	String url,url1;String areaId2,areaId3,areaId4,path="";
	public String receiverId;
	Map<String,String> map,map2,map3;
	int id,position=-1;	
	List<Object> list1,list2,list3;
	public StringBuilder sign = null;
	/**
	 * Parent id sent to the area-list service for the top-level (district) list.
	 */
	String areaId="0";
	int result=0;
	public boolean change = false;
	public SharedPreferences sharedPref;
	SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // findById also runs init, so the title must be dropped and the layout set before it, or
		 // the view lookups return null.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_people_address);
		findById();
	}

	public void init() {
		//获取intent的数据...
		Bundle bundle = getIntent().getExtras();
		et_name.setText(bundle.getString("name"));
		et_tel.setText(bundle.getString("mobile"));
		et_addr.setText(bundle.getString("address"));
		et_code.setText(bundle.getString("zipCode"));
		path = bundle.getString("areaPath");
		receiverId = bundle.getString("receiverId");
		//分割path
		String addressCode1[] = path.split(",");
		// areaPath arrives as comma-separated ids, e.g. "12,345" gives district "12" and street
		// "345"; these are later matched against the fetched lists to show the current names.
		areaId2 = addressCode1[0];
		areaId3 = addressCode1[1];
		//发送获取一级
		sign = Sign8.parameters(areaId);
		getUrl(areaId);
		quList plist = new quList();
		plist.execute(url);
		//发送获取2级
		sign = Sign8.parameters(areaId2);
		getUrl(areaId2);
		jieDaoList city = new jieDaoList();
		city.execute(url);
	}

	//find控件...
	@SuppressWarnings("deprecation")
	private void findById(){
		//初始化标题栏..
		title_back  = (ImageView)findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_top = (TextView)findViewById(R.id.title_top);
		title_top.setText("修改地址");
		
		//初始化内容..
		quLayout = (RelativeLayout)findViewById(R.id.quLayout);
		jieDaoLayout = (RelativeLayout)findViewById(R.id.jieDaoLayout);
		
		province1 = (TextView)findViewById(R.id.province1);
		province2 = (TextView)findViewById(R.id.province2);
		et_name = (EditText)findViewById(R.id.add_address_name_content);
		et_tel = (EditText)findViewById(R.id.add_address_mobile_content);
		et_addr = (EditText)findViewById(R.id.add_address_addr_content);
		et_code = (EditText)findViewById(R.id.add_address_code_content);
		bt_select = (Button)findViewById(R.id.add_address_select);
		//添加监听...
		title_back.setOnClickListener(this);
		quLayout.setOnClickListener(this);
		jieDaoLayout.setOnClickListener(this);
		bt_select.setOnClickListener(this);
		//初始化...
		init();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.title_back:
			finish();
			break;
		case R.id.quLayout:
			// Before quList has filled list1, tapping the district row does nothing.
			if(list1==null||list1.size()==0) {

			}else {
				builder = new CityDialog.Builder(
						EditConsigneeAddress.this);
				builder.setTitle("区域");
				CityAdapter adapter = new CityAdapter(EditConsigneeAddress.this, list1);
				builder.setAdapter(adapter);
				builder.setOnClickListener(onItemQu);
				customDialog = builder.create();
				customDialog.show();
			}
			break;
		case R.id.jieDaoLayout:
			// The street row does nothing until jieDaoList has filled list2, which also holds
			// after a new district empties it.
			if(list2==null||list2.size()==0) {

			}else {
				builder = new CityDialog.Builder(
						EditConsigneeAddress.this);
				builder.setTitle("街道");
				CityAdapter adapter = new CityAdapter(EditConsigneeAddress.this, list2);
				builder.setAdapter(adapter);
				builder.setOnClickListener(onItemJieDao);
				customDialog = builder.create();
				customDialog.show();
			}
			break;
		case R.id.add_address_select:
			//提交...
			execute();
			break;
		}
	}

	
	
	/**
	 * One dialog field serves both pickers; each item listener dismisses whichever dialog is open.
	 */
	private CityDialog customDialog;
	OnItemClickListener onItemQu = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			change = true;
			// Each list1 entry is a map with "aId" and "name", as built by quList.
			map = (Map<String, String>) list1.get(position);
			st_province1 = map.get("name");
			areaId2 = map.get("aId");
			province1.setText(st_province1);
			areaId3 = null;//换了区域，原街道作废
			path = "";
			province2.setText("");
			// Clearing the street name makes execute reject submission until a street from the
			// newly loaded list is chosen.
			list2 = null;

			sign = Sign8.parameters(areaId2);
			getUrl(areaId2);
			jieDaoList city = new jieDaoList();
			city.execute(url);
			customDialog.dismiss();
		}
	};


	OnItemClickListener onItemJieDao = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			change = true;
			map2 = (Map<String, String>) list2.get(position);
			st_province2 = map2.get("name");
			province2.setText(st_province2);
			areaId3 = map2.get("aId");
			// The picked street's path replaces the one from the intent and is what gets submitted
			// as areaPath.
			path = map2.get("path");
			customDialog.dismiss();
		}
	};

	//检测是否符合格式...
	public void execute(){
		st_name = et_name.getText().toString().trim();
		st_tel = et_tel.getText().toString().trim();
		st_addr = et_addr.getText().toString().trim();
		st_code = et_code.getText().toString().trim();
		st_province1 = province1.getText().toString().trim();
		st_province2 = province2.getText().toString().trim();

		// Checks run top to bottom and only the first failure is shown; the mobile number must be
		// exactly 11 characters and the zip exactly 6, checked by length only, so "1380013800" (10
		// characters) is rejected.
		if(TextUtils.isEmpty(st_name)){
			Toast.makeText(getApplicationContext(), "请填写收货人姓名..", 1000).show();
		}else if(TextUtils.isEmpty(st_tel)){
			Toast.makeText(getApplicationContext(), "请填写收货人电话..", 1000).show();
		}else if(st_tel.length() != 11){
			Toast.makeText(getApplicationContext(), "填写的手机号码不正确!", 1000).show();
		}else if(TextUtils.isEmpty(st_province1)){
			Toast.makeText(getApplicationContext(), "请选择区域..", 1000).show();
		}else if(TextUtils.isEmpty(st_province2)){
			Toast.makeText(getApplicationContext(), "请选择街道..", 1000).show();
		}else if(TextUtils.isEmpty(st_addr)){
			Toast.makeText(getApplicationContext(), "请填写收货人详细地址..", 1000).show();
		}else if(TextUtils.isEmpty(st_code)){
			Toast.makeText(getApplicationContext(), "请填写所选地的邮编..", 1000).show();
		}else if(st_code.length() != 6){
			Toast.makeText(getApplicationContext(), "填写的邮编不正确!", 1000).show();
		}else{
			// The request always sends isDefault=0.
			String isDefault = "0";
			submitMap = new HashMap<String, Object>();
			submitMap.put("receiverId", receiverId);
			submitMap.put("memberId", WeiPuLoginActivity.USERID);
			submitMap.put("name", st_name);
			submitMap.put("areaId", areaId3);
			submitMap.put("areaPath", path);
			submitMap.put("address", st_addr);
			submitMap.put("zipCode", st_code);
			submitMap.put("mobile", st_tel);
			submitMap.put("isDefault", 0);

			// Signs the parameter map; the URL below takes its timestamp from Sign12 as well.
			sign = Sign12.parameters(submitMap);

			url1 = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.product.receiver.mod&v=1.0&format=json&locale=zh_CN&timestamp="
					+Sign12.timestamp+"&client=Android";
			// Name, address, zip and mobile go through Uri.encode; ids and path are appended as
			// they are, and phone is sent empty.
			url =  url1+
					"&receiverId="+receiverId+
					"&memberId="+WeiPuLoginActivity.USERID+
					"&name="+Uri.encode(st_name)+
					"&areaId="+areaId3+
					"&areaPath="+path+
					"&address="+Uri.encode(st_addr)+
					"&zipCode="+Uri.encode(st_code)+
					"&mobile="+Uri.encode(st_tel)+
					"&phone="+
					"&isDefault="+isDefault+
					"&sign="+sign;

			submit st = new submit();
			st.execute(url);
		}
	}

	//获取URL的方法...
	public String getUrl(String id){
		// Builds the area-list URL for the given parent id from the current sign, storing it in
		// url1 and url; callers read the url field rather than the return value.
		url1=  Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.area.list.get&v=1.0&format=json&locale=zh_CN&timestamp="
				+Sign8.timestamp+"&client=Android";
		url = url1+"&areaId="+id+"&sign="+sign;
		return url;
	}

	/**
	 * Loads the street list for a district and shows the name of the street whose id equals
	 * areaId3.
	 */
	public class jieDaoList extends AsyncTask<String, Void, Integer>{

		@Override
		protected Integer doInBackground(String... params) {
			String netResult = HttpConnect.getStringFromUrl(params[0]);
			JSONObject object;
			try {
				object = new JSONObject(netResult);
				JSONArray array = object.getJSONArray("areas");
				// A new list replaces list2 even before any entry is read, so a response with an
				// empty array leaves an empty list.
				list2 = new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++) {
					map2 = new HashMap<String, String>();
					JSONObject o = array.getJSONObject(i);
					map2.put("aId", o.getString("aId"));
					map2.put("name", o.getString("name"));
					map2.put("path", o.getString("path"));
					list2.add(map2);
				}
			} catch (JSONException e) {
				// A malformed response leaves list2 as far as it was filled; the task always
				// returns null, and onPostExecute does not read it.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(list2==null||list2.size()==0){
				return;
			}else{
				for (int i = 0; i < list2.size(); i++) {
					map2 = (Map<String, String>) list2.get(i);
					// After a new district pick areaId3 is null, so no entry matches and the
					// street name stays blank until the user picks one.
					if(map2.get("aId").equals(areaId3)){
						province2.setText(map2.get("name"));
					}
				}
			}
		}
	}

	/**
	 * Loads the district list and shows the name whose id equals areaId2; only a resultCode of 0
	 * updates the view.
	 */
	public class quList extends AsyncTask<String, Void, Integer>{

		@Override
		protected Integer doInBackground(String... params) {
			String netResult = HttpConnect.getStringFromUrl(params[0]);
			JSONObject object;
			try {
				object = new JSONObject(netResult);
				// The response's resultCode becomes the task result; any JSON failure maps it to
				// -1.
				result = (Integer) object.get("resultCode");
				JSONArray array = object.getJSONArray("areas");
				List<Object> areas = new ArrayList<Object>();//填满后再交给界面
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					map = new HashMap<String, String>();
					map.put("aId", o.getString("aId"));
					map.put("name", o.getString("name"));
					areas.add(map);
				}
				// Set only after the loop completes, so a parse failure keeps the previous list1.
				list1 = areas;
			} catch (JSONException e) {
				e.printStackTrace();
				result = -1;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(result==0){
				for (int i = 0; i < list1.size(); i++) {
					map = (Map<String, String>) list1.get(i);
					if(map.get("aId").equals(areaId2)){
						province1.setText(map.get("name"));
					}
				}
			}else{
				return;
			}
		}
	}

	/**
	 * Sends the modify request; a resultCode of 0 counts as success.
	 */
	public class submit extends AsyncTask<String, Void, Integer>{
		@Override
		protected Integer doInBackground(String... params) {
			String netResult = HttpConnect.getStringFromUrl(params[0]);
			JSONObject object;
			try {
				object = new JSONObject(netResult);
				result = (Integer) object.get("resultCode");
			} catch (JSONException e) {
				e.printStackTrace();
				result = -1;
			}
			return result;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// On any non-zero result the screen stays open with no message.
			if(result == 0)
			{
				Toast.makeText(getApplicationContext(), "修改地址成功", 1000).show();
				//判断默认地址SharedPreference中是否保存过该收货地址。有的话要进行清除操作。
				sharedPref = EditConsigneeAddress.this.getSharedPreferences("DefaultAddress", Context.MODE_PRIVATE);
				// The default address is marked by a key equal to its receiverId stored with that
				// same value; the "" fallback makes a missing key fail the comparison.
				String rid = "";
				//如果默认地址就是此收货地址，则用修改后的内容更新默认地址...
				if(sharedPref.getString(receiverId, rid).equals(receiverId))
				{
					// Committing the clear first removes every entry of the previous default
					// before the edited fields are written back.
					editor = sharedPref.edit();
					editor.clear();
					editor.commit();
					editor.putString(receiverId, receiverId);
					editor.putString("name", st_name);
					editor.putString("mobile", st_tel);
					// Stores district, street and detail joined with no separator, e.g. "A" + "B"
					// + "No. 5" gives "ABNo. 5".
					editor.putString("address", st_province1.toString() + st_province2.toString() + st_addr);
					editor.putString("areaId", areaId3);
					editor.putString("areaPath", path);
					editor.putString("userId", WeiPuLoginActivity.USERID);
					editor.commit();
				}
			}else{
				return;
			}
			// Reached only after a successful save, returning to the previous screen.
			finish();
		}
	}
	

}
