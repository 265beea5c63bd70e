/*
 * Draws a three-column, four-row grid of month names from a string array resource, shades the
 * selected cell and paints its label red, and lets a tap pick a cell. onDraw stores cellWidth and
 * cellHeight from the view size minus a 15-pixel margin per side, and CheckPress reuses them to
 * map touches to a cell, so hit-testing needs a draw first.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dc.doos.R;

public class WeekView extends View
{
	private Paint paint = new Paint();
	private String[] monthNames = new String[12];
	/**
	 * Selected cell, counted left to right then top to bottom; -1 highlights nothing.
	 */
	private int select = -1;
	private float cellWidth = -1, cellHeight = -1;
	private int selectTemp;

	public WeekView(Context context)
	{
		super(context);
		monthNames = context.getResources().getStringArray(R.array.month_name);
	}

	public WeekView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		monthNames = context.getResources().getStringArray(R.array.month_name);
	}

	public WeekView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		monthNames = context.getResources().getStringArray(R.array.month_name);
	}

	/**
	 * Returns column + row * 3 for a point inside the margins, else -1. Example: cells 100 by 100,
	 * touch at (220, 130) gives 205/100 + (115/100) * 3 = 2 + 3 = 5.
	 */
	private int CheckPress(float X, float Y)
	{
		int x = Math.round(X);
		int y = Math.round(Y);
		int width = Math.round(cellWidth);
		int hight = Math.round(cellHeight);
		if (x > 15 && x < getWidth() - 15 && y > 15 && y < getHeight() - 15)
		{
			return ((x - 15) / width) + (((y - 15) / hight) * 3);
		}
		else
			return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = true;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			selectTemp = CheckPress(event.getX(), event.getY());
			if (selectTemp != -1)
			{
				handled = true;
			}
			else
				handled = false;

			break;
		// A selection changes only when the finger lifts in the cell it went down in; this case
		// then continues into default, so the result comes from super.onTouchEvent.
		case MotionEvent.ACTION_UP:
			if (selectTemp == CheckPress(event.getX(), event.getY()))
			{
				select = selectTemp;
				invalidate();
			}

		default:

			handled = super.onTouchEvent(event);
			break;
		}
		return handled;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int color = Color.rgb(220, 208, 208);
		canvas.drawColor(color);
		color = Color.rgb(160, 162, 159);
		paint.setColor(color);
		paint.setStrokeWidth(6);

		float width = getWidth() - 30;
		float height = getHeight() - 30;
		cellWidth = width / 3;
		cellHeight = height / 4;

		float set = 15;
		// Five horizontal and four vertical lines bound four rows and three columns.
		for (int i = 0; i < 5; i++)
		{
			canvas.drawLine(15, set, getWidth() - 15, set, paint);
			set += (height / 4);
		}
		set = 15;
		for (int i = 0; i < 4; i++)
		{
			canvas.drawLine(set, 15, set, getHeight() - 15, paint);
			set += (width / 3);
		}

		if (select >= 0 && select < monthNames.length)
		{
			int line = select / 3;
			int row = select % 3;

			float left = 15 + row * cellWidth;
			float top = 15 + line * cellHeight;
			float right = left + cellWidth;
			float bottom = top + cellHeight;
			canvas.drawRect(left, top, right, bottom, paint);

		}
		paint.setColor(Color.BLACK);
		paint.setTextSize(60);
		int k = 0;
		// Reads twelve labels in row order, so the month array needs at least twelve entries.
		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 3; j++)
			{
				String myText = monthNames[k];

				if (select == k)
				{
					paint.setColor(Color.RED);
				}
				else
					paint.setColor(Color.BLACK);

				float x = 15 + j * cellWidth + (cellWidth - paint.measureText(myText)) / 2;
				// The baseline sits half the text size below the cell middle, roughly centring the
				// glyphs.
				float y = 15 + i * cellHeight + (cellHeight + paint.getTextSize()) / 2;

				canvas.drawText(myText, x, y, paint);
				k++;
			}

		}

	}

	/**
	 * 设置当前月份的位置，从0开始，即0表示1月份
	 * 
	 * @param month
	 */
	public void setCurrentMonth(int month)
	{
		this.select = month;
		invalidate();
	}

}
