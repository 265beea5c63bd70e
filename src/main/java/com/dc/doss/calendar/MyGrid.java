/*
 * Draws a 6-by-7 grid of days for the month current when the grid was constructed, using
 * MonthDisplayHelper for the days and their positions. A tap point stored through setCellX and
 * setCellY is converted by CheckPress during draw, and that cell gets a frame. Today's cell is
 * filled, and days outside the month use the lighter colors.
 */
package com.dc.doss.calendar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.widget.TextView;

import com.dc.doos.R;

import java.util.Calendar;

/**
 * 日历的日期格子：周名下面6行7列（周日在第一列），本月以外的日期颜色较浅，今天填色，选中的格子加框。
 * render中的monthTextView显示年月。
 */
public class MyGrid extends CalendarParent {

	private MonthDisplayHelper helper;
	private int today;
	/**
	 * The -1 defaults fall left of the grid, so CheckPress returns -1 and no cell is framed until
	 * a point is set.
	 */
	private float cellX = -1;
	private float cellY = -1;
	private int innerGridColor, dayColor, prevNextMonthDayColor, sundaySaturdayPrevNextMonthDayColor;
	private int todayColor, todayBackgroundColor, currentDayColor;
	private float daySize, currentDaySize, dayTopOffset;

	public MyGrid(Activity activity, View view, View render) {
		super(activity, view);
		Resources res = activity.getResources();
		innerGridColor = res.getColor(R.color.inner_grid_color);
		dayColor = res.getColor(R.color.day_color);
		prevNextMonthDayColor = res.getColor(R.color.prev_next_month_day_color);
		sundaySaturdayPrevNextMonthDayColor = res.getColor(R.color.sunday_saturday_prev_next_month_day_color);
		todayColor = res.getColor(R.color.today_color);
		todayBackgroundColor = res.getColor(R.color.today_background_color);
		currentDayColor = res.getColor(R.color.current_day_color);
		daySize = res.getDimension(R.dimen.day_size);
		currentDaySize = res.getDimension(R.dimen.current_day_size);
		dayTopOffset = res.getDimension(R.dimen.day_top_offset);

		Calendar calendar = Calendar.getInstance();
		// Today's day and the month are captured once, so the highlight stays on the construction
		// date if the view outlives that day.
		today = calendar.get(Calendar.DAY_OF_MONTH);
		// MonthDisplayHelper starts weeks on Sunday by default and takes a 0-based month, which is
		// why 1 is added for display.
		helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		TextView monthTextView = (TextView) render.findViewById(R.id.monthTextView);
		// The render view may lack this text view, in which case no title is set.
		if (monthTextView != null) {
			monthTextView.setText(res.getString(R.string.year_month, helper.getYear(), helper.getMonth() + 1));
		}
	}

	private float getTop() {
		// Example: a margin of 10, a name size of 30 and a name margin of 5 give a grid top of 10
		// + 30 + 5*2 = 50.
		return borderMargin + weekNameSize + weekNameMargin * 2;
	}

	private float getCellWidth() {
		// Example: a width of 710 with a margin of 5 gives (710 - 10) / 7 = 100 per cell.
		return (view.getMeasuredWidth() - borderMargin * 2) / 7;
	}

	private float getCellHeight() {
		// The height left after the top area and the bottom margin is split into six rows.
		return (view.getMeasuredHeight() - borderMargin - getTop()) / 6;
	}

	public void setCellX(float cellX) {
		this.cellX = cellX;
	}

	public void setCellY(float cellY) {
		this.cellY = cellY;
	}

	/**
	 * 返回x、y所在格子的序号（行*7+列），不在格子内返回-1
	 */
	public int CheckPress(float x, float y) {
		float left = borderMargin;
		float top = getTop();
		if (x < left || y < top || x >= view.getMeasuredWidth() - borderMargin
				|| y >= view.getMeasuredHeight() - borderMargin) {
			return -1;
		}
		// Example with left 5, top 50, cell width 100 and cell height 60: the point (250, 170)
		// gives row 2 and column 2, which is index 16. Points on the right or bottom margin return
		// -1.
		return (int) ((y - top) / getCellHeight()) * 7 + (int) ((x - left) / getCellWidth());
	}

	@Override
	public void draw(Canvas canvas) {
		float top = getTop();
		float cellWidth = getCellWidth();
		float cellHeight = getCellHeight();
		// The selection comes from the last stored point and is recomputed on every draw.
		int select = CheckPress(cellX, cellY);

		paint.setColor(innerGridColor);
		// Seven horizontal lines bound the six rows. Only the six inner vertical lines are drawn,
		// and the Border draws the outer edges.
		for (int i = 0; i <= 6; i++) {
			canvas.drawLine(borderMargin, top + i * cellHeight, borderMargin + cellWidth * 7, top + i * cellHeight, paint);
		}
		for (int i = 1; i < 7; i++) {
			canvas.drawLine(borderMargin + i * cellWidth, top, borderMargin + i * cellWidth, top + cellHeight * 6, paint);
		}

		paint.setTextAlign(Paint.Align.CENTER);
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				float left = borderMargin + col * cellWidth;
				float cellTop = top + row * cellHeight;
				// With a Sunday start, column 0 is Sunday and column 6 is Saturday.
				boolean weekend = col == 0 || col == 6;
				int day = helper.getDayAt(row, col);
				int color;
				paint.setTextSize(daySize);
				// The month test comes first, so a neighbouring month's day with the same number
				// as today is not highlighted.
				if (!helper.isWithinCurrentMonth(row, col)) {
					color = weekend ? sundaySaturdayPrevNextMonthDayColor : prevNextMonthDayColor;
				} else if (day == today) {
					// 今天：底色填满，文字放大
					paint.setColor(todayBackgroundColor);
					canvas.drawRect(left, cellTop, left + cellWidth, cellTop + cellHeight, paint);
					color = currentDayColor;
					// Today's larger text size is set after the fill, and the text is drawn with
					// it below.
					paint.setTextSize(currentDaySize);
				} else {
					color = weekend ? sundaySaturdayColor : dayColor;
				}
				// The frame is drawn after today's fill, so a selected today keeps its frame
				// visible.
				if (row * 7 + col == select) {
					// 选中的格子：加框
					paint.setColor(todayColor);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(3);
					canvas.drawRect(left + 2, cellTop + 2, left + cellWidth - 2, cellTop + cellHeight - 2, paint);
					paint.setStyle(Paint.Style.FILL);
					// Style and stroke width are restored so later lines and text are drawn in
					// FILL at hairline width.
					paint.setStrokeWidth(0);
				}
				paint.setColor(color);
				// The text baseline is the cell top plus the offset plus the current text size, so
				// larger text sits lower in the cell.
				canvas.drawText(String.valueOf(day), left + cellWidth / 2, cellTop + dayTopOffset + paint.getTextSize(), paint);
			}
		}
		// LEFT alignment is restored, which is the paint's default.
		paint.setTextAlign(Paint.Align.LEFT);
	}
}
