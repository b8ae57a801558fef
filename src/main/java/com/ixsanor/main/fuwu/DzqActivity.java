/*
 * Loads the current card's electronic card (red packet) spending records for the past year and
 * shows them ten per page, fetching further pages as the user scrolls to the bottom. Each request
 * is built, signed and sent on a new worker thread, and the rows and view changes are posted to
 * the main thread through handler. The first page is started 200 ms after onCreate and its outcome
 * goes to runnableUi or runnableUiTwo. Later pages are requested via mHandler when
 * ConsumeMxScrollListener sees the footer reached while idle, and each ends in runnableUiThree.
 * Between them, count and pageCount track progress.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.shangpin.sign.DianZiQuanSign;
import com.ixsanor.main.tools.ZgtBase;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DzqActivity extends Activity implements View.OnClickListener{
	/**
	 * Total page count reported by the server; once count equals it, the loading footer is removed
	 * for good.
	 */
	int pageCount;
	private int lastItem;			//最后可见项位置
	private ListView listView;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, String>> listData;
	private TextView titleView;
	private View moreView;
	/**
	 * Holds the number of the last page loaded: 1 after the first response, then the server's own
	 * pageNumber.
	 */
	private int count;				//页数计数
    private Handler handler = null;
    public ImageView mImage;
    public AnimationDrawable anim = null;
    /**
     * Shared by both request threads and overwritten by every request.
     */
    StringBuilder sign;
	String url,url1;
	/**
	 * Every row's name column is filled from this field.
	 */
	public String cardno;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_list);
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.consumelist);
		titleView = (TextView) findViewById(R.id.title_top);
		titleView.setText("电子卡(红包)消费");
		moreView = LayoutInflater.from(this).inflate(R.layout.listfooter, null);
		listData = new ArrayList<HashMap<String,String>>();
		listView.addFooterView(moreView);
		
		///// 加载动画 ////////
		mImage = (ImageView)moreView.findViewById(R.id.image);
		// The footer image's background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		anim=(AnimationDrawable) mImage.getBackground();
		anim.start();
		
		handler = new Handler();
		// handler is created on the main thread here, so every Runnable the worker posts to it
		// runs on the UI thread.
		new Handler().postDelayed(new Runnable(){  
			public void run() { 
				Runnable downloadRun = new Runnable(){
					public void run() {
						Looper.prepare();

				    	//////////////////////////////////////////url拼写部分//////////////////////////////////////////////
						Map<String, Object> params0 = new HashMap<String, Object>();
				    	
				    	try {
				    		params0.put("startDate", getStartDate());
				    		params0.put("endDate", getEndDate());
				    		params0.put("pageNumber", "1");
				    		params0.put("pageSize", "10");
				    		
				    		// The signed map holds startDate, endDate, pageNumber and pageSize,
				    		// while the query sends them as startTime and endTime plus cardNo and
				    		// uniqueCode.
				    		sign  =  DianZiQuanSign.parameters(params0);
				    		url1 = Constants.WopAddress + "?appKey=APP_KEY&method=wop.wscard.consum&v=1.0&format=json&locale=zh_CN&timestamp=" 
								+ DianZiQuanSign.timestamp 
								+ "&client=Android";
						
				    		url = url1 + "&cardNo=" + WeiPuLoginActivity.ecard
								+ "&startTime=" + getStartDate() 
								+ "&endTime=" + getEndDate()
								+ "&pageNumber=" + 1
								+ "&pageSize=" + 10
								+ "&uniqueCode=" + Constants.uniqueCode
								+ "&sign=" + sign;
							// A failed fetch, unparsable JSON or a missing field throws into the
							// catch below, which shows the empty-result view.
							String netResult=HttpConnect.getStringFromUrl(url);
							JSONObject jsonObject=new JSONObject(netResult);
							int result = jsonObject.getInt("resultCode");
								if(result==0){
									String dataList =jsonObject.getString("consumList");
									JSONArray jsonArray = new JSONArray(dataList);
									count = 1;
									// optString falls back to "1", so a response without pageCount
									// counts as a single page and the footer is removed after this
									// one.
									pageCount = Integer.parseInt(jsonObject.optString("pageCount", "1"));
									// A successful response with no records is shown as an empty
									// result, the same as a failure.
									if(jsonArray.length()>0){
										for(int i = 0; i < jsonArray.length(); i++){
											String listmessage = jsonArray.get(i).toString();
											JSONObject listjsonObject = new JSONObject(listmessage);
											String name = cardno;
											String dchange_type = listjsonObject.get("dtype").toString();
											String dchange_money = ZgtBase.getFormatMoney(listjsonObject.get("dcard_money").toString());
											String ddate = String.valueOf(listjsonObject.get("ddate"));
											String dpaymode = listjsonObject.get("dvoucher").toString();
											HashMap<String, String> map = new HashMap<String, String>();
										
											map.put("name",name);
											map.put("dtype",dchange_type);
											map.put("dcard_money",dchange_money+ " 元");
											map.put("ddate",ddate);
											map.put("dvoucher",dpaymode);
											// Posts run in order, so each row is added before the
											// following runnableUi, which rebuilds the adapter
											// once per row.
											handler.post(new Runnable() { public void run() { listData.add(map); } });
											handler.post(runnableUi);
									}
									}else{
										handler.post(runnableUiTwo);
									}
								}else{
										handler.post(runnableUiTwo);
								}
				    	} catch (Exception e) {
			    			handler.post(runnableUiTwo);
						
				    	}
					}
				};
				new Thread(downloadRun).start();
			}
		},200);
	
		// Starts bound to the still-empty listData; runnableUi later swaps in a new adapter over
		// the same list.
		adapter = new SimpleAdapter(this, listData, R.layout.consume_list_item, 
				new String[]{"name","dtype","dcard_money","ddate","dvoucher"}, 
				new int[]{R.id.name,R.id.dtype,R.id.dcard_money,R.id.ddate,R.id.dvoucher});
	    listView.setAdapter(adapter);
		listView.setOnScrollListener(new ConsumeMxScrollListener());
	}
	
	public void go_back(View v)
	{
		finish();
	}
	
	private String getEndDate(){
		Calendar c = Calendar.getInstance();
		// Today as year-month-day; Calendar months start at 0, hence the +1.
		String time = c.get(Calendar.YEAR)+"-"+formatTime((c.get(Calendar.MONTH)+1))+"-"+formatTime(c.get(Calendar.DAY_OF_MONTH));
		
		return time;
	}
	private String getStartDate(){
		Calendar c = Calendar.getInstance();
		// Same month and day one year earlier, so the query covers the last twelve months.
		String time = (c.get(Calendar.YEAR)-1)+"-"+formatTime((c.get(Calendar.MONTH)+1))+"-"+formatTime(c.get(Calendar.DAY_OF_MONTH));
		
		return time;
	}
	
	private String formatTime(int t){
		// Pads single digits: 3 becomes "03", 12 stays "12".
		return t>=10?""+t:"0"+t;
	}
	Runnable runnableUi=new  Runnable(){
        @Override
        public void run() {
		   moreView.setVisibility(View.GONE);
		   // Removes the footer only when the page just loaded is the last one, so no more
		   // scrolling loads are set off.
		   if(count==pageCount){
			   listView.removeFooterView(moreView);
		   }
		   adapter = new SimpleAdapter(DzqActivity.this, listData, R.layout.consume_list_item, 
				   new String[]{"name","dtype","dcard_money","ddate","dvoucher"}, 
				   new int[]{R.id.name,R.id.dtype,R.id.dcard_money,R.id.ddate,R.id.dvoucher});
		   listView.setAdapter(adapter);
       }
   };
   Runnable runnableUiTwo=new Runnable(){
        @Override
        public void run() {
        	// Shown for no records, a nonzero resultCode or any exception on the first page.
        	listView.removeFooterView(moreView);
			RelativeLayout nullImg = (RelativeLayout) DzqActivity.this.findViewById(R.id.isnull);
			nullImg.setVisibility(View.VISIBLE);
       }
   };
   
	Runnable runnableUiThree=new Runnable(){
        @Override
        public void run() {
        	// Runs after every later-page request, success or failure, and restores the scroll
        	// listener removed when loading started.
        	adapter.notifyDataSetChanged();
		    moreView.setVisibility(View.GONE);
		    if(count==pageCount){
			   listView.removeFooterView(moreView);
		    }
		    listView.setOnScrollListener(new ConsumeMxScrollListener());
      }
    };
    
    //滚动条监听 handler
 private Handler mHandler=new Handler(){
 public void handleMessage(android.os.Message msg) {
	// Only message 0, sent by the scroll listener, starts a page load; others are ignored.
	switch (msg.what){
		case 0:
			 Runnable downloadRun = new Runnable(){
					public void run() {
						Looper.prepare();
			 			Map<String, Object> params0 = new HashMap<String, Object>();
				    	
						try {
							params0.put("startDate", getStartDate());
							params0.put("endDate", getEndDate());
							// Asks for the page after the last one loaded, e.g. count 1 gives
							// pageNumber 2.
							params0.put("pageNumber", count+1+"");
							params0.put("pageSize", "10");
							
							sign  =  DianZiQuanSign.parameters(params0);
							url1 = Constants.WopAddress + "?appKey=APP_KEY&method=wop.wscard.consum&v=1.0&format=json&locale=zh_CN&timestamp=" 
								+ DianZiQuanSign.timestamp 
								+ "&client=Android";
						
							url = url1 + "&cardNo=" + WeiPuLoginActivity.ecard
								+ "&startTime=" + getStartDate() 
								+ "&endTime=" + getEndDate()
								+ "&pageNumber=" + (count+1)
								+ "&pageSize=" + 10
								+ "&uniqueCode=" + Constants.uniqueCode
								+ "&sign=" + sign;
							//url拼写部分到此为止
							String netResult=HttpConnect.getStringFromUrl(url);
								JSONObject jsonObject=new JSONObject(netResult);
									int result = jsonObject.getInt("resultCode");
									if(result==0){
										// Both counters are taken from the response, so the next
										// load follows the page the server says it returned;
										// unlike the first page, a missing pageCount throws here.
										pageCount= Integer.parseInt(jsonObject.getString("pageCount"));
										count = Integer.parseInt(jsonObject.getString("pageNumber"));
										String dataList =jsonObject.getString("consumList");
										JSONArray jsonArray = new JSONArray(dataList);
										
										for(int i = 0; i < jsonArray.length(); i++){
											String listmessage = jsonArray.get(i).toString();
											JSONObject listjsonObject = new JSONObject(listmessage);
											String name = cardno;
											String dchange_type = listjsonObject.get("dtype").toString();
											String dchange_money = ZgtBase.getFormatMoney(listjsonObject.get("dcard_money").toString());
											// Later pages pass the date through getFormatDate and
											// keep the money without the " 元" suffix that the
											// first page adds.
											String ddate = ZgtBase.getFormatDate(listjsonObject.get("ddate").toString());										
											String dpaymode = listjsonObject.get("dvoucher").toString();
											HashMap<String, String> map = new HashMap<String, String>();

											map.put("name",name);
											map.put("dtype",dchange_type);
											map.put("dcard_money",dchange_money);
											map.put("ddate",ddate);
											map.put("dvoucher",dpaymode);
											handler.post(new Runnable() { public void run() { listData.add(map); } });
										}
										handler.post(runnableUiThree);
									}else{
										handler.post(runnableUiThree);
									}
						} catch (Exception e) {
							// count stays unchanged on failure, so the next idle scroll to the end
							// asks for the same page again.
							handler.post(runnableUiThree);
							Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
								}
					}
				};
				new Thread(downloadRun).start();

				
				break;
		default:
			break;
		}
	};
 	};
 	
 	/**
 	 * Has no body; calling it does nothing.
 	 */
 	public void footer_ll(View view){
	};
 	
//	按钮添加监听
    @Override
	public void onClick(View v) {
    	if(v.getId() == R.id.title_back){
			finish();
		}
	}
		
	class ConsumeMxScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// This is the position of the last visible item, footer included: first 3 with 8
			// visible gives 10.
			lastItem = firstVisibleItem + visibleItemCount - 1;  //减1是去掉底部的加载视图
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) { 
			// With count 1 there are rows 0 to 9 and the footer at 10, so loading starts when the
			// footer is visible and scrolling has stopped.
			if(lastItem == count*10 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				moreView.setVisibility(View.VISIBLE);
				// Detached so further scroll events cannot send a second request while this page
				// loads.
				listView.setOnScrollListener(null);
				mHandler.sendEmptyMessage(0);
			}
		}
	}
}
