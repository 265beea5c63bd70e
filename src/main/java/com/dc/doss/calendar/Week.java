/*
 * Draws the row of week-day names across the top of the calendar. The inner width is split into
 * seven equal columns, and each name is centred in its own column using its measured text width.
 */
package com.dc.doss.calendar;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;

import com.dc.doos.R;

/**
 * 日历上面周的呈现
 */
public class Week extends CalendarParent {

	private int weekNameColor;
	private String weekNames[];
	public Week(Activity activity, View view) {
		super(activity, view);
		weekNameColor = activity.getResources().getColor(R.color.weekname_color);
		weekNames = activity.getResources().getStringArray(R.array.week_name);
		paint.setTextSize(weekNameSize);
	}

	@Override
	public void draw(Canvas canvas) {
		float basicX = borderMargin;
		float basicY = borderMargin;
		float lenX = view.getMeasuredWidth() - borderMargin * 2; //长度
		float step = lenX / 7; //每一个格的宽度
		for(int i =0; i < weekNames.length;i++){
			// The first and last entries of the name array use sundaySaturdayColor, and the rest
			// use weekNameColor.
			if(i == 0 || i == weekNames.length -1){
				paint.setColor(sundaySaturdayColor); //周六和周天会高亮
			}else{
				paint.setColor(weekNameColor);
			}
			float realX = basicX + step * i ;
			float textLength = paint.measureText(weekNames[i]);	//获取文字长度
			// For example, an inner width of 700 gives a step of 100, so a name 40 pixels wide
			// starts 30 pixels into its column.
			realX += (step - textLength) / 2;
			// The text baseline sits one text height below the top margin plus weekNameMargin.
			canvas.drawText(weekNames[i],realX , paint.getTextSize()+basicY +weekNameMargin, paint);
		}
	}

}
