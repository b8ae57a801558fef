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

import com.ixsanor.main.R;

/**
 * 充值：选择赠送明细
 */
public class ZsMxActivity extends Activity {
	private EditText cardnoEdit;
	private EditText czfanoEdit;
	private EditText zstypeEdit;
	private Spinner zsmxSp;
	private TextView titleView;
	public String[] dtypemx_spinner;
	public String cardno;
	public String token;
	public String czfano;
	public String zstype;
	public static ZsMxActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zsmx);
		instance = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent intent = getIntent();
		dtypemx_spinner = intent.getStringArrayExtra("dtypemx_spinner");
		cardno = intent.getStringExtra("cardno");
		token = intent.getStringExtra("token");
		czfano = intent.getStringExtra("czfano");
		zstype = intent.getStringExtra("zstype");
		cardnoEdit = (EditText) findViewById(R.id.cardno);
		czfanoEdit = (EditText) findViewById(R.id.czfano);
		zstypeEdit = (EditText) findViewById(R.id.zstype);
		zsmxSp = (Spinner) findViewById(R.id.zsmx);
		titleView = (TextView) findViewById(R.id.title_top);
		titleView.setText("充值");
		if (dtypemx_spinner.length <= 0) {
			dtypemx_spinner = new String[] { "暂无" };
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dtypemx_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		zsmxSp.setAdapter(adapter);
		cardnoEdit.setText(cardno);
		czfanoEdit.setText(czfano);
		zstypeEdit.setText(zstype);
	}

	public void go_back(View view) {
		finish();
	}

	// 下一步：输入充值金额
	public void next_btn(View view) {
		Intent intent = new Intent(this, ValueRangeActivity.class);
		intent.putExtra("cardno", cardno);
		intent.putExtra("token", token);
		intent.putExtra("czfano", czfano);
		intent.putExtra("zstype", zstype);
		intent.putExtra("zsmxpe", zsmxSp.getSelectedItem().toString());
		startActivity(intent);
	}
}
