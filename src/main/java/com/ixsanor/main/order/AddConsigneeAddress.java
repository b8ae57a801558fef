/*
 * Android screen for adding a delivery address, which walks the user through a two-level area
 * choice and then submits the form. On start it asks the server for the area list under id "0",
 * and picking an area asks for that area's street list. The first street is preselected once that
 * list arrives. Each request builder writes the shared `sign`, `url` and `url1` fields, so the
 * signature must be computed before the URL that carries it is built. The form is validated, sent
 * as a signed GET request, and the screen closes when the server returns `resultCode` 0.
 */
package com.ixsanor.main.order;

import com.ixsanor.main.client.Constants;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.adapter.CityAdapter;
import com.ixsanor.main.shangpin.sign.Sign8;
import com.ixsanor.main.shangpin.sign.Sign9;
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

/**
 * 添加收货地址
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AddConsigneeAddress extends Activity implements View.OnClickListener{

	ImageView title_back;
	TextView title_top;
	TextView province1,province2,province3;
	EditText et_name,et_tel,et_addr,et_code;
	Button bt_select;
	int id;
	int position = -1;
	RelativeLayout quLayout,jieDaoLayout;//选择区和街道
	Map<String,String> map,map2,map3;//区域、街道、乡镇的名和id
	List<Object> list1,list2,list3;
	String st_name,st_tel,st_addr,st_code;
	String st_province1,st_province2,st_province3;
	String areaId2,areaId3,areaId4;//当前选中区域的Id,当前选中街道的id,当前选中乡镇的id
	private CityDialog customDialog;
	CityDialog.Builder builder;
	String url, url1;
	public StringBuilder sign = null;
	/**
	 * Parent id for the first-level request made in onCreate.
	 */
	String areaId = "0";
	/**
	 * The chosen street's "path" value, sent as `areaPath`; it stays empty until a street is
	 * chosen or preselected.
	 */
	String path = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_people_address);
		findById();
	    // The sign must be set before getUrl runs, because getUrl appends whatever the `sign`
	    // field holds at that moment.
	    sign = Sign8.parameters(areaId);
	    getUrl(areaId);
		quList plist = new quList();
		// quList has no onPostExecute, so nothing on screen changes when it finishes; list1 simply
		// becomes non-null and the area row starts opening the dialog.
		plist.execute(new String[]{url});
	}
	private void findById() {
		/** 返回 */
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_top = (TextView) findViewById(R.id.title_top);
		title_top.setText("新建地址");
		quLayout = (RelativeLayout) findViewById(R.id.quLayout);
		jieDaoLayout = (RelativeLayout) findViewById(R.id.jieDaoLayout);
		province1 = (TextView) findViewById(R.id.province1);
		province2 = (TextView) findViewById(R.id.province2);
		province3 = (TextView) findViewById(R.id.province3);
		et_name = (EditText) findViewById(R.id.add_address_name_content);
		et_tel = (EditText) findViewById(R.id.add_address_mobile_content);
		et_addr = (EditText) findViewById(R.id.add_address_addr_content);
		et_code = (EditText) findViewById(R.id.add_address_code_content);
		bt_select = (Button) findViewById(R.id.add_address_select);
		
		title_back.setOnClickListener(this);
		quLayout.setOnClickListener(this);
		jieDaoLayout.setOnClickListener(this);
		bt_select.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.title_back:
			finish();
			break;
		
		case R.id.quLayout:
			// Until the first-level list has been parsed, a tap on the area row does nothing.
			if (list1 == null || list1.size() == 0) {
				return;
			}
			builder = new CityDialog.Builder(this);
			builder.setTitle("区域");
			CityAdapter adapter = new CityAdapter(AddConsigneeAddress.this, list1);
			builder.setAdapter(adapter);
			builder.setOnClickListener(onItemQu);
			customDialog = builder.create();
			customDialog.show();
			break;
			
		case R.id.jieDaoLayout:
			if (list2 == null || list2.size() == 0) {
				return;
			}
			builder = new CityDialog.Builder(this);
			builder.setTitle("街道");
			CityAdapter adapter2 = new CityAdapter(AddConsigneeAddress.this, list2);
			builder.setAdapter(adapter2);
			builder.setOnClickListener(onItemJieDao);
			customDialog = builder.create();
			customDialog.show();
			break;
		case R.id.add_address_select:
			execute();
			break;
		default:
			break;
		}
	}
	
	/**区域Item Listener */
	 AdapterView.OnItemClickListener onItemQu = new AdapterView.OnItemClickListener() {
		 @Override  
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
			 	// `position` indexes list1 directly, because the adapter was built from that same
			 	// list.
			 	map = (Map<String, String>) list1.get(position);
			 	st_province1 = map.get("name");
				areaId2 = map.get("aId");
				province1.setText(st_province1);
				st_province2 = areaId3 = null;//换了区域，原街道作废
				path = "";
				province2.setText("");
				// With list2 null, the street row ignores taps until the new street list arrives.
				list2 = null;
				// Same order as in onCreate: sign the new area id, then build the URL that carries
				// the sign.
				sign = Sign8.parameters(areaId2);
				getUrl(areaId2);
				jieDaoList city = new jieDaoList();
				city.execute(new String[]{url});
				customDialog.dismiss();
            }  
         
     };
	/**街道Item Listener */
	 AdapterView.OnItemClickListener onItemJieDao = new AdapterView.OnItemClickListener() {
		 @Override  
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
			 	map2 = (Map<String, String>) list2.get(position);
			 	st_province2 = map2.get("name");
			 	province2.setText(st_province2);
				areaId3 = map2.get("aId");
				// The street's path goes into the submit request as `areaPath`.
				path = map2.get("path");
				customDialog.dismiss();
            }  
         
     };
	
	 /**提交新建地址*/
	 public void execute(){
		// The checks run in order, and only the first failing one shows its toast. For example, a
		// 10-digit phone passes the empty check but fails the 11-character check, and a 5-digit
		// postal code fails the 6-character check.
		st_name = et_name.getText().toString().trim();
		st_tel = et_tel.getText().toString().trim();
		st_addr = et_addr.getText().toString().trim();
		st_code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(st_name)) {
			Toast.makeText(getApplicationContext(), "请填写收货人姓名..", 1000).show();
		} else if (TextUtils.isEmpty(st_tel)) {
			Toast.makeText(getApplicationContext(), "请填写收货人电话..", 1000).show();
		} else if(st_tel.length()!=11){
			Toast.makeText(getApplicationContext(), "填写的手机号码不正确!", 1000).show();
		} else if (TextUtils.isEmpty(st_province1)) {
			Toast.makeText(getApplicationContext(), "请选择区域..", 1000).show();
		} else if (TextUtils.isEmpty(st_province2)) {
			Toast.makeText(getApplicationContext(), "请选择街道..", 1000).show();
		} else if (TextUtils.isEmpty(st_addr)) {
			Toast.makeText(getApplicationContext(), "请填写收货人详细地址..", 1000).show();
		} else if (TextUtils.isEmpty(st_code)) {
			Toast.makeText(getApplicationContext(), "请填写所选地的邮编..", 1000).show();
		}else if(st_code.length()!=6){
			Toast.makeText(getApplicationContext(), "填写的邮编不正确!", 1000).show();
		}else {
			// Sign9 signs this map, and the query string below is built from the same values
			// (name, address, postal code and phone URL-encoded).
			submitMap = new HashMap<String, Object>();
			submitMap.put("name", st_name);
			submitMap.put("areaId", areaId3);
			submitMap.put("areaPath", path);
			submitMap.put("address", st_addr);
			submitMap.put("zipCode", st_code);
			submitMap.put("mobile", st_tel);
			submitMap.put("isDefault", 0);
			submitMap.put("memberId", WeiPuLoginActivity.USERID);
			sign = Sign9.parameters(submitMap);
			url1 = Constants.WopAddress + "?appKey=00001&method=wop.product.receiver.add&v=1.0&format=json&locale=zh_CN&timestamp="
					+ Sign9.timestamp+"&client=Android";
			url = url1 + "&memberId=" + WeiPuLoginActivity.USERID + "&name="+Uri.encode(st_name)+"&areaId="+areaId3+"&areaPath="+path+
					"&address="+Uri.encode(st_addr)+"&zipCode="+Uri.encode(st_code)+"&mobile="+Uri.encode(st_tel)+"&phone="+"&isDefault="+0+"&sign="+sign;
			submit st = new submit();
			st.execute(new String[]{url});
		} 
	}
	Map<String,Object> submitMap;
	int result = 0;
	/**
	 * Sends the new address and reports success only when the server's `resultCode` is 0.
	 */
	public class submit extends AsyncTask<String, Void, Integer>{

		@Override
		protected Integer doInBackground(String... params) {
			String netResult = HttpConnect.getStringFromUrl(params[0]);
			try {
				JSONObject json = new JSONObject(netResult);
				// A missing or non-numeric `resultCode` throws JSONException and is turned into
				// -1.
				result = json.getInt("resultCode");
			}catch (JSONException e) {
				e.printStackTrace();
				result = -1;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// For any other code, including -1, the screen stays open and shows no message.
			if (result==0) {
				Toast.makeText(getApplicationContext(), "添加新地址成功", 1000).show();
				AddConsigneeAddress.this.finish();
			}
		}
		
	}
	
	/**选中后接口地址 */
	 public String getUrl(String id){
		 // Builds the area-list request for the given parent id. It overwrites both `url1` and
		 // `url`, and callers pass the `url` field to the task. For id "0" the URL ends in
		 // `&areaId=0&sign=` followed by the current sign.
		 url1 = Constants.WopAddress + "?appKey=00001&method=wop.area.list.get&v=1.0&format=json&locale=zh_CN&timestamp="
				+ Sign8.timestamp+"&client=Android";
		url = url1 + "&areaId=" + id + "&sign=" + sign;
		return url;
	 }
	/** 请求第一级区域列表*/
	public class quList extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer  doInBackground(String... params) {
			String netResult = HttpConnect.getStringFromUrl(params[0]);
			try {
				JSONObject json = new JSONObject(netResult);
				// A response without an "areas" array leaves list1 unchanged.
				JSONArray array = json.getJSONArray("areas");
				List<Object> areas = new ArrayList<Object>();//填满后再交给界面
				for (int i = 0; i < array.length(); i++) {
					map = new HashMap<String, String>();
					JSONObject obj = array.getJSONObject(i);
					map.put("aId", obj.getString("aId"));
					map.put("name", obj.getString("name"));
					areas.add(map);
				}
				list1 = areas;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/** 请求第二级街道列表*/
	public class jieDaoList extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			String netResult = HttpConnect.getStringFromUrl(params[0]);
			try {
				JSONObject json = new JSONObject(netResult);
				JSONArray array = json.getJSONArray("areas");
				// list2 is replaced before it is filled, so a parse error partway through leaves a
				// partial street list.
				list2 = new ArrayList<Object>();
				for (int i = 0; i < array.length(); i++) {
					map2 = new HashMap<String, String>();
					JSONObject obj = array.getJSONObject(i);
					map2.put("aId", obj.getString("aId"));
					map2.put("name", obj.getString("name"));
					map2.put("path", obj.getString("path"));
					list2.add(map2);
				}
			}  catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs on the UI thread after parsing. It preselects the first street so the form can
			// be submitted without opening the street dialog. If the list is empty or null, the
			// street stays unset and execute asks the user to choose one.
			if (list2 != null && list2.size() != 0) {
				map2 = (Map<String, String>) list2.get(0);
				st_province2 = map2.get("name");
				province2.setText(st_province2);
				areaId3 = map2.get("aId");
				path = map2.get("path");
			}
		}
	}
}
