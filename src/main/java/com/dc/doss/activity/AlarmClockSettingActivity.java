/*
 * Lets the user pick a time on two wheels, hours 0 to 23 and minutes 00 to 59, and returns it to
 * the caller. The wheels start at the hour and minute passed under "hour" and "min" or, with no
 * extras, at the current time. A scroll listener shared by both wheels copies both of them into
 * hour and min whenever a scroll ends. The confirm text returns those two values with RESULT_OK,
 * and the back icon closes without a result.
 */
package com.dc.doss.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.ui.wheel.NumericWheelAdapter;
import com.dc.doss.ui.wheel.OnWheelChangedListener;
import com.dc.doss.ui.wheel.OnWheelScrollListener;
import com.dc.doss.ui.wheel.WheelView;
import com.dc.doss.util.FontUtil;

import java.util.Calendar;

public class AlarmClockSettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout leftIconLayout;
    private TextView rightTextView;
    private ImageView leftIcon;
    private LinearLayout linear;
    private TextView mid_title;
    /**
     * Start time from the extras or the clock; hour and min begin equal to it and then follow the
     * wheels.
     */
    private int curHours;
    private int curMinutes;
    private int hour;
    private int min;
    
    /**
     * timeScrolled is true from a scroll's start until its end; timeChanged is set and cleared
     * inside the same callback, so it reads false between callbacks.
     */
    private boolean timeScrolled = false;
    private boolean timeChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock_setting);

    }

    @Override
    protected void initView() {
        Resources res = getResources();
        leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
        leftIconLayout.setOnClickListener(this);
        mid_title = (TextView) findViewById(R.id.titleBarTextView);
        mid_title.setBackgroundDrawable(null);
        mid_title.setTextSize(getResources().getDimension(R.dimen.title_fontsize));
        mid_title.setText(getString(R.string.alarm_set_title));
        linear = (LinearLayout) findViewById(R.id.linear);
        FontUtil.changeFonts(linear, mAct);
        leftIcon = (ImageView) findViewById(R.id.leftIcon);
        leftIcon.setImageResource(R.drawable.break_icon);
        rightTextView = (TextView) findViewById(R.id.rightTextView);
        rightTextView.setText(getString(R.string.sure));
        rightTextView.setOnClickListener(this);

        final WheelView hours = (WheelView) findViewById(R.id.hour);
        // Both adapters start at 0, so an item index equals the number shown;
        // setCurrentItem(curHours) and getCurrentItem() rely on that.
        hours.setAdapter(new NumericWheelAdapter(0, 23));
        hours.setLabel(":");
        hours.TEXT_SIZE =res.getDimensionPixelSize(R.dimen.WheelView_title_size);
        final WheelView mins = (WheelView) findViewById(R.id.mins);
        // Minutes show two digits, 5 as "05", and the wheel wraps from 59 back to 00.
        mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mins.setCyclic(true);
        mins.TEXT_SIZE =res.getDimensionPixelSize(R.dimen.WheelView_title_size);
        Bundle bundle = getIntent().getExtras();
        // The wheels and the returned value start at the passed time or, without extras, at the
        // current time, so confirming at once returns the time the wheels show.
        if (bundle != null) {
            curHours = bundle.getInt("hour");
            curMinutes = bundle.getInt("min");
        } else {
            Calendar c = Calendar.getInstance();
            curHours = c.get(Calendar.HOUR_OF_DAY);
            curMinutes = c.get(Calendar.MINUTE);
        }
        hour = curHours;
        min = curMinutes;
        hours.setCurrentItem(curHours);
        mins.setCurrentItem(curMinutes);

        addChangingListener(mins, getString(R.string.min));
        addChangingListener(hours, getString(R.string.hour));

        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Acts only on changes made outside a scroll; the body sets and clears timeChanged
                // and keeps no value.
                if (!timeScrolled) {
                    timeChanged = true;
                 
                    timeChanged = false;
                }
            }
        };
        hours.addChangingListener(wheelListener);
        mins.addChangingListener(wheelListener);

        // the selected time is taken once scrolling ends
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }

            // Both wheels are read here, so the wheel that was not scrolled is taken as it stands
            // and hour and min match the two wheels after the scroll.
            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;
                hour = hours.getCurrentItem();
                min = mins.getCurrentItem();
                timeChanged = false;

            }
        };

        hours.addScrollingListener(scrollListener);
        mins.addScrollingListener(scrollListener);
    }

    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Confirm returns the values last read at the end of a scroll, or the start time if no
        // scroll has ended.
        if (v == rightTextView) {
            Intent data = new Intent();
            data.putExtra("hour", hour);
            data.putExtra("min", min);
            setResult(RESULT_OK, data);
            finish();
        } else if (v == leftIconLayout) {
            finish();
        }

    }
}
