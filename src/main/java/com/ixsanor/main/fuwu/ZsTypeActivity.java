/*
 * Lets the user pick a type for a card and plan before fetching its details. It fills a spinner
 * from the dtype_spinner extra and shows the card and plan numbers. The next button starts
 * ZsMxLoading for a result. A failed load comes back as RESULT_OK with the error text in the
 * Intent action, which is shown as a toast.
 */
package com.ixsanor.main.fuwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;

public class ZsTypeActivity extends Activity {
	private EditText cardnoEdit;
	private EditText czfanoEdit;
	private Spinner zstypeSp;
	private TextView titleView;
	public String[] dtype_spinner;
	public String cardno;
	public String token;
	public String czfano;
	public String zstype;
	/**
	 * Points at the most recently created instance; it is set in onCreate and never cleared here.
	 */
	public static ZsTypeActivity instance = null;
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.zstype);
	        instance = this;
	        getWindow().setSoftInputMode(
		            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        Intent intent = getIntent();
	        dtype_spinner = intent.getStringArrayExtra("dtype_spinner");
	        cardno = intent.getStringExtra("cardno");
	        token = intent.getStringExtra("token");
	        czfano = intent.getStringExtra("czfano");
	        prepareView();
	        // An empty type list is replaced by a single placeholder entry so the spinner always
	        // has an item; that placeholder is then what next_btn sends as zstype.
	        if (dtype_spinner.length<=0) {
	        	dtype_spinner = new String[1];
	        	dtype_spinner[0] = "暂无";
	        }
	        ArrayAdapter spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, dtype_spinner);
	        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        zstypeSp.setAdapter(spinnerAdapter);
	        cardnoEdit.setText(cardno);
	        czfanoEdit.setText(czfano);
	   }
	  private void prepareView(){
		  cardnoEdit = (EditText)findViewById(R.id.cardno);
		  czfanoEdit = (EditText)findViewById(R.id.czfano);
		  zstypeSp = (Spinner)findViewById(R.id.zstype);
		  titleView = (TextView)findViewById(R.id.title_top);
		  titleView.setText("充值");
	   }
	  public void go_back(View view) {
			finish();
	  }
	  public void next_btn(View view) {
		    // The spinner's current text is sent as zstype, together with the card, plan and token
		    // received in onCreate.
		    zstype = zstypeSp.getSelectedItem().toString();
		    Intent intent = new Intent(ZsTypeActivity.this,ZsMxLoading.class);
		    intent.putExtra("czfano", czfano);
		    intent.putExtra("cardno", cardno);
		    intent.putExtra("token", token);
		    intent.putExtra("zstype", zstype);
			startActivityForResult(intent, 1);
	  }
	  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK shows a toast; a successful load finishes ZsMxLoading
		// without setting a result, so nothing is shown then.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Toast.makeText(getApplication(), data.getAction(), Toast.LENGTH_SHORT).show();
		}
		
	}
}
