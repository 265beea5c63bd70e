/*
 * Builds the calendar from a border, a week-name row and a day grid, and draws them in the order
 * they were added, so later elements paint over earlier ones. The grid is also exposed for touch
 * hit-testing.
 */
package com.dc.doss.calendar;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

/**
 * 结合周、天、边界和格子在一起的逻辑
 */
public class MyCalendar extends CalendarParent {
	
	private ArrayList<CalendarElement> elements = new ArrayList<CalendarElement>();
	public MyGrid grid;
	public MyCalendar(Activity activity,View view,View render) {
		super(activity,view);
		elements.add(new Border(activity,view)); //添加边界
		elements.add(new Week(activity,view)); //添加周
		grid = new MyGrid(activity, view,render);
		elements.add(grid)	; //添加日
	}

	@Override
	public void draw(Canvas canvas) {
		for(CalendarElement ce : elements){
			ce.draw(canvas);
		}
	}
	
}
