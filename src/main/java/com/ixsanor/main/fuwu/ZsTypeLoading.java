/*
 * Shows a loading screen while it fetches the list of types for a card and plan, then opens
 * ZsTypeActivity with that list or hands an error message back to its caller. onCreate reads three
 * extras, and 500 ms later a posted task starts a worker thread. That thread sends the POST,
 * parses the JSON reply and decides which way to go. Failures return RESULT_OK with the text in
 * the result Intent's action.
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

public class ZsTypeLoading extends Activity{
	private String cardno;
	private String token;
	private String czfano;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        Intent intent = getIntent();
        cardno = intent.getStringExtra("cardno");
        token = intent.getStringExtra("token");
        czfano = intent.getStringExtra("czfano");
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
				 		        	// Only the plan number's last four characters are sent, e.g.
				 		        	// "AB123456" becomes "3456"; null or shorter input throws and
				 		        	// is reported by the catch below.
				 		        	params.put("czfaNo", czfano.substring(czfano.length()-4, czfano.length()));
				 		        	params.put("token", token);
				 		        	String url = Constants.PostZsTypeAddress;
				 			        String result = SendPost.sendPostRequest(params,url);
				 			        JSONObject jsonObject = new JSONObject(result);
				 			        // Both fields are read before the flag is checked, so a reply
				 			        // missing message fails even on success; result matches when
				 			        // it is boolean true or the text "true".
				 			        String resultFlag = jsonObject.get("result").toString();
				 			        String message = jsonObject.get("message").toString();
				 			       
				 			        if (resultFlag.equals("true")) {
				 			        	String dataList = jsonObject.get("dataList").toString();
					 			        JSONArray jsonArray = new JSONArray(dataList);
					 			        // The array is sized to dataList, and each slot takes one
					 			        // DTYPE string; an element without DTYPE throws and aborts
					 			        // the whole load.
					 			        final String[] dtype_spinner = new String[jsonArray.length()];
					 			        for    (int i=0; i<jsonArray.length();i++){
					 			        	String listmessage = jsonArray.get(i).toString();
					 			        	JSONObject jieguo = new JSONObject(listmessage);
					 			        	String type = jieguo.getString("DTYPE");
					 			        	dtype_spinner[i] = type;
					 			        }
					 			        Intent intent = new Intent(ZsTypeLoading.this,ZsTypeActivity.class);
					 			        // The key dtype_spinner must match what ZsTypeActivity
					 			        // reads; the full plan number is passed on, not the
					 			        // four-character form sent to the server.
					 			        intent.putExtra("dtype_spinner", dtype_spinner);
					 			        intent.putExtra("token", token);
					 			        intent.putExtra("cardno", cardno);
					 			        intent.putExtra("czfano", czfano);
					    				startActivity(intent);
					    				finish();
				 			        } else {
				 			        	setResult(RESULT_OK, new Intent().setAction(message));
				 			        	finish();
				 			        }
		 		            } catch (Exception e) {
		 		            		// Any exception from the substring, the request or the JSON
		 		            		// parsing is reported to the caller with this one fixed text.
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
