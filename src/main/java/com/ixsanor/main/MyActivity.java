package com.ixsanor.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Base Activity that, while started, listens for the WAY_MESSAGE broadcast and hands any message
 * body to getMessage. A broadcast without a body makes it close, which sends that same body-less
 * broadcast and finishes. Every started subclass therefore closes as well, and the isFinishing
 * check stops an instance that already called close from closing again on its own broadcast.
 * Registration in onStart pairs with unregistration in onStop.
 */
public abstract class MyActivity extends Activity {
	
	private BroadcastReceiver MsgReceiver =  new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String id= intent.getStringExtra("NOTIFICATION_ID");
			String from= intent.getStringExtra("NOTIFICATION_FROM");	
			String title= intent.getStringExtra("NOTIFICATION_TITLE");	
			String body= intent.getStringExtra("NOTIFICATION_MESSAGE");	
			String uri= intent.getStringExtra("NOTIFICATION_URI");	
			String timestamp= intent.getStringExtra("NOTIFICATION_TIMESTAMP");	
			String tenant= intent.getStringExtra("NOTIFICATION_TENANT");	
			String messgaeType= intent.getStringExtra("NOTIFICATION_TYPE");	

			if(body!=null)
			{
				getMessage(id, title, body, uri,timestamp,tenant,messgaeType);
			}
			else if (!isFinishing())
			{
				close();
			}
		}
	};
    
	public abstract void getMessage(String id,String title,String messge,String uri,String timestamp,String tenant,String messageType);
	
	public void close()
	{
		Intent i = new Intent();
		i.setAction("com.baoyuan.android.client.WAY_MESSAGE");
		sendBroadcast(i);
		
		this.finish();
	}
	
	protected void onStart()
	{
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.baoyuan.android.client.WAY_MESSAGE");
		registerReceiver(MsgReceiver,intentFilter);
	}
	
	protected void onStop()
    {
    	super.onStop();
    	unregisterReceiver(MsgReceiver);
    }
}
