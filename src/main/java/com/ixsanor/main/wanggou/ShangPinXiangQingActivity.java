/*
 * Shows one goods item and offers add-to-cart, buy-now, flash-sale purchase, sharing, the full
 * description and an enlarged image. onCreate reads the gid, image and miaosha extras, chooses the
 * flash-sale or normal purchase layout, and starts ShangPinXiangQing with a signed detail URL.
 * That task's onPostExecute fills name, price, marketPrice and introduction and the price views.
 * Those fields stay null until it finishes, so buttons tapped earlier pass nulls onward.
 * Add-to-cart runs from onClick through addShangPin to addToGwc, which shows dialog() on success.
 * Every purchase action first checks the static WeiPuLoginActivity.USERID through checkLogin.
 */
package com.ixsanor.main.wanggou;

import com.ixsanor.main.client.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.androidquery.AQuery;
import com.ixsanor.main.R;
import com.ixsanor.main.order.ConfirmOrder;
import com.ixsanor.main.shangpin.sign.Sign3;
import com.ixsanor.main.shangpin.sign.Sign7;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.util.ShangPinBean;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShangPinXiangQingActivity extends Activity implements
		View.OnClickListener {
	public SharedPreferences sharedPreferences,sharedPreferences2;
	public SharedPreferences.Editor editor, editor2;
	private ImageView title_back, shangpin_img;
	public StringBuilder sign = null;
	public TextView nameText;
	TextView textView4,textView6,titleText;
	AQuery aQuery;
	Button button1, button2, miaoShaBtn;
	public String URL2 = null, URL, url, url1, url2;
	public String gid, name;
	Double price, marketPrice;
	String  imageUrl, introduction,miaosha=null;
	public List<ShangPinBean> order_list;
	int result, resultCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shangpin_xq);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY"); // 分享sdk初始化
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.name);
		Bundle bundle = this.getIntent().getExtras();
		titleText=(TextView) findViewById(R.id.title_top);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView6=(TextView) findViewById(R.id.tV6);
		findViewById(R.id.load_html).setOnClickListener(this);
		findViewById(R.id.fx).setOnClickListener(this);
		findViewById(R.id.fx).setVisibility(View.VISIBLE);
		gid = bundle.getString("gid");
		imageUrl = bundle.getString("image");
		miaosha = bundle.getString("miaosha");
		
		miaoShaBtn=(Button) findViewById(R.id.miaoShaBtn);
		miaoShaBtn.setOnClickListener(this);
		// A non-null "miaosha" extra shows the flash-sale layout; otherwise the normal purchase
		// layout is shown.
		if(miaosha!=null){
			findViewById(R.id.miaoShaLayout).setVisibility(View.VISIBLE);
		}else if(miaosha==null){
			findViewById(R.id.goumai).setVisibility(View.VISIBLE);
		}
		titleText.setText("商品详情");
		shangpin_img=(ImageView) findViewById(R.id.shangpin_img);
		// 商品详情
		sign = Sign7.parameters(gid);
		url2 = Constants.WopAddress + "?appKey=00001&method=wop.product.goods.detail.get&v=1.0&format=json&locale=zh_CN&timestamp="
				+ Sign7.timestamp + "&isIntroduction=true&client=Android";
		URL2 = url2 + "&goodsId=" + gid + "&sign=" + sign;
		// This web page address for the item is used only as the link passed to the share call.
		url = Constants.ServerAddress + "/mall/item/" + gid + ".html";
		// 获取网络数据
		ShangPinXiangQing xq = new ShangPinXiangQing();
		xq.execute(URL2);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(this);
		shangpin_img.setOnClickListener(this);
	}

	// 将商品加入购物车
	public void addShangPin() {
		// 加入购物车
		Map<String, Object> map = new HashMap<String, Object>();
		// The same memberId, goodsId and quantity are put into the signing map and the query
		// string, so the two must stay in step. The quantity is always 1.
		map.put("memberId", WeiPuLoginActivity.USERID);
		map.put("goodsId", gid);
		map.put("quantity", 1);
		sign = Sign3.parameters(map);
		url1 = Constants.WopAddress + "?appKey=00001&method=wop.product.cart.item.add&v=1.0&format=json&locale=zh_CN&timestamp="
				+ Sign3.timestamp + "&client=Android";
		URL = url1 + "&memberId=" + WeiPuLoginActivity.USERID + "&goodsId="
				+ gid + "&quantity=" + 1 + "&sign=" + sign;
		addToGwc add = new addToGwc();
		add.execute(URL);
	}

	public void dialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("添加成功！");
		dialog.setMessage("商品已成功加入购物车");
		dialog.setNegativeButton("去购物车", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),Shopping_Cart_activity.class);
				// order_list is assigned only by the buy-now and flash-sale branches, so here it
				// holds whatever those last set, or null.
				intent.putExtra("orderList", (Serializable) order_list);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("再逛逛", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
		if (v.getId() == R.id.button2) {
			if (checkLogin()) {
				// button2 stays disabled until addToGwc receives resultCode 0.
				button2.setEnabled(false);
				ShangPinBean shangPin = new ShangPinBean();
				shangPin.setName(name);
				shangPin.setPrice(price);
				shangPin.setUrl(imageUrl);
				shangPin.setNUM(1);
				shangPin.setId(gid);
				 sharedPreferences = this.getSharedPreferences("checkBox",Activity.MODE_PRIVATE);
				 sharedPreferences2 = this.getSharedPreferences("checkList", Activity.MODE_PRIVATE);
				 editor = sharedPreferences.edit();
				 editor2= sharedPreferences2.edit();
				 // The gid is recorded in the "checkBox" file (gid to true) and in the "checkList"
				 // file (gid to gid). This happens before the server call, so both entries are
				 // written even if adding to the cart fails.
				 editor.putBoolean(gid, true);
				 editor.commit();// 把商品编号加入到共享参数中
				 editor2.putString(gid, gid);
				 editor2.commit();// 把商品编号加入到另一个共享参数中
				addShangPin();
			} else {
				Toast.makeText(getApplicationContext(), "请登录", 1000).show();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),WeiPuLoginActivity.class);
				startActivity(intent);
			}
		}
		if (v.getId() == R.id.button1) {
			if (checkLogin()) {
				button1.setEnabled(false);
				Intent intent = new Intent();
				order_list = new ArrayList<ShangPinBean>();
				ShangPinBean shangPin = new ShangPinBean();
				shangPin.setName(name);
				shangPin.setPrice(price);
				// The buy-now bean carries the image through setImage, while the cart path uses
				// setUrl.
				shangPin.setImage(imageUrl);
				shangPin.setNUM(1);
				shangPin.setId(gid);
				order_list.add(shangPin);
				intent.setClass(getApplicationContext(), ConfirmOrder.class);
				intent.putExtra("orderList", (Serializable) order_list);
				startActivity(intent);
				// The button is re-enabled right after the order screen is launched, since no
				// network call is pending.
				button1.setEnabled(true);
			} else {
				Toast.makeText(getApplicationContext(), "请登录", 1000).show();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),WeiPuLoginActivity.class);
				startActivity(intent);
			}
			
		}
		if(v.getId()==R.id.miaoShaBtn){
			// miaosha "未开始" (not started) only shows a waiting message, and "开始" (started) goes to
			// order confirmation. Any other value does nothing.
			if(miaosha.equals("未开始")){
				Toast.makeText(getApplicationContext(), "活动未开始，请等待...", 2000).show();
			}
			else if(miaosha.equals("开始")){
					if (checkLogin()) {
						Intent intent = new Intent();
						order_list = new ArrayList<ShangPinBean>();
						ShangPinBean shangPin = new ShangPinBean();
						shangPin.setName(name);
						shangPin.setPrice(price);
						shangPin.setImage(imageUrl);
						shangPin.setNUM(1);
						shangPin.setId(gid);
						order_list.add(shangPin);
						intent.setClass(getApplicationContext(), ConfirmOrder.class);
						intent.putExtra("orderList", (Serializable) order_list);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), "请登录", 1000).show();
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),WeiPuLoginActivity.class);
						startActivity(intent);
					}
				}
		}
		if (v.getId() == R.id.load_html) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),LoaderHtmlActivity.class);
			intent.putExtra("introduction",introduction);
			startActivity(intent);
		}
		if (v.getId() == R.id.fx) {
			FenXiangShangPin.showShare(getApplicationContext(), name, price,imageUrl,url);
		}
		if (v.getId() == R.id.shangpin_img) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), DaTuActivity.class);
			intent.putExtra("url", imageUrl);
			startActivity(intent);
		}

	}

	// 加入购物车
	public class addToGwc extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// A response that is not JSON or lacks "resultCode" maps to -1, which onPostExecute
			// treats as failure. For example, {"resultCode":0} yields 0, which re-enables the
			// button and shows the dialog.
			String netResult =HttpConnect.getStringFromUrl(params[0]);
			try {
				JSONObject json = new JSONObject(netResult);
				result = json.getInt("resultCode");
			} catch (JSONException e) {
				e.printStackTrace();
				result = -1;
			}
			return result;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only 0 counts as success. Any other code shows the failure toast and skips the
			// dialog.
			if(result==0){
				button2.setEnabled(true);
			}else{
				Toast.makeText(getApplicationContext(), "加入购物车失败!", 1000).show();
				return;
			}
			dialog();

		}
	}

	// 商品详情信息
	public class ShangPinXiangQing extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpConnect.getStringFromUrl(params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			aQuery = new AQuery(ShangPinXiangQingActivity.this
					.getApplicationContext());
			// The image comes from the "image" extra, not from the detail response, so it loads
			// even if the detail request fails.
			if (imageUrl != null && !imageUrl.equals("")) {
				aQuery.id(shangpin_img).image(imageUrl);
			} else {
				shangpin_img.setImageResource(R.drawable.default_loading);
			}
			
			// An empty body or one containing "errorToken" skips parsing and leaves the name and
			// price views unchanged.
			if (result.equals("") || result.contains("errorToken")) {
				super.onPostExecute(result);	
			} else {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("resultCode");
					// A nonzero resultCode leaves name and the prices as they were, null on first
					// load, yet the name view is still set below.
					if (code == 0) {
						JSONObject goodsDetail = json
								.getJSONObject("goodsDetail");
						name = (String) goodsDetail.get("name");
						price = goodsDetail.getDouble("price");
						marketPrice = goodsDetail.getDouble("marketPrice");
						introduction = goodsDetail.getString("introduction");
						System.out.println("name=" + name + "; price=" + price
								+ "; marketPrice=" + marketPrice);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				nameText.setText(name);
				System.out.println("name=" + name + "; price=" + price
						+ "; marketPrice=" + marketPrice);
				// Prices are shown only when both parsed and both are non-negative. With the
				// "0.00" pattern, 12.5 shows as "￥12.50", and the market price is struck through.
				if(marketPrice!=null&&price!=null&&marketPrice>=0.00&&price>=0.00){
				DecimalFormat df = new DecimalFormat("0.00");
				textView4.setText("￥"+df.format(marketPrice));
				textView4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				textView6.setText("￥"+df.format(price));
				}
				super.onPostExecute(result);
			}
		}
	}

	public boolean checkLogin() {
		String userid = WeiPuLoginActivity.USERID;
		// A null or empty USERID counts as logged out.
		if (userid == null || userid.equals("")) {
			return false;
		}
		return true;
	}
}
