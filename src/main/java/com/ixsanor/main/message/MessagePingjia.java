/*
 * Service rating screen: the user picks one of three radio options, whose label is copied into a
 * text view, and may type a note. Submit sends the choice, the note, the user name read from
 * wp_user, the message id as billno and the tenant code to MessagePingjiaLoading, expecting a
 * result. On RESULT_OK the returned action text is toasted; if it equals the rating-success text,
 * the local message row is marked ispingjia='1' and the screen closes.
 */
package com.ixsanor.main.message;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanor.main.R;
import com.ixsanor.main.tools.DatabaseHelper;

/**
 * 消息服务评价
 */
public class MessagePingjia extends Activity {

	private TextView titleView;
	private RadioGroup yijianGroup;
	public RadioButton mRadio0;
	public RadioButton mRadio1;
	public RadioButton mRadio2;
	private TextView yijianText;
	private EditText nodeEdit;
	DatabaseHelper helper = new DatabaseHelper(this);
	private String username;
	private String messageid;
	public String tenantCode;
	Cursor cursor;//用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjia_activity);

		titleView = (TextView)findViewById(R.id.title_top);
		titleView.setText("服务评价");
		
		yijianGroup = (RadioGroup)findViewById(R.id.yijian);
		mRadio0 = (RadioButton)findViewById(R.id.radio0);
		mRadio1 = (RadioButton)findViewById(R.id.radio1);
		mRadio2 = (RadioButton)findViewById(R.id.radio2);
		yijianText = (TextView)findViewById(R.id.yijian_text);
		yijianGroup.setOnCheckedChangeListener(mChangeRadio);
				
		// Keeps the keyboard hidden when the screen opens, even though it contains a note field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		nodeEdit = (EditText)findViewById(R.id.node);
		
		//查询用户表当前用户
		cursor = helper.query("wp_user");
		if(cursor != null){
			//先赋值，再关闭
			username = cursor.getString(1);//用户名
			cursor.close();
		}
		
		//得到上一个页面传过来的值
		Intent intent = getIntent();
		messageid = intent.getStringExtra("messageid");
		
		//得到租户编号
		tenantCode = intent.getStringExtra("tenantCode");
	}
	
	// 返回监听
	public void go_back(View view) {
		finish();
	}

	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The chosen label is stored in yijianText, and submit reads the choice from there, so
			// with no pick it sends whatever text that view starts with.
			if (checkedId == mRadio0.getId()) {
				yijianText.setText(mRadio0.getText());
			} else if (checkedId == mRadio1.getId()) {
				yijianText.setText(mRadio1.getText());
			} else if (checkedId == mRadio2.getId()) {
				yijianText.setText(mRadio2.getText());
			}
		}
	};
	
	//提交评价按钮触发事件
	public void submit(View view){
		String yijian = yijianText.getText().toString();
		String node = nodeEdit.getText().toString();
		Intent intent = new Intent(MessagePingjia.this,MessagePingjiaLoading.class);
		intent.putExtra("node", node);//备注
		intent.putExtra("yijian", yijian);//一般或满意或不满意
		intent.putExtra("username", username);
		intent.putExtra("billno", messageid);//服务编号
		intent.putExtra("tenantCode", tenantCode);//租户编号
		// Request code 1 is the one onActivityResult checks for.
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1&&resultCode==RESULT_OK){
			// The action field carries the outcome message from the loading screen, not a real
			// intent action.
			Toast.makeText(getApplication(), data.getAction(), Toast.LENGTH_SHORT).show();
			if(data.getAction().equals("评价成功")){
				//更新表数据
				String sql = "update wp_usermessage set ispingjia='1' where id = '"+String.valueOf(messageid).replace("'", "''")+"'";
				helper.update(sql);
				// On any other outcome the screen stays open, so the user can submit again.
				finish();
			}
		}
	}

}
