/*
 * Shows a loading screen while it fetches a list of detail types from the server for a chosen
 * card, plan and type, then either forwards that list to ZsMxActivity or returns the server's
 * error text to its caller. onCreate copies four intent extras into fields and posts a task to the
 * main thread 500 ms later. That task starts a worker thread that sends the POST and parses the
 * JSON reply. Failures come back as RESULT_OK, with the message carried in the result Intent's
 * action.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixsanor.main.R;
import com.ixsanor.main.client.Constants;
import com.ixsanor.main.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZsMxLoading extends Activity{
	/**
	 * Filled from the launching intent in onCreate; the worker thread reads them and passes them
	 * unchanged to the next screen.
	 */
	private String cardno;
	private String token;
	private String czfano;
	private String zstype;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        Intent intent = getIntent();
        cardno = intent.getStringExtra("cardno");
        token = intent.getStringExtra("token");
        czfano = intent.getStringExtra("czfano");
        zstype = intent.getStringExtra("zstype");
         Handler handler=new Handler();
          handler.postDelayed(new Runnable(){
            @Override
            public void run() {
            	final Map<String,String> params = new HashMap<String, String>();
		 		Runnable downloadRun = new Runnable() {  
		 		        public void run() {
		 		        	Looper.prepare();
		 		            try {
				 		        	params.put("cardNo", cardno);
				 		        	// Only the last four characters of the plan number are sent,
				 		        	// e.g. "AB123456" gives "3456"; a value that is null or
				 		        	// shorter than four characters throws here and ends in the
				 		        	// catch branch below.
				 		        	params.put("czfaNo", czfano.substring(czfano.length()-4, czfano.length()));
				 		        	params.put("zsType", zstype);
				 		        	params.put("token", token);
				 		        	String url_mx = Constants.PostZsMxAddress;
				 			        String result = SendPost.sendPostRequest(params,url_mx);
				 			        JSONObject jsonObject = new JSONObject(result);
				 			        // The flag is compared as text, so a JSON boolean true or the
				 			        // string "true" both count as success; message is read before
				 			        // the branch, so a reply without it fails even when result is
				 			        // true.
				 			        String resultFlag = jsonObject.get("result").toString();
				 			        String message = jsonObject.get("message").toString();
				 			        
				 			        if (resultFlag.equals("true")) {
				 			        	String dataList = jsonObject.get("dataList").toString();
					 			        JSONArray jsonArray = new JSONArray(dataList);
					 			        final String[] dtypemx_spinner = new String[jsonArray.length()];
					 			        // Each dataList element must be an object with a DTYPEMX
					 			        // string; one that lacks it throws, and the whole load is
					 			        // reported as a network failure.
					 			        for    (int i=0; i<jsonArray.length();i++){
					 			        	String listmessage = jsonArray.get(i).toString();
					 			        	JSONObject jieguo = new JSONObject(listmessage);
					 			        	String dtypemx = jieguo.getString("DTYPEMX");
					 			        	dtypemx_spinner[i] = dtypemx;
					 			        }
					 			        Intent intent_zsmx = new Intent(ZsMxLoading.this,ZsMxActivity.class);
					 			        intent_zsmx.putExtra("dtypemx_spinner", dtypemx_spinner);
					 			        intent_zsmx.putExtra("token", token);
					 			        intent_zsmx.putExtra("cardno", cardno);
					 			        intent_zsmx.putExtra("czfano", czfano);
					 			        intent_zsmx.putExtra("zstype", zstype);
					    				startActivity(intent_zsmx);
					    				// No result is set on success, so the caller gets a
					    				// cancelled result and shows no toast.
					    				finish();
				 			        } else {
				 			        	// The caller reads the server message back from this
				 			        	// Intent's action, not from an extra.
				 			        	setResult(RESULT_OK, new Intent().setAction(message));
				 			        	finish();
				 			        }
		 		            } catch (Exception e) {
		 		            		// Any exception from the request, the parsing or the substring
		 		            		// lands here and is reported with the same fixed text.
		 		            		setResult(RESULT_OK, new Intent().setAction("网络连接失败"));
		 		            	  	finish();
		 		            }
		 		        }
		 		};
			    new Thread(downloadRun).start();
            }
         }, 500);
        
    }
}
