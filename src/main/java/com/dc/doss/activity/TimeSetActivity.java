/*
 * Lets the user pick a time of day on hour, minute and AM/PM wheels and returns it to the caller
 * as an activity result. onCreate reads the system 12/24-hour setting and the starting time, taken
 * from the "hour" and "min" extras or else from the current clock. wheelSet maps that 0–23 hour
 * onto the wheels, and onClick maps the wheel positions back to a 0–23 hour when Done is pressed.
 * Cancel finishes without setting a result.
 */
package com.dc.doss.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dc.doos.R;
import com.dc.doss.ui.wheel.ArrayWheelAdapter;
import com.dc.doss.ui.wheel.NumericWheelAdapter;
import com.dc.doss.ui.wheel.WheelView;

import java.util.Calendar;

/**
 * 定时设定界面
 */
public class TimeSetActivity extends Activity implements View.OnClickListener {

	private int hour = 0;
	private int minute = 0;
	private WheelView hour_set = null;
	private WheelView minute_set = null;
	private WheelView am_pm_set = null;
	/**
	 * Set once in onCreate from the system setting. Both wheelSet and onClick branch on it, so
	 * their two conversions must stay exact inverses.
	 */
	private boolean is24Hour = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.enter_time);

		hour_set = (WheelView) findViewById(R.id.hour_set);
		minute_set = (WheelView) findViewById(R.id.minute_set);
		am_pm_set = (WheelView) findViewById(R.id.am_pm_set);

		findViewById(R.id.done).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);

		String strTimeFormat = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.System.TIME_12_24);
		is24Hour = "24".equals(strTimeFormat);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			hour = b.getInt("hour");
			minute = b.getInt("min");

		} else {
			Calendar c = Calendar.getInstance();
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);

		}
		if (is24Hour) {
			am_pm_set.setVisibility(View.GONE);
		}
		wheelSet();
	}

	private void wheelSet() {

		Resources res = getResources();
		// Stays true in 24-hour mode, where the AM/PM wheel is still filled but hidden.
		boolean is_am = true;
		hour_set.setCyclic(true);
		if (is24Hour) {
			hour_set.setAdapter(new NumericWheelAdapter(0, 23));
			hour_set.setCurrentItem(hour);
		} else {
			// Maps the 0–23 hour to a 1–12 label: 0 becomes 12 AM, 12 becomes 12 PM and 13 becomes
			// 1 PM. The wheel index is the label minus one, so label 12 sits at index 11.
			int adjust_hour = hour;
			if (hour >= 12) {
				is_am = false;
				adjust_hour -= 12;
			}
			if (adjust_hour == 0) {
				adjust_hour = 12;
			}

			hour_set.setAdapter(new NumericWheelAdapter(1, 12));
			hour_set.setCurrentItem(adjust_hour - 1);

		}
		hour_set.setLabel(":");
		hour_set.TEXT_SIZE = res.getDimensionPixelSize(R.dimen.WheelView_title_size);

		minute_set.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		minute_set.setCyclic(true);
		minute_set.setCurrentItem(minute);
		minute_set.TEXT_SIZE = res.getDimensionPixelSize(R.dimen.WheelView_title_size);

		String amPmLabels[] = { "AM", "PM" };
		am_pm_set.setAdapter(new ArrayWheelAdapter<String>(amPmLabels, 3));
		am_pm_set.setCyclic(false);
		am_pm_set.setCurrentItem(is_am ? 0 : 1);
		am_pm_set.TEXT_SIZE = res.getDimensionPixelSize(R.dimen.WheelView_alarmset_a_size);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.done:
			hour = hour_set.getCurrentItem();
			// Inverse of wheelSet: index i shows hour i+1, except index 11 (label 12), which is
			// hour 0 before the PM offset. For example, index 2 with PM gives 3+12=15, and index
			// 11 with PM gives 12.
			if (!is24Hour) { // 12 小时时间的转化
				if (hour == 11) {
					hour = 0;
				} else {
					hour = hour + 1;
				}
				if (am_pm_set.getCurrentItem() != 0) {
					hour += 12;
				}
			}
			minute = minute_set.getCurrentItem();

			Intent data = new Intent();
			data.putExtra("hour", hour);
			data.putExtra("min", minute);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
