/*
 * Draws the twelve month names in a 3-column, 4-row grid and lets a tap choose one. A tap sets
 * Calendar.MONTH on the stored calendar and notifies every registered listener. onDraw computes
 * cellWidth and cellHeight and CheckPress reads them, so hit-testing depends on a prior draw.
 * setCalendar swaps in a copy of a new calendar and clears the selection only when its year or
 * month differs. When a parent view is given, each draw also writes the current year into its
 * tvMsg2 text.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.calendar.interfaces.OnMonthViewChangedListener;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MonthView extends View {
    private Paint paint = new Paint();
    private int currentYear;
    private String[] monthNames = new String[12];
    /**
     * Selected cell index 0-11, which equals the Calendar.MONTH value; -1 means nothing is
     * highlighted.
     */
    private int select = -1;
    /**
     * Set only in onDraw, so both hold -1 until the view has been drawn once.
     */
    private float cellWidth = -1;
    private float cellHeight = -1;
    private Calendar calendar = Calendar.getInstance();
    private View privateView = null;
    /**
     * Cell hit on ACTION_DOWN; a month is chosen only if ACTION_UP lands in the same cell.
     */
    private int selectTemp = -1;
    private TextView myTextView = null;
    private List<OnMonthViewChangedListener> changingListeners = new LinkedList<OnMonthViewChangedListener>();
    private Context context;

    public void addChangingListeners(OnMonthViewChangedListener listeners) {
        changingListeners.add(listeners);
    }

    public void removeChangingListeners(OnMonthViewChangedListener listeners) {
        changingListeners.remove(listeners);
    }

    /**
     * oldCalendar is a copy, but newCalendar is the live field, so a listener that edits it
     * changes this view's calendar.
     */
    protected void notifyChangingListeners(Calendar oldCalendar, Calendar newCalendar) {

        Iterator<OnMonthViewChangedListener> iter = changingListeners.iterator();
        while (iter.hasNext()) {
            OnMonthViewChangedListener val = iter.next();
            val.onChanged(this, oldCalendar, newCalendar);
        }

    }

    /**
     * Returns the live instance, not a copy.
     */
    public Calendar getCalendar() {
        return calendar;

    }

    /**
     * Only year and month are compared, so a calendar in the same month with another day is
     * ignored. The clone keeps the caller's later edits from reaching this view.
     */
    public void setCalendar(Calendar calendar) {
        if (this.calendar.get(Calendar.YEAR) != calendar.get(Calendar.YEAR) || this.calendar.get(Calendar.MONTH) != calendar.get(Calendar.MONTH)) {
            this.calendar = (Calendar) calendar.clone();
            currentYear = this.calendar.get(Calendar.YEAR);
            select = -1;
            invalidate();
        }
    }

    public MonthView(Context c, View v) {
        super(c);
        context = c;
        privateView = v;
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case (MotionEvent.ACTION_DOWN): {
            selectTemp = CheckPress(event.getX(), event.getY());
            // Returning true only inside the grid claims the gesture so ACTION_UP arrives here; a
            // press in the margin is left to others.
            return selectTemp != -1;
        }
        case (MotionEvent.ACTION_UP): {
            if (selectTemp == CheckPress(event.getX(), event.getY())) {
                select = selectTemp;
                Calendar oldCalendar = (Calendar) calendar.clone();
                // No clamping is needed because the index 0-11 is the month value itself (JANUARY
                // is 0).
                calendar.set(Calendar.MONTH, select);
                notifyChangingListeners(oldCalendar, calendar);
                invalidate();
            }
        }
        }
        return super.onTouchEvent(event);
    }

    public MonthView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MonthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        if (null != privateView) {
            myTextView = (TextView) privateView.findViewById(R.id.tvMsg2);
        }
        select = -1;
        // onDraw reads indexes 0 to 11, so this array must hold at least twelve names.
        monthNames = context.getResources().getStringArray(R.array.month_name);
        currentYear = calendar.get(Calendar.YEAR);
    }

    /**
     * Cell index is column + 3 * row, each divided by the unrounded cell size and truncated, so it
     * stays within 0-11. Example: cellWidth 100, cellHeight 100, x 120, y 230 gives column
     * 105/100 = 1 and row 215/100 = 2, so index 7. A touch inside the 15 px margin returns -1.
     */
    private int CheckPress(float x, float y) {
        int iX = Math.round(x);
        int iY = Math.round(y);
        if (iX > 15 && iX < (getWidth() - 15) && iY > 15 && iY < (getHeight() - 15)) {
            return (int) ((iX - 15) / cellWidth) + 3 * (int) ((iY - 15) / cellHeight);
        } else
            return -1;
    }

    private void updateMsg() {
        if (null != myTextView) {
            myTextView.setText("" + currentYear);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6);
        // A 15 px margin on each side takes 30 px from each dimension before it is split into 3
        // columns and 4 rows.
        float width = this.getWidth() - 30;
        float hight = this.getHeight() - 30;
        cellWidth = width / 3;
        cellHeight = hight / 4;
        float pos = 15;
        // Five horizontal lines bound the four rows, and the next loop's four vertical lines bound
        // the three columns.
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(15, pos, this.getWidth() - 15, pos, paint);
            pos += hight / 4;

        }
        pos = 15;
        for (int i = 0; i < 4; i++) {
            canvas.drawLine(pos, 15, pos, this.getHeight() - 15, paint);
            pos += width / 3;

        }

        if (select >= 0 && select < monthNames.length) {
            int line = select / 3;
            int row = select % 3;

            float left = 15 + row * cellWidth;
            float right = left + cellWidth;
            float top = 15 + line * cellHeight;
            float bottom = top + cellHeight;
            canvas.drawRect(left, top, right, bottom, paint);

        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(60f);
        int num = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                String myText = monthNames[num];
                float textWidth = 0;
                if (select == num) {
                    paint.setColor(Color.RED);
                } else {
                    paint.setColor(Color.WHITE);
                }
                textWidth = paint.measureText(myText);
                float left = 15 + cellWidth * j + (cellWidth - textWidth) / 2;
                // The baseline sits half a text size below the cell's middle; for example, with
                // cellHeight 100, text size 60 and i 0, the baseline is 15 + 80 = 95.
                float top = 15 + cellHeight * i + (cellHeight + paint.getTextSize()) / 2;
                canvas.drawText(myText, left, top, paint);
                num++;
            }
        }
        updateMsg();
    }

    /**
     * The value is not range-checked, and the calendar and listeners are left alone; values
     * outside 0-11 simply draw no highlight.
     */
    public void setCurrentMonth(int val) {
        select = val;
        invalidate();
    }

}
