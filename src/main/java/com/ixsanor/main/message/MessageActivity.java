package com.ixsanor.main.message;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.MyActivity;
import com.ixsanor.main.R;
import com.ixsanor.main.tools.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息：本地保存的推送消息，E.DM活动查看详情，服务消息评价，清空消息
 */
public class MessageActivity extends MyActivity {
	DatabaseHelper helper = new DatabaseHelper(this);
	private String myuserid;
	private ListView listView;
	private TextView msgnull;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		((TextView) findViewById(R.id.title_top)).setText("我的消息");
		myuserid = getIntent().getStringExtra("myuserid");
		listView = (ListView) findViewById(R.id.messagelist);
		msgnull = (TextView) findViewById(R.id.msgnull);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> row = list.get(position);
				helper.update("update wp_usermessage set isnew='false' where id='" + escapeSql(row.get("id")) + "'");
				Intent intent = null;
				if ("edm".equals(row.get("type"))) {
					intent = new Intent(MessageActivity.this, MessageDmMsgLoading.class);
				} else if (!"1".equals(row.get("ispingjia"))) {
					intent = new Intent(MessageActivity.this, MessagePingjia.class);
				}
				if (intent != null) {
					intent.putExtra("messageid", row.get("id"));
					intent.putExtra("tenantCode", row.get("tenant"));
					startActivity(intent);
				}
			}
		});
		//已看过消息
		helper.update("update wp_friend set isnewmessage='false' where myuserid='" + escapeSql(myuserid) + "'");
	}

	@Override
	protected void onResume() {
		super.onResume();
		showList();
	}

	private void showList() {
		list.clear();
		String[] colums = { "id", "title", "message", "uri", "tenant", "type", "ispingjia" };
		Cursor cursor = helper.query("wp_usermessage", colums, "myuserid='" + escapeSql(myuserid) + "'");
		if (cursor != null) {
			do {
				Map<String, String> row = new HashMap<String, String>();
				for (int k = 0; k < colums.length; k++) {
					row.put(colums[k], cursor.getString(k));
				}
				boolean edm = "edm".equals(row.get("type"));
				row.put("typename", edm ? "E.DM" : "服务");
				row.put("pingjia", edm ? "" : "1".equals(row.get("ispingjia")) ? "已评价" : "去评价");
				//新消息在前
				list.add(0, row);
			} while (cursor.moveToNext());
			cursor.close();
		}
		msgnull.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setAdapter(new SimpleAdapter(this, list, R.layout.message_activity_item,
				new String[] { "typename", "title", "message", "uri", "pingjia" },
				new int[] { R.id.message_type, R.id.tv_chattitle, R.id.tv_chatcontent, R.id.tv_chaturi, R.id.ispingjia }));
	}

	/** 保存收到的推送消息，并标记有新消息 */
	public static void save(DatabaseHelper helper, String myuserid, String id, String title, String message,
			String uri, String timestamp, String tenant, String type) {
		helper.delete("delete from wp_usermessage where id='" + escapeSql(id) + "' and myuserid='" + escapeSql(myuserid) + "'");
		helper.insert("insert into wp_usermessage(id,myuserid,title,message,uri,msgtime,isnew,ispingjia,tenant,type) values('"
				+ escapeSql(id) + "','" + escapeSql(myuserid) + "','" + escapeSql(title) + "','" + escapeSql(message) + "','" + escapeSql(uri) + "','"
				+ escapeSql(timestamp) + "','true','0','" + escapeSql(tenant) + "','" + escapeSql(type) + "')");
		helper.delete("delete from wp_friend where myuserid='" + escapeSql(myuserid) + "'");
		helper.insert("insert into wp_friend(myuserid,isnewmessage) values('" + escapeSql(myuserid) + "','true')");
	}

	private static String escapeSql(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public void getMessage(String id, String title, String message, String uri, String timestamp, String tenant,
			String messageType) {
		save(helper, myuserid, id, title, message, uri, timestamp, tenant, messageType);
		showList();
	}

	//清空消息
	public void clean_message(View view) {
		Intent intent = new Intent(this, CleanMessageLoading.class);
		intent.putExtra("myuserid", myuserid);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Toast.makeText(getApplication(), data.getAction(), Toast.LENGTH_SHORT).show();
			showList();
		}
	}

	public void go_back(View view) {
		finish();
	}
}
