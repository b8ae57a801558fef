package com.ixsanor.main.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ixsanor.main.R;
import com.ixsanor.main.tools.RecordThread;

public class BlowActivity extends Activity
{
	static TextView text;
	public static int i = 0;
	RecordThread tt = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_blow_activity);
		text = (TextView) findViewById(R.id.text);
		tt = new RecordThread(r);
		tt.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tt.interrupt();
	}

	MyHandler r = new MyHandler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			text.setText("你吹了一下屏幕" + i);
		};
	};

	public class MyHandler extends Handler
	{
	}
}
