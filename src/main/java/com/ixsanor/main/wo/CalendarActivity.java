/*
 * Shows a "My calendar" screen by building a platform CalendarView in code and adding it to the
 * calendar_ll container; go_back closes the screen.
 */
package com.ixsanor.main.wo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsanor.main.R;
import android.widget.CalendarView;

/**
 * @Description 我的日历
 */
public class CalendarActivity extends Activity {

	public LinearLayout calendarll;
	public TextView titleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wo_calendar);
		calendarll = (LinearLayout) findViewById(R.id.calendar_ll);
		titleText = (TextView) findViewById(R.id.title_top);
		titleText.setText("我的日历");
		CalendarView calView = new CalendarView(this);
		// Weight 1.0 together with MATCH_PARENT makes the calendar fill the container. The
		// 10-pixel margins are applied in the next step.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		lp.setMargins(10, 10, 10, 10);
		calView.setLayoutParams(lp);
		calView.requestFocus();
		calendarll.addView(calView);
	}
	
	public void go_back(View v){
		finish();
	}
}
