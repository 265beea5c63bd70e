/*
 * Renders a calendar by handing all drawing to a MyCalendar, and turns a press and release on the
 * same grid cell into a cell selection. The cell index hit on ACTION_DOWN is kept in selectTmp and
 * compared on ACTION_UP. Only a match passes the release point to the grid and redraws.
 */
package com.dc.doss.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class CalendarView extends View {
	public MyCalendar ce;
	int selectTmp = -1;
	public CalendarView(Context context) {
		super(context);
	}
	
	public CalendarView(Activity activity,View render) {
		super(activity);
		ce = new MyCalendar(activity,this,render);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		ce.draw(canvas);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:{//按动
			
			float cX = event.getX();
			float cY = event.getY();
			selectTmp = ce.grid.CheckPress(cX, cY);
			// Returning true on a hit claims the gesture, so the matching ACTION_UP is delivered
			// to this view.
			if(selectTmp !=-1){
					return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:{//弹起
		
			float cX = event.getX();
			float cY = event.getY();
			int releasedCell = ce.grid.CheckPress(cX, cY);
			
			if(releasedCell != -1 && selectTmp==releasedCell){
				ce.grid.setCellX(cX);
				ce.grid.setCellY(cY);
				invalidate();
			}
			
			break;
		}
		}
		return super.onTouchEvent(event);
	}
}
