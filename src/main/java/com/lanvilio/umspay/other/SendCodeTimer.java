/*
 * Drives the resend-code countdown on the pay activity. Each tick lowers the activity's rest-time
 * counter by one and shows it in getImageView1's view. The finish restores the label, resets the
 * counter to 60 and allows resending again.
 */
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
		UmsInputPayActivity.getImageView1(activity).setText("获取");
		UmsInputPayActivity.setRestTime(activity, 60);
		UmsInputPayActivity.setCanResend(activity, true);
	}

	public void onTick(long millisUntilFinished) {
		UmsInputPayActivity.setCanResend(activity, false);
		
		// The shown number comes from the counter, not from millisUntilFinished: a counter at 60
		// shows 59 after the first tick.
		UmsInputPayActivity.setRestTime(activity, UmsInputPayActivity.getRestTime(activity)-1);
		UmsInputPayActivity.getImageView1(activity).setText(UmsInputPayActivity.getRestTime(activity)+"");
	}
}
