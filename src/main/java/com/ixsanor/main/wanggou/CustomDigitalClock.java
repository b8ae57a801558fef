package com.ixsanor.main.wanggou;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时，显示为"00天00时00分00秒"
 */
public class CustomDigitalClock extends TextView {
	/** 当前显示的剩余时间 */
	public static String returnString;
	private long endTime;
	private boolean fiveMinutes;
	private ClockListener mClockListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable ticker = new Runnable() {
		public void run() {
			long remain = Math.max(0, (endTime - System.currentTimeMillis() + 999) / 1000);
			returnString = String.format("%02d天%02d时%02d分%02d秒", remain / 86400, remain / 3600 % 24, remain / 60 % 60, remain % 60);
			setText(returnString);
			if (remain == 0) {
				if (mClockListener != null) {
					mClockListener.timeEnd();
				}
				return;
			}
			if (remain <= 300 && !fiveMinutes) {
				fiveMinutes = true;
				if (mClockListener != null) {
					mClockListener.remainFiveMinutes();
				}
			}
			handler.postDelayed(this, 1000);
		}
	};

	public interface ClockListener {
		void timeEnd();

		void remainFiveMinutes();
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置结束时间(毫秒)并开始倒计时 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		fiveMinutes = false;
		handler.removeCallbacks(ticker);
		ticker.run();
	}

	public void setClockListener(ClockListener clockListener) {
		mClockListener = clockListener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(ticker);
	}
}
