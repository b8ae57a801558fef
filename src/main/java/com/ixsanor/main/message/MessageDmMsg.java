/*
 * Builds an activity detail page at runtime from two JSON strings passed in the intent. mainmsg
 * supplies a title, a title image and a detail text; bmsg is an array of items, each with its own
 * text and image. Views are appended to the LinearLayout mainll in this order: title, main image,
 * each item's text then its image, and finally the detail text. Images are requested through
 * AsyncBitmapLoader with a callback that sets the bitmap on the same view. A JSON error stops
 * building at that point and leaves only the views added so far.
 */
package com.ixsanor.main.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.AsyncBitmapLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * E.DM活动详情
 *
 */
public class MessageDmMsg extends Activity {
	private TextView titleView;
	private AsyncBitmapLoader asyncBitmapLoader;//图片加载
	private String mainmsg;
	private String bmsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dmmsg);
		titleView = (TextView)findViewById(R.id.title_top);
		titleView.setText("E.DM详情");
		
		Intent intent = getIntent();
		mainmsg = intent.getStringExtra("mainmsg");
		bmsg = intent.getStringExtra("bmsg");
		
		asyncBitmapLoader = new AsyncBitmapLoader();
		
		LinearLayout mainll = (LinearLayout)findViewById(R.id.mainll);
		try {
			JSONObject jsonObject = new JSONObject(mainmsg);
			String title = jsonObject.getString("title");//标题
			String titleimage = jsonObject.getString("titleimage");//标题图片
			String node = jsonObject.getString("node");//活动详情
			
			//添加标题文本框
			TextView titleText = new TextView(this);
			titleText.setText("活动标题："+title);
			titleText.setTextSize(20);
			titleText.setTextColor(Color.parseColor("#000000"));
			LinearLayout.LayoutParams titleparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			titleparams.setMargins(0, 30, 0, 10);
			mainll.addView(titleText,titleparams);
			
			//创建主图片View
			ImageView titleImage = new ImageView(this);
			//主图片地址
	        String imageURL = Constants.ImageAddress+titleimage;
		    Bitmap bitmap = asyncBitmapLoader.loadBitmap(titleImage, imageURL, new AsyncBitmapLoader.ImageCallBack() {//访问网络
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
		        });
			if(bitmap == null){
				titleImage.setImageResource(R.drawable.copyright);
			}else{
				titleImage.setImageBitmap(bitmap);
			}
			//获取需要宽高数据
			DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            int densityDpi = dm.densityDpi;
            float xdpi = dm.xdpi;
            float ydpi = dm.ydpi;
            int screenWidthDip = dm.widthPixels;
            int screenHeightDip = dm.heightPixels;
            int screenWidthPx = (int)(dm.widthPixels * density + 0.5f);
            int screenHeightPx = (int)(dm.heightPixels * density + 0.5f);
            // The image size uses raw pixel counts and divides before multiplying: four fifths of
            // the width and two thirds of the height, e.g. a 1080x1920 screen gives 864x1280.
            LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(screenWidthDip/5*4,screenHeightDip/3*2);
            mainll.addView(titleImage,imageparams);
			
            // Each element is turned back into a string and parsed again as an object, so a
            // non-object element throws and ends the loop.
            JSONArray jsonArray = new JSONArray(bmsg);
            for (int i = 0; i < jsonArray.length(); i++) {
            	String listmessage = jsonArray.get(i).toString();
            	JSONObject listjsonObject = new JSONObject(listmessage);
				String child = listjsonObject.getString("child");//子项内容
				String childimage = listjsonObject.getString("childimage");//子项图片
				
				//动态设置文本View
    			TextView childText = new TextView(this);
    			//创建副图片View
    			ImageView childImage = new ImageView(this);
    			//设置文本
    			childText.setText(child);
    			childText.setText(child);
    			childText.setTextSize(20);
    			childText.setTextColor(Color.parseColor("#000000"));
    			// This reuses the title's params object, so every item's text gets the same 30 top
    			// and 10 bottom margins as the title.
    			mainll.addView(childText,titleparams);
    			//子项图片地址
    	        String imageURL1 = Constants.ImageAddress+childimage;
    		    Bitmap childBitmap = asyncBitmapLoader.loadBitmap(childImage, imageURL1, new AsyncBitmapLoader.ImageCallBack() {//访问网络
   					@Override
   					public void imageLoad(ImageView imageView, Bitmap bitmap) {
   						imageView.setImageBitmap(bitmap);
   					}
    		        });
    			if(childBitmap == null){
    				childImage.setImageResource(R.drawable.copyright);
    			}else{
    				childImage.setImageBitmap(childBitmap);
    			}
    			//动态设置ImageView
    			mainll.addView(childImage,imageparams);
			}
            
            //添加活动详情文本框
            TextView nodeText = new TextView(this);
			nodeText.setText("活动详情："+node);
			nodeText.setTextSize(17);
			nodeText.setTextColor(Color.parseColor("#000000"));
			LinearLayout.LayoutParams nodeparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// The detail text has its own params: margins of 20 on the left, top and right, and 40
			// at the bottom.
			nodeparams.setMargins(20, 20, 20, 40);
			mainll.addView(nodeText,nodeparams);
			
		} catch (JSONException e) {
			// A parse failure, such as a missing key, is only printed, and the page stays partly
			// built.
			e.printStackTrace();
		}
		
	}
	
	// 返回监听
	public void go_back(View view) {
		// Has the View-parameter signature that an XML onClick handler needs.
		finish();
	}

}
