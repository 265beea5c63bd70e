package com.dc.doss.calendar;

import android.graphics.Canvas;

/**
 * 日历控件的各个元素
 */
public interface CalendarElement {
	/**
	 * 绘画
	 * @param canvas 画布
	 */
	void draw(Canvas canvas);
}
