/*
 * Draws the calendar's background and outline as one rectangle inset by borderMargin on every
 * side. The grid is drawn separately by MyGrid.
 */
package com.dc.doss.calendar;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.dc.doos.R;

/**
 * 日历的底色和边框
 */
public class Border extends CalendarParent {

	private int borderColor;
	private int backgroundColor;

	public Border(Activity activity, View view) {
		super(activity, view);
		borderColor = activity.getResources().getColor(R.color.border_color);
		backgroundColor = activity.getResources().getColor(R.color.calendar_background);
	}

	@Override
	public void draw(Canvas canvas) {
		// Example: a view 400 pixels wide with a margin of 10 gives a right edge at 390.
		float right = view.getMeasuredWidth() - borderMargin;
		float bottom = view.getMeasuredHeight() - borderMargin;
		// The rectangle is filled first and then stroked, so the outline stays on top of the
		// background.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backgroundColor);
		canvas.drawRect(borderMargin, borderMargin, right, bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		canvas.drawRect(borderMargin, borderMargin, right, bottom, paint);
		// FILL is restored, which is the default style the paint started with.
		paint.setStyle(Paint.Style.FILL);
	}
}
