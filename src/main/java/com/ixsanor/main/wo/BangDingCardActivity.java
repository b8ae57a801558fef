/*
 * Lets the user enter a card number and password and binds that card through a signed GET request
 * that also carries the logged-in user's id and name and a unique code. bindcard checks the input
 * on the UI thread and then starts a worker thread. The worker sends the request and maps
 * resultCode 0, 29, 99 and 52 to handler messages 0 to 3; any exception becomes message 4. The
 * handler shows the matching toast, stores cardNo in WeiPuLoginActivity.defcard on success, and
 * closes the screen.
 */
package com.ixsanor.main.wo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.fuwu.FuwuActivity;
import com.ixsanor.main.shangpin.sign.CardBangDingSign;
import com.ixsanor.main.tools.DatabaseHelper;
import com.ixsanor.main.util.HttpConnect;
import com.ixsanor.main.weipu.login.WeiPuLoginActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description  绑定沃尚界面
 */
public class BangDingCardActivity extends Activity implements View.OnClickListener{
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static BangDingCardActivity instance = null;
	public  TextView title;
    private EditText wShopCardNo;
    private EditText wShopCardPas;
    /**
     * Written by bindcard before the worker thread starts, and read later by handler case 0 when
     * it records the default card.
     */
    public String cardNo;
    private String username;
    StringBuilder sign;
    String url;
    String baseUrl;
    Cursor cursor;
    DatabaseHelper helper = new DatabaseHelper(this);
    /**
     * One map is reused across clicks; each bind overwrites the cardNo and cardPwd keys before
     * signing.
     */
    final Map<String, Object> params = new HashMap<String, Object>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopcard_bind);
        instance = this;
		// The soft keyboard stays hidden when the screen opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        prepareView();
        initView();
    }
    
	/********************** 设置头标   **************************/
	public void initView(){
		title = (TextView) findViewById(R.id.title_top);
		title.setText("卡绑定");

		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
	}
	
	public void bindcard(View v) {
         if ("".equals(wShopCardNo.getText().toString())) {
             new AlertDialog.Builder(this)
                     .setIcon(getResources().getDrawable(R.drawable.login_error_icon))
                     .setTitle("绑定错误").setMessage("卡号不能为空，\n请输入后再绑定！")
                     .create()
                     .show();
         } else if (wShopCardNo.getText().toString().length() != 19 && wShopCardNo.getText().toString().length() != 10) {
             new AlertDialog.Builder(this)
                     .setIcon(getResources().getDrawable(R.drawable.login_error_icon))
                     .setTitle("绑定错误").setMessage("请输入正确的卡号")
                     .create()
                     .show();
         } else {
             cardNo = wShopCardNo.getText().toString();
             String cardPas = wShopCardPas.getText().toString();
             // 组装签名参数
             params.put("cardNo", cardNo);
             params.put("cardPwd", cardPas);
             // The signature covers only cardNo and cardPwd. CardBangDingSign.timestamp is then
             // read and sent as the timestamp parameter.
             sign = CardBangDingSign.parameters(params);
             baseUrl = Constants.WopAddress + "?appKey=YOUR_APP_KEY&method=wop.wscard.binding&v=1.0&format=json&locale=zh_CN&timestamp="
                     + CardBangDingSign.timestamp + "&client=Android";
             // cardPwd goes through URLEncoder.encode. The mobile, captcha, idCard and email
             // parameters are sent with empty values.
             url = new StringBuilder(baseUrl).append("&id=").append(WeiPuLoginActivity.USERID).append("&cardNo=").append(cardNo).append("&cardPwd=").append(URLEncoder.encode(cardPas)).append("&name=")
            		 .append(WeiPuLoginActivity.huiyuan_name).append("&mobile=").append("&captcha=").append("&idCard=").append("&email=").append("&uniqueCode=").append(Constants.uniqueCode).append("&sign=").append(sign).toString();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Gives the worker thread a Looper. Looper.loop is never called, so the thread
					// ends once the request is handled.
					Looper.prepare();
					try {
						String netResult = HttpConnect.getStringFromUrl(url);
						JSONObject jsonObject;
						jsonObject = new JSONObject(netResult);
						// A resultCode other than 0, 29, 99 or 52 sends no message and does not
						// finish, so the screen stays open.
						int result = jsonObject.getInt("resultCode");
						if (result == 0) {
							handler.sendEmptyMessage(0);
							finish();
						} else if (result == 29) {
							handler.sendEmptyMessage(1);
							finish();
						} else if (result == 99) {
							handler.sendEmptyMessage(2);
							finish();
						} else if (result == 52) {
							handler.sendEmptyMessage(3);
							finish();
						}
					} catch (Exception e) {
						// Network failures, non-JSON replies and a missing resultCode all land
						// here. This branch does not call finish; the handler closes the screen
						// after its toast.
						handler.sendEmptyMessage(4);
					}
				}
			}).start();
         }

    }
    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the UI
     * thread and can show toasts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                	WeiPuLoginActivity.defcard =  cardNo;
                    Toast.makeText(getApplicationContext(), "绑定成功", 2000).show();
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "卡号或者密码错误", 2000).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "绑定失败", 2000).show();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "该卡已被绑定", 2000).show();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), "服务器连接失败！", 2000).show();
                    break;
                default:
                    break;
            }
            // Runs for every message value, including unknown ones, so the screen closes after any
            // reported outcome.
            finish();
        };
    };

    private void prepareView() {
    	wShopCardNo = (EditText) findViewById(R.id.woshang_cardno_edit);
    	wShopCardPas = (EditText) findViewById(R.id.woshang_cardpas_edit);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 with RESULT_OK is handled. The returned intent's action string is
        // shown as the message before moving on to FuwuActivity.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            Toast.makeText(getApplication(), data.getAction(),
                    Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), FuwuActivity.class);
            startActivity(intent);
            finish();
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
