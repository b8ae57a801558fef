/*
 * Lets the user choose a payment method and a delivery type, then returns the choice to the
 * calling screen as an activity result. Two button pairs set the payment flag and the delivery
 * type. The second delivery type reveals two spinners: one offers today and the next four days,
 * and the other lists pickup points fetched on a worker thread and handed to the UI thread through
 * a Handler. Spinner selections fill the pickup fields, and submit packs them into result code 2;
 * the other delivery types return result code 1 with only the payment label.
 */
package com.ixsanor.main.order;

import com.ixsanor.main.client.Constants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsanor.main.R;
import com.ixsanor.main.shangpin.sign.PeiSongTypeSign;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.util.ZiTiUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeiSongTypeActivity extends Activity implements View.OnClickListener{
	Button zhifuType1,zhifuType2,peisongtype1Btn,peisongtype2Btn,submitBtn;
	String zhifutype,url,url1;
	StringBuilder sign ;
	/**
	 * Five entries, today through four days ahead, each a "yyyy-MM-dd" date followed by its
	 * weekday in brackets; Date() fills it and spinner1 positions index into it.
	 */
	String[] data = new String[5];
	String date1,date2,date3,date4,date5,week1,week2,week3,week4,week5;
	Spinner spinner1,spinner2;
	ArrayAdapter<String> spinner1Adapter;
	ArrayAdapter<String> spinner2Adapter;
	/**
	 * Pickup points behind spinner2. Only the UI-thread handler replaces its contents, so
	 * positions match the adapter built from it.
	 */
	ArrayList<ZiTiUtil> list = new ArrayList<ZiTiUtil>();
	ArrayList<String> name = new ArrayList<String>();
	/**
	 * Stays 0 until a delivery button is tapped, then becomes 1 or 2; submit branches on it.
	 */
	int type = 0;
	/**
	 * Starts true, so submitting without tapping a payment button returns the first payment label.
	 */
	boolean ZaiXianType = true;
	/**
	 * Set only by the spinner listeners, so these stay null until a spinner reports a selection.
	 */
	String ZiTiTime,ZiTiAddress,ZiTiAddressId;
	/**
	 * Static, so every call to dayForWeek writes to the same field and returns it.
	 */
	static String week;
	LinearLayout spinnerLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peisongtype_activity);
		((TextView) findViewById(R.id.title_top)).setText("选择支付及配送方式");
		zhifuType1 = (Button) findViewById(R.id.zhifutype1);
		zhifuType2 = (Button) findViewById(R.id.zhifutype2);
		zhifuType1.setOnClickListener(this);zhifuType2.setOnClickListener(this);
		peisongtype1Btn = (Button) findViewById(R.id.peisongtype1);
		peisongtype2Btn = (Button) findViewById(R.id.peisongtype2);
		peisongtype1Btn.setOnClickListener(this);
		peisongtype2Btn.setOnClickListener(this);
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinnerLayout = (LinearLayout) findViewById(R.id.spinnerLayout);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
            public void onItemSelected(AdapterView<?> parent, View view, int position,  
                    long id) {  
            	// The spinner shows only weekday names, but the stored value is the full entry
            	// from data: position 2 gives the date two days ahead followed by its bracketed
            	// weekday.
            	ZiTiTime = data[position];
            }  
  
            public void onNothingSelected(AdapterView<?> parent) {  
                
            }  
        });
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
            public void onItemSelected(AdapterView<?> parent, View view, int position,  
                    long id) {  
            	// Positions line up with list because the handler adds names to the adapter in
            	// list order.
            	ZiTiAddress = list.get(position).getName();
            	ZiTiAddressId = list.get(position).getSelfgetAreaId();
            }  
  
            public void onNothingSelected(AdapterView<?> parent) {  
                
            }  
        });
	}
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.title_back) {
			finish();
		}
		if (v.getId()==R.id.zhifutype1) {
			ZaiXianType = true;
			zhifuType1.setTextColor(getResources().getColor(R.color.selector_red));
			zhifuType2.setTextColor(getResources().getColor(R.color.selector_black));	
		}
		if (v.getId()==R.id.zhifutype2) {
			ZaiXianType = false;
			zhifuType1.setTextColor(getResources().getColor(R.color.selector_black));
			zhifuType2.setTextColor(getResources().getColor(R.color.selector_red));	
		}
		if (v.getId()==R.id.peisongtype1) {
			spinnerLayout.setVisibility(View.INVISIBLE);
			peisongtype1Btn.setTextColor(getResources().getColor(R.color.selector_red));
			peisongtype2Btn.setTextColor(getResources().getColor(R.color.selector_black));
			type = 1;
		}
		if (v.getId()==R.id.peisongtype2) {
			type = 2;
			spinnerLayout.setVisibility(View.VISIBLE);
			peisongtype1Btn.setTextColor(getResources().getColor(R.color.selector_black));
			peisongtype2Btn.setTextColor(getResources().getColor(R.color.selector_red));
			// Each tap on this button starts a new fetch of pickup points and rebuilds the date
			// spinner.
			Address();
			Date();
		}
		if (v.getId()==R.id.submitBtn) {
			if (type==0) {
				if (ZaiXianType) {
					zhifutype = "在线支付";
				}else {
					zhifutype = "货到付款";
				}
				Intent intent = new Intent(getApplicationContext(),ConfirmOrder.class);
				intent.putExtra("ZhiFuType", zhifutype);
				// Result code 1 carries only the payment label; the caller tells the two delivery
				// cases apart by this code.
				setResult(1,intent);
				finish();
			}else if (type==1) {
				if (ZaiXianType) {
					zhifutype = "在线支付";
				}else {
					zhifutype = "货到付款";
				}
				Intent intent = new Intent(getApplicationContext(),ConfirmOrder.class);
				intent.putExtra("ZhiFuType", zhifutype);
				setResult(1,intent);
				finish();
			}else if (type==2) {
				if (ZaiXianType) {
					zhifutype = "在线支付";
				}else {
					zhifutype = "货到付款";
				}
				Intent intent = new Intent();
				intent.putExtra("ZhiFuType", zhifutype);
				intent.putExtra("ZiTiTime", ZiTiTime);
				intent.putExtra("ZiTiAddress", ZiTiAddress);
				intent.putExtra("ZiTiAddressId", ZiTiAddressId);
				// Result code 2 adds the pickup date, name and id; any of them is null if its
				// spinner never reported a selection.
				setResult(2, intent);
				finish();
			}
		}
	}
	
	public void Address() {
		// The signature is built first and the static timestamp read afterwards; both go into the
		// same request URL.
		sign= PeiSongTypeSign.parameters();
		url1=Constants.WopAddress + "?appKey=00001&method=wop.selfgetarea.detail.get&v=1.0&format=json&locale=zh_CN&timestamp="+PeiSongTypeSign.timestamp+"&client=Android";
		url=url1+"&sign="+sign;
		new Thread(new Runnable(){
			@Override
			public void run() {
				String netResult =  HttpConnect.getStringFromUrl(url);
				// A null or empty response is ignored, so the spinner keeps whatever points it
				// showed before.
				if(netResult!=null&&!netResult.equals("")){
					try {
						JSONObject json = new JSONObject(netResult);
						JSONArray array = json.getJSONArray("selfgetList");
						// The points are collected off the UI thread and handed over in a message,
						// so list and the adapter change only on the UI thread.
						ArrayList<ZiTiUtil> points = new ArrayList<ZiTiUtil>();//由界面线程换进list
						if (array.length()>0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								// Each element is turned back into text and parsed by fastjson
								// into a ZiTiUtil.
								ZiTiUtil util = com.alibaba.fastjson.JSONObject.parseObject(obj.toString(), ZiTiUtil.class);
								points.add(util);
							}
						}
						// Sent even when the array is empty, which clears the spinner.
						handler.obtainMessage(1, points).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * Created as a field during construction, so it is bound to the UI thread's looper; message 1
	 * replaces the pickup list and rebuilds spinner2's adapter.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:	
				list.clear();
				list.addAll((ArrayList<ZiTiUtil>) msg.obj);
				spinner2Adapter = new ArrayAdapter<String>(PeiSongTypeActivity.this,  
						R.layout.simple_spinner_item);
				for (int i = 0; i < list.size(); i++) {
					ZiTiUtil util = list.get(i);
					spinner2Adapter.add(util.getName());
				}
				spinner2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
				spinner2.setAdapter(spinner2Adapter);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Fills data and the weekday spinner from the current time plus whole-day offsets in
	 * milliseconds; the largest, 96*60*60*1000 = 345,600,000, fits in an int.
	 */
	public void Date() {
		Date d = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		date1 = df.format(d);
		date2 = df.format(new Date(d.getTime() + 24 * 60 * 60 * 1000));
		date3 = df.format(new Date(d.getTime() + 48 * 60 * 60 * 1000));
		date4 = df.format(new Date(d.getTime() + 72 * 60 * 60 * 1000));
		date5 = df.format(new Date(d.getTime() + 96 * 60 * 60 * 1000));
		try {
			week1 = dayForWeek(date1);
			week2 = dayForWeek(date2);
			week3 = dayForWeek(date3);
			week4 = dayForWeek(date4);
			week5 = dayForWeek(date5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		data[0] = date1+"["+week1+"]";
		data[1] = date2+"["+week2+"]";
		data[2] = date3+"["+week3+"]";
		data[3] = date4+"["+week4+"]";
		data[4] = date5+"["+week5+"]";
		spinner1Adapter = new ArrayAdapter<String>(PeiSongTypeActivity.this,  
				R.layout.simple_spinner_item);//创建一个数组适配器
		spinner1Adapter.add(week1);
		spinner1Adapter.add(week2);
		spinner1Adapter.add(week3);
		spinner1Adapter.add(week4);
		spinner1Adapter.add(week5);
		spinner1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		spinner1.setAdapter(spinner1Adapter);
	}
	/**
	 * Parses a "yyyy-MM-dd" date and returns its weekday label. Calendar numbers Sunday as 1, so
	 * Sunday maps to 7 and every other day to its number minus 1, giving Monday 1 through Saturday
	 * 6; Wednesday (Calendar 4) becomes 3 and gets the third label. A string in another format
	 * makes parse throw.
	 */
	public static String dayForWeek(String pTime) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse(pTime));
		int dayForWeek = 0;
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			dayForWeek = 7;
		} else {
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		if (dayForWeek == 1) {
			week = "星期一";
		} else if (dayForWeek == 2) {
			week = "星期二";
		} else if (dayForWeek == 3) {
			week = "星期三";
		} else if (dayForWeek == 4) {
			week = "星期四";
		} else if (dayForWeek == 5) {
			week = "星期五";
		} else if (dayForWeek == 6) {
			week = "星期六";
		} else if (dayForWeek == 7) {
			week = "星期日";
		}
		return week;
	}

}
