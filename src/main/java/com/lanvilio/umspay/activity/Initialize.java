/*
 * Sets up a payment session. It clears the shared PaySession and SdkHolder state and points
 * PaySession at this activity. It then reads the launch extras, which must hold an istest flag and
 * an xml string of exactly four non-empty fields separated by '|'; these are stored in PaySession.
 * Any failed check shows a dialog tagged killapp instead of going on. When the checks pass, or
 * when no extras are given at all, it records the device model, OS release and telephony ids in
 * AppConfig and starts InitTask.
 */
package com.lanvilio.umspay.activity;

import com.ixsanor.main.client.Constants;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.TextView;

import com.lanvilio.umspay.other.AppConfig;
import com.lanvilio.umspay.other.InitTask;
import com.lanvilio.umspay.other.PaySession;
import com.lanvilio.umspay.other.SdkHolder;
import com.lanvilio.umspay.util.Utils;

public class Initialize extends Activity
{
	public static TextView infoView;
	public static String testFlag = null;
	String emptyValue = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Utils.setPackageName(getPackageName());
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int init_layout_id = Utils.readConstantInt(Utils.rClassName, "layout", "umspay_activity_main");
		setContentView(init_layout_id);

		// paysession.reset
		PaySession.reset();

		// set relative reference
		PaySession.currentActivity = this;
		PaySession.mainActivity = this;
		PaySession.appContext = this;
		SdkHolder.payResult = null;
		SdkHolder.cardBin = null;
		SdkHolder.order = null;
		SdkHolder.reply = null;
		SdkHolder.smsReply = null;

		int text_id = Utils.readConstantInt(Utils.rClassName, "id", "init_info");
		infoView = (TextView) findViewById(text_id);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			String xmlContent = bundle.getString("xml");
			// A missing xml gives zero fields and fails the count check below. String.split drops
			// trailing empty strings, so "a|b|c|" gives three fields and also fails the count
			// check. "a||c|d" gives four fields with one empty and fails the empty-field check
			// instead.
			String[] fieldValues = xmlContent == null ? new String[0] : xmlContent.split("\\|");

			testFlag = bundle.getString("istest");

			if (testFlag == null)
			{
				// testFlag不能为空
				PaySession.showDialog(Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn"), "非法调用！", false, "killapp");
			}
			else
			{
				if ("0".equals(testFlag))
					PaySession.serverUrl = Constants.ServerAddress + "/umspaysh/umsServer";
				else
					PaySession.serverUrl = Constants.ServerAddress + "/umspaysh/umsServer";

				Utils.newEncryptKey();

				if (fieldValues.length != 4)
				{
					// 字段个数有误
					PaySession.showDialog(Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn"), "报文格式错误！", false, "killapp");
				}
				else
				{
					PaySession.merSign = fieldValues[0];
					PaySession.chrCode = fieldValues[1];
					PaySession.transId = fieldValues[2];
					PaySession.merchantId = fieldValues[3];

					if (PaySession.merSign.equals(emptyValue) 
							|| PaySession.chrCode.equals(emptyValue)
							|| PaySession.transId.equals(emptyValue) 
							|| PaySession.merchantId.equals(emptyValue))
					{
						// 字段不能为空
						PaySession.showDialog(Utils.readConstantInt(Utils.rClassName, "layout", "umspay_dialog_yn"), "字段有空！", false, "killapp");
					}
					else
					{
						AppConfig.terminalModel = Build.MODEL;
						AppConfig.terminalOs = "Android " + Build.VERSION.RELEASE;
						// currentActivity was set to this activity above, so the telephony service
						// comes from this activity.
						TelephonyManager telManager = (TelephonyManager) PaySession.currentActivity.getSystemService(TELEPHONY_SERVICE);

						AppConfig.terminalPhysicalNo = telManager.getDeviceId(); // 获取智能设备唯一编号
						AppConfig.subscriberId = telManager.getSubscriberId(); // 获取用户IMSI

						new InitTask().execute();
					}
				}
			}
		}
		else
		{
			// 没有传入参数时
			AppConfig.terminalModel = Build.MODEL;
			AppConfig.terminalOs = "Android " + Build.VERSION.RELEASE;
			TelephonyManager telManager = (TelephonyManager) PaySession.currentActivity.getSystemService(TELEPHONY_SERVICE);

			AppConfig.terminalPhysicalNo = telManager.getDeviceId(); // 获取智能设备唯一编号
			AppConfig.subscriberId = telManager.getSubscriberId(); // 获取用户IMSI

			new InitTask().execute();
		}
	}

	// 禁止按返回键返回
	@Override  
	public void onBackPressed()   
	{   
	    // Back is ignored for the whole life of this screen.
	    return;   
	} 
}
