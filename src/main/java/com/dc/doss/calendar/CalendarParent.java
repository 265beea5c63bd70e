/*
 * Shared base for calendar elements. Each instance gets its own anti-aliased Paint and reads its
 * margins, week-name size and weekend color from resources once, at construction.
 */
package com.dc.doss.calendar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;

import com.dc.doos.R;

/**
 * 日历各元素的共同部分：画笔、所在的View和边距、周名的尺寸
 */
public abstract class CalendarParent implements CalendarElement {
	protected Activity activity;
	protected View view;
	protected Paint paint = new Paint();
	/**
	 * getDimension returns pixels, so every size here is already in screen pixels.
	 */
	protected float borderMargin;
	/**
	 * MyGrid counts this margin twice, above and below the week names, when it finds the grid's
	 * top.
	 */
	protected float weekNameMargin;
	protected float weekNameSize;
	/**
	 * This color is shared with subclasses for Saturday and Sunday dates in the current month.
	 */
	protected int sundaySaturdayColor;

	public CalendarParent(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
		paint.setAntiAlias(true);
		Resources res = activity.getResources();
		borderMargin = res.getDimension(R.dimen.calendar_border_margin);
		weekNameMargin = res.getDimension(R.dimen.weekname_margin);
		weekNameSize = res.getDimension(R.dimen.weekname_size);
		sundaySaturdayColor = res.getColor(R.color.sunday_saturday_color);
	}
}
