/*
 * Callback that receives a MonthView with its previous and new dates, in the interfaces package.
 */
package com.dc.doss.calendar.interfaces;

import com.dc.doss.ui.MonthView;

import java.util.Calendar;

/**
 * 月图变化监听
 */
public interface OnMonthViewChangedListener {

    void onChanged(MonthView view, Calendar oldDate, Calendar newDate);

}
