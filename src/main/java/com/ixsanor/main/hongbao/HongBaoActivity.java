package com.ixsanor.main.hongbao;

import com.ixsanor.main.client.Constants;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsanor.main.weipu.login.WeiPuLoginActivity;
import com.ixsanor.main.R;
import com.ixsanor.main.adapter.HongBaoAdapter;
import com.ixsanor.main.shangpin.sign.QueryHongBao;
import com.ixsanor.main.util.HttpConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the current user's red envelopes, fetched once in onCreate by a Query task and listed only
 * if at least one comes back.
 */
public class HongBaoActivity extends Activity implements View.OnClickListener{
	HongBaoAdapter adapter;
	StringBuilder sign;
	String  url,url1;
	
	JSONArray array;
	ListView listView;
	Map<String, Object> map;
	List<Object> redEnvelopeList = new ArrayList<Object>();
	String netResult;
	int result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhongbao);
		TextView tvtop=(TextView)findViewById(R.id.title_top);
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		tvtop.setText("我的红包");
		listView=(ListView)findViewById(R.id.listView);
		sign=QueryHongBao.parameters(WeiPuLoginActivity.USERID);
		url1=Constants.WopAddress + "?appKey=00001&method=wop.product.redEnvelope.query&v=1.0&format=json&locale=zh_CN&timestamp="+QueryHongBao.timestamp+"&client=Android";
		// url1 holds the fixed query parameters; userId and the sign built from the same USERID
		// are appended last.
		url=url1+"&userId="+WeiPuLoginActivity.USERID+"&sign="+sign;
		Query query=new Query();
		query.execute(url);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}




	public class Query extends AsyncTask<String, Void, Integer>{

		@Override
		protected Integer doInBackground(String... params) {
			// Runs off the main thread; a null response skips parsing and returns the field result
			// unchanged, 0 if never set.
			netResult=HttpConnect.getStringFromUrl(params[0]);
		
			if(netResult!=null){
				try {
					JSONObject json=new JSONObject(netResult);
					result=json.getInt("resultCode");
					//解析
					array=json.getJSONArray("redEnvelopeList");
					if(array.length()>0){
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonOne=(JSONObject) array.get(i);
							 // Each list entry keeps only the "denomination" value of its
							 // envelope.
							 map = new HashMap<String, Object>();  
							 map.put("denomination", jsonOne.get("denomination"));  
							 redEnvelopeList.add(map);
						}
					}

					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// If parsing fails after resultCode was read, that code is still returned and any
			// entries added so far stay in the list.
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(netResult!=null){
				// An empty or failed response leaves the list without an adapter.
				if(array!=null&&array.length()>0){
				adapter=new HongBaoAdapter(getApplicationContext(), redEnvelopeList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				}
			}
			
		}
	    
}
}
