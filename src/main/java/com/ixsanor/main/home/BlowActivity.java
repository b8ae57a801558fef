/*
 * Shows how many times the user blew at the screen, updating a label whenever RecordThread sends a
 * message to its handler. The thread is started in onCreate with that handler and interrupted in
 * onDestroy.
 */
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
	public static int blowCount = 0;
	RecordThread recordThread = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_blow_activity);
		text = (TextView) findViewById(R.id.text);
		recordThread = new RecordThread(handler);
		recordThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recordThread.interrupt();
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there; it reads the
	 * static blowCount, which this class never changes.
	 */
	MyHandler handler = new MyHandler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			text.setText("你吹了一下屏幕" + blowCount);
		};
	};

	public class MyHandler extends Handler
	{
	}
}
