package com.ixsanor.main.wanggou;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.order.SearchOrderList;
import com.ixsanor.main.shangpin.sign.Sign;
import com.ixsanor.main.tools.CheckLogin;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;
import com.ixsanor.main.wo.WoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网购首页：搜索、限时抢购、推荐商品、商品分类、我的订单、会员中心
 */
public class WangGouIndexActivity extends Activity implements View.OnClickListener {
	GridView gridview;
	List<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wanggou_activity_index);
		int[] ids = { R.id.sousuo, R.id.btn_person, R.id.miaosha, R.id.textView1, R.id.textView2, R.id.textView3, R.id.personel_order };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> map = listItems.get(position);
				Intent intent = new Intent();
				intent.putExtra("cid", (String) map.get("cid"));
				if (Boolean.TRUE.equals(map.get("leaf"))) {
					// 没有下级分类的分类直接列出其商品
					intent.setClass(getApplicationContext(), ShangPinItems1Activity.class);
				} else {
					intent.putExtra("name", (String) map.get("name"));
					intent.setClass(getApplicationContext(), Fenlei2Activity.class);
				}
				startActivity(intent);
			}
		});
		StringBuilder sign = Sign.parameters("0");
		new FenLeiList().execute(Constants.WopAddress + "?appKey=00001&method=wop.product.catelogy.list.get&v=1.0&format=json&locale=zh_CN&timestamp="
				+ Sign.timestamp + "&client=Android&isDescription=false&isIcon=false&catelogId=0&sign=" + sign);
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		if (v.getId() == R.id.sousuo) {
			intent.setClass(this, SouSuoShangPinActivity.class);
		} else if (v.getId() == R.id.miaosha) {
			intent.setClass(this, MiaoShaShangPinActivity.class);
		} else if (v.getId() == R.id.textView1 || v.getId() == R.id.textView2 || v.getId() == R.id.textView3) {
			intent.setClass(this, TuiJian_ShangPinActivity.class);
			intent.putExtra("type", v.getId() == R.id.textView1 ? 1 : v.getId() == R.id.textView2 ? 2 : 3);
		} else if (v.getId() == R.id.personel_order) {
			intent.setClass(this, CheckLogin.checkLogin() ? SearchOrderList.class : WeiPuLoginActivity.class);
		} else if (v.getId() == R.id.btn_person) {
			intent.setClass(this, CheckLogin.checkLogin() ? WoActivity.class : WeiPuLoginActivity.class);
		}
		startActivity(intent);
	}

	public class FenLeiList extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpConnect.getStringFromUrl(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("")) {
				Toast.makeText(getApplicationContext(), "网络异常，请检查网络配置", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				JSONArray array = new JSONObject(result).getJSONArray("catelogs");
				for (int i = 0; i < array.length(); i++) {
					JSONObject one = array.getJSONObject(i);
					if (one.getInt("status") == 1) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("cid", one.getString("cid"));
						map.put("name", one.getString("name"));
						map.put("leaf", one.optBoolean("leaf"));
						listItems.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			gridview.setAdapter(new SimpleAdapter(WangGouIndexActivity.this, listItems, R.layout.gridview_item,
					new String[] { "name" }, new int[] { R.id.GridView_Item_TextView }));
		}
	}
}
