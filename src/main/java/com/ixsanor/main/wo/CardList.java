/*
 * Lists the user's cards as one row, "卡号" followed by WeiPuLoginActivity.defcard, shown only when
 * that value is non-empty. Tapping the row strips the prefix and any check mark, reads a username
 * from wp_user, and opens DeleteOneShopCardLoading with both values. add_bind replaces this screen
 * with the binding screen. onRestart rebuilds the row so a changed default card shows.
 */
package com.ixsanor.main.wo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsanor.main.R;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description  卡包列表
 */
public class CardList extends Activity implements View.OnClickListener {
	/**
	 * Other screens call CardList.instance.finish() to close this list after a card lookup or
	 * deletion.
	 */
	public static CardList instance = null;
	/**
	 * Array snapshot of list that the adapter reads; it stays null until prepareView adds a row.
	 */
	Object[] data;
	List<String> list = new ArrayList<String>();
	private ListView cardlist;
	public  TextView title;
	private String bindcard;
	private String username;
	Cursor cursor;
	DatabaseHelper helper = new DatabaseHelper(this);
	Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.delete_shopcard);
		instance = this;
		context = this.getApplicationContext();
		prepareView();
		initView();
	}
	
    /********************** 设置头标   **************************/
	public void initView(){
		title = (TextView) findViewById(R.id.title_top);
		title.setText("我的卡包");

		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
	}
	
	
	@Override
	protected void onRestart() {
      super.onRestart();

      // The list is reset before prepareView runs again; without this, every restart would append
      // another copy of the same row.
      list = new ArrayList<String>();
      data = null;
      prepareView();
  }
	
	public void add_bind(View v){
		Intent intent  = new Intent(this, BangDingCardActivity.class);
		startActivity(intent);
		finish();
	}

	private void prepareView() {
		// When defcard is null or empty, no adapter is set and the list view stays empty.
		if (WeiPuLoginActivity.defcard != null && !WeiPuLoginActivity.defcard.equals("")) {

			cardlist = (ListView) findViewById(R.id.woshang_cardno_list);

			// For example, defcard "1234567890" gives the row "卡号1234567890", which the click
			// handler turns back into "1234567890".
			list.add("卡号" + WeiPuLoginActivity.defcard);
			data = list.toArray();
			cardlist.setAdapter(new MyListAdapter());
			
		}

	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates with the application context stored in onCreate.
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.shopcard_item, parent, false);
			}

			TextView text = (TextView) convertView.findViewById(R.id.cardnoTextView);
			text.setText(data[position].toString());
			RelativeLayout cardcontral = (RelativeLayout) convertView.findViewById(R.id.card_contral);
			cardcontral.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					TextView text = (TextView) v.findViewById(R.id.cardnoTextView);
					// Removes the "√" mark and the "卡号" prefix, then trims, to recover the bare
					// card number.
					String cardno = text.getText().toString().replace("√", "").replace("卡号", "").trim();
					Intent intent = new Intent();
					// A row whose text ends with the no-card placeholder does nothing when tapped.
					if(!cardno.endsWith("没有绑定任何沃商卡")){
						// Only column 0 of the returned cursor is read. A null cursor leaves
						// username at its earlier value.
						cursor = helper.query("wp_user", new String[] { "username" }, null);
						if (cursor != null) {
							username = cursor.getString(0);
							cursor.close();
						}
						intent.setClass(CardList.this, DeleteOneShopCardLoading.class);
						intent.putExtra("cardno", cardno);
						intent.putExtra("username", username);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

}
