/*
 * Shows a list of supported banks. onCreate reads the umspay_supportbanklist.xml asset as text and
 * parses it with CurrentTag.parse and an XmlResponseHandler. buildBankItems then turns the
 * handler's static arrays bankNames, creditCardFlags and debitCardFlags into rows for a
 * SimpleAdapter. The back key and the top-bar back button both finish the activity.
 */
package com.lanvilio.umspay.activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.lanvilio.umspay.other.CurrentTag;
import com.lanvilio.umspay.other.PaySession;
import com.lanvilio.umspay.other.XmlResponseHandler;
import com.lanvilio.umspay.util.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SustainBankList extends Activity implements View.OnClickListener
{
	/**
	 * Paired by position with itemViewIds. The icon key carries the bank name into the bankname
	 * view, while title and goto carry drawable ids into ig_xin and ig_jie.
	 */
	private String[] itemKeys = { "icon","title","goto" };
	private ListView bankListView;
	private Button backButton;
	/**
	 * Resolved when the activity object is constructed, before onCreate runs.
	 */
	private int[] itemViewIds = { Utils.readConstantInt(Utils.rClassName, "id", "bankname"),
			Utils.readConstantInt(Utils.rClassName, "id", "ig_xin"),
			Utils.readConstantInt(Utils.rClassName, "id", "ig_jie") };

	private String readBankListXml()
	{
		try
		{
			AssetManager assetManager = PaySession.appContext.getResources().getAssets();
			InputStream is = assetManager.open("umspay_supportbanklist.xml");
			DataInputStream dis = new DataInputStream(is);

			// The whole asset is read with one read call into a buffer sized by available(). On
			// IOException the method returns null, and that null is passed on to the parser.
			byte[] data = new byte[dis.available()];
			dis.read(data);

			dis.close();
			is.close();
			return new String(data, "UTF-8");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private ArrayList buildBankItems()
	{
		ArrayList items = new ArrayList();
		HashMap item;
		// The loop length comes from creditCardFlags, so bankNames and debitCardFlags must be at
		// least as long. A flag of "1" stores the checkbox drawable id; any other value leaves the
		// key out. A row is kept only when its creditCardFlags entry is non-null.
		for (int i = 0; i < XmlResponseHandler.creditCardFlags.length; i++)
		{
			item = new HashMap();
			// 银行名称
			item.put("icon", XmlResponseHandler.bankNames[i]);
			if ("1".equals(XmlResponseHandler.creditCardFlags[i]))
				item.put("title", Utils.readConstantInt(Utils.rClassName, "drawable", "umspay_checkbox_select"));
			if ("1".equals(XmlResponseHandler.debitCardFlags[i]))
				item.put("goto", Utils.readConstantInt(Utils.rClassName, "drawable", "umspay_checkbox_select"));
			if (XmlResponseHandler.creditCardFlags[i] != null)
			{
				items.add(item);
			}
		}
		return items;
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == Utils.readConstantInt(Utils.rClassName, "id", "btn_back"))
			finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int main_id = Utils.readConstantInt(Utils.rClassName, "layout", "umspay_sustainbanklist");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(main_id);
		
		// set reference
		PaySession.currentActivity = this;
		PaySession.appContext = this;

		// parse sustained bank list
		CurrentTag.tag = "supportbank";

		CurrentTag.parse(readBankListXml(), new XmlResponseHandler());

		int main_log_id = Utils.readConstantInt(Utils.rClassName, "id", "re_main_log");
		RelativeLayout topBarLayout = (RelativeLayout) findViewById(main_log_id);

		int back_id = Utils.readConstantInt(Utils.rClassName, "id", "btn_back");
		backButton = (Button) topBarLayout.findViewById(back_id);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		
		int search_id = Utils.readConstantInt(Utils.rClassName, "id","lv_search");
		bankListView = (ListView) findViewById(search_id);

		int item_id = Utils.readConstantInt(Utils.rClassName, "layout", "umspay_bank_item");

		SimpleAdapter adapter = new SimpleAdapter(this, buildBankItems(), item_id, itemKeys,itemViewIds);
		View footer = new View(this);
		
		int bg_id = Utils.readConstantInt(Utils.rClassName, "drawable", "umspay_home_item_bg");
		footer.setBackgroundResource(bg_id);
		
		// The footer is added before setAdapter, the order that older ListView versions require.
		bankListView.addFooterView(footer);
		bankListView.setAdapter(adapter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Points PaySession back at this activity when it returns to the foreground.
		PaySession.currentActivity = this;
		PaySession.appContext = this;
	}

}
