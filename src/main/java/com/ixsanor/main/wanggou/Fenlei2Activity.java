/*
 * Lists the subcategories of the category whose cid and name arrive in the launching intent, and
 * opens Fenlei4Activity for the tapped one. initData signs and requests the category list on a
 * background thread, appends each active entry to shangPinList as a ShangPinBean, and posts
 * message 0 once the loop ends. mHandler then copies the names into an array, and setupViews binds
 * them to the list. The click listener reads the same shangPinList by position, so its order must
 * match the names array.
 */
package com.ixsanor.main.wanggou;

import com.ixsanor.main.client.Constants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsanor.main.R;
import com.ixsanor.main.adapter.FenLeiItem_LoaderAdapter2;
import com.ixsanor.main.shangpin.sign.Sign;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.util.ShangPinBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fenlei2Activity extends Activity {

	protected static final String TAG = "ListViewPerformaceActivity";
	private ListView mListview;
	private FenLeiItem_LoaderAdapter2 adapter;
	public TextView textView;
	private ImageView title_back;
	public String cid = null;
	public StringBuilder sign = null;
	public String url, url1 = null;
	ShangPinBean shangPin = new ShangPinBean();
	JSONObject jsonObject;
	JSONArray jsonArray;
	JSONObject jsonOne;
	public String[] URL = null;
	public String[] names = null;
	public List<ShangPinBean> shangPinList = new ArrayList<ShangPinBean>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fenlei2);
		Bundle bundle = this.getIntent().getExtras();
		cid = bundle.getString("cid");
		initData();
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		textView = (TextView) findViewById(R.id.title_top);
		textView.setText(bundle.getString("name"));
		title_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Fenlei2Activity.this.finish();
			}
		});
	}

	public void initData() {
		sign = Sign.parameters(cid);
		url1 = Constants.WopAddress + "?appKey=00001&method=wop.product.catelogy.list.get&v=1.0&format=json&locale=zh_CN&timestamp="
				+ Sign.timestamp
				+ "&client=Android&isDescription=false&isIcon=false";
		// cid is both the value passed to Sign.parameters and the catelogId parameter, so the sign
		// covers the requested id.
		url = url1 + "&catelogId=" + cid + "&sign=" + sign;
		new Thread(new Runnable() {

			public void run() {
				String netResult = HttpConnect.getStringFromUrl(url);
				if (!netResult.equals("")) {

				}
				try {
					jsonObject = new JSONObject(netResult);
					// These write to fields, so if parsing fails jsonArray keeps any earlier value
					// (null on the first run) and the loop below is skipped when it is null.
					jsonArray = jsonObject.getJSONArray("catelogs");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							jsonOne = (JSONObject) jsonArray.get(i);
							// Only status 1 entries become beans, each holding just the name and
							// the cid (stored as id); other statuses are skipped.
							if (jsonOne.getInt("status") == 0) {
								continue;
							} else if (jsonOne.getInt("status") == 1) {
								shangPin = new ShangPinBean();
								shangPin.setName(jsonOne.getString("name"));
								shangPin.setId(jsonOne.getString("cid"));
								// shangPinList is filled on this thread and later read by the
								// handler and the click listener, and its entries keep the
								// response order.
								shangPinList.add(shangPin);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The arrays are sized from shangPinList each time, and names[i] mirrors
				// shangPinList.get(i), so three active entries give a names array of length 3.
				URL = new String[shangPinList.size()];
				names = new String[shangPinList.size()];
				if (shangPinList.size() > 0) {
					for (int i = 0; i < shangPinList.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemText", shangPinList.get(i).getName());
						names[i] = shangPinList.get(i).getName();
					}
				}
				setupViews();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onDestroy() {
		super.onDestroy();
	}

	private void setupViews() {
		mListview = (ListView) findViewById(R.id.listView);
		// The adapter gets the item count and the names, so an empty names array yields an empty
		// list.
		adapter = new FenLeiItem_LoaderAdapter2(names.length, this, names);
		mListview.setAdapter(adapter);
		mListview.setOnItemClickListener(new list_OnClickListener());

	}

	class list_OnClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Overwrites the activity's cid with the tapped entry's id, which is then sent to
			// Fenlei4Activity as pid.
			Fenlei2Activity.this.cid = shangPinList.get(position).getId();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("pid", cid);
			bundle.putString("name", shangPinList.get(position).getName());
			intent.putExtras(bundle);
			intent.setClass(getApplicationContext(), Fenlei4Activity.class);
			startActivity(intent);
					
			
		}
	}
}
