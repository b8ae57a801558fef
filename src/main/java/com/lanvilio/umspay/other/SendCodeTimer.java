package com.lanvilio.umspay.other;

import android.os.CountDownTimer;

import com.lanvilio.umspay.activity.UmsInputPayActivity;

public class SendCodeTimer extends CountDownTimer {
	final UmsInputPayActivity activity;

	public SendCodeTimer(UmsInputPayActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	public void onFinish() {
		UmsInputPayActivity.getResendButton(activity).setText("获取");
		UmsInputPayActivity.setCountdownSeconds(activity, 60);
		UmsInputPayActivity.setResendEnabled(activity, true);
	}

	public void onTick(long millisUntilFinished) {
		UmsInputPayActivity.setResendEnabled(activity, false);
		
		UmsInputPayActivity.setCountdownSeconds(activity, UmsInputPayActivity.getCountdownSeconds(activity)-1);
		UmsInputPayActivity.getResendButton(activity).setText(UmsInputPayActivity.getCountdownSeconds(activity)+"");
	}
}
