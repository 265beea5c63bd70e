/*
 * Callback that receives a CalendarView with its previous and new dates; it is the same contract
 * as the calendar-package version.
 */
package com.dc.doss.calendar.interfaces;

import com.dc.doss.calendar.CalendarView;

import java.util.Calendar;

/**
 * 主要是用来监听滑动并与日历控件交互的。如果日历滑动，需要更新天的数据，去取数据的操作，需要回调
 */
public interface OnCalendarChangedListener {

    void onChanged(CalendarView view, Calendar oldDate, Calendar newDate);

}
