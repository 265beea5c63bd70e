/*
 * Draws a filled bar chart of myValue with axes, seven grid lines and text labels along the
 * bottom. labelMode picks the layout: 0 gives 24 bars, 1 gives 7 bars for the current
 * Sunday-to-Saturday week, and 2 gives 31 bars for a month. onDraw scales the bars against the
 * largest value shown, then calls setDrawXUnit, which derives the labels from nowTime and in mode
 * 1 also rebuilds xUint.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

public class myView extends View {

    /**
     * Any value other than 0, 1 or 2 draws only the axes and grid.
     */
    private int labelMode = 1;

    private float[] myValue = new float[31];
    /**
     * setDrawXUnit replaces this array on every week-mode draw, overriding whatever setxUint
     * stored.
     */
    private String[] xUint = null;

    private Paint paint;

    private Path path;

    /**
     * A null value suppresses the bottom labels but not the bars.
     */
    public Calendar nowTime = null;

    public String[] getxUint() {
        return xUint;
    }

    public void setxUint(String[] xUint) {
        this.xUint = xUint;
    }

    public myView(Context context) {
        super(context);
        init();
    }

    public myView(Context context, int labelMode) {
        super(context);
        init();
        // Must follow init(), which resets labelMode to 1.
        this.labelMode = labelMode;
    }

    public myView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shared by all constructors: current time, mode 1, and sample bar values of 50 with a few
     * taller entries.
     */
    private void init() {
        nowTime = Calendar.getInstance();
        labelMode = 1;
        paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setTextSize(26);
        path = new Path();
        for (int m = 0; m < myValue.length; m++) {
            myValue[m] = 50f;
        }
        myValue[0] = 200f;
        myValue[5] = 900f;
        myValue[8] = 200f;
        myValue[16] = 100f;
        myValue[22] = 50f;
        myValue[23] = 1000f;
    }


    /**
     * Days in a 1-based month using the Gregorian leap rule: February 1900 gives 28 and February
     * 2000 gives 29, while any other month number gives 0.
     */
    private int getMonthDays(int year, int month) {
        int days = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 2:
                if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0))
                    days = 29;
                else
                    days = 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            default:
                days = 0;
        }
        return days;
    }



    private void setDrawXUnit(Canvas canvas) {
        if (null == nowTime) {
            return;
        }
        int year = nowTime.get(Calendar.YEAR);
        int month = nowTime.get(Calendar.MONTH) + 1;
        int day = nowTime.get(Calendar.DAY_OF_MONTH);
        int days = getMonthDays(year, month);
        String info = year + "-" + month + "-" + day;

        if (labelMode == 1) {
            xUint = new String[7];
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so today goes in slot week - 1.
            int week = nowTime.get(Calendar.DAY_OF_WEEK);
            int premonth = 0, nday = 0;
            if (month == 1) {
                premonth = 12;
                nday = getMonthDays(year - 1, 12);
            } else {
                premonth = month - 1;
                nday = getMonthDays(year, month - 1);
            }

            // Fills the earlier slots backwards and continues from the previous month's last day
            // once j reaches 0; e.g. a Wednesday the 2nd of March in a non-leap year gives 2-27,
            // 2-28 and 3-1 in slots 0 to 2.
            for (int i = week, j = day - 1; i > 1; i--, j--) {
                if (j > 0)
                    xUint[i - 2] = month + "-" + String.valueOf(j);
                else {
                    xUint[i - 2] = premonth + "-" + String.valueOf(nday);
                    nday--;
                }
            }
            // Past the month's end the labels wrap into the next month, and month % 12 + 1 turns
            // December into 1.
            for (int i = week - 1, j = day; i < 7; i++, j++) {
                if (j > days)
                    xUint[i] = (month % 12 + 1) + "-" + String.valueOf(j - days);
                else
                    xUint[i] = month + "-" + String.valueOf(j);

            }
            // Integer division truncates each column width: a 725 px view gives 705 / 7 = 100.
            float width = (this.getWidth() - 20) / 7;
            for (int i = 0; i < 7; i++) {
                canvas.drawText(xUint[i], 10 + i * width
                                + (width - paint.measureText(xUint[i])) / 2,
                        this.getHeight() - 2, paint);
            }

        } else if (labelMode == 2) {
            info = year + "-" + month + "-01";
            canvas.drawText(info, 5, this.getHeight() - 2, paint);
            info = year + "-" + month + "-" + days;
            canvas.drawText(info, this.getWidth() - paint.measureText(info) - 5,
                    this.getHeight() - 2, paint);
        } else if (labelMode == 0) {
            canvas.drawText("00:00:" + nowTime.get(Calendar.DAY_OF_WEEK), 5,
                    this.getHeight() - 2, paint);
            canvas.drawText(info, this.getWidth() / 2 - paint.measureText(info)
                    / 2, this.getHeight() - 2, paint);
            canvas.drawText("23:59", this.getWidth() - paint.measureText("23:59")
                    - 5, this.getHeight() - 2, paint);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(237, 186, 142));
        // The path field is reused, so it is emptied before each draw.
        path.reset();

        float height = 0;
        int length = 24;
        if (labelMode == 1)
        {
            length = 7;
        } else if (labelMode == 2)
        {
            length = 31;
        }
        for (int m = 0; m < length; m++) {
            height = Math.max(height, myValue[m]);
        }
        // Takes the largest shown value over 7, rounded up through the + 0.5, so the top grid line
        // at 8 steps clears every bar; the default values in mode 1 peak at 900, which gives 129.
        // All-zero values still give 1, so the divisor below is never zero.
        int stepValue = Math.round((height / 7) + 0.5f);
        height = this.getHeight() - 30;
        float width = this.getWidth();
        // Pixels per unit, fitting stepValue * 8 units into the height above the baseline, which
        // sits 30 px up to leave room for the labels.
        float myheight = height / (stepValue * 8);
        paint.setColor(Color.BLACK);
        canvas.drawLine(0, height, width, height, paint);
        canvas.drawLine(2, 0, 2, height, paint);
        if (labelMode == 0) {
            setDrawXUnit(canvas);
            paint.setColor(Color.RED);
            // Traces all the bars as one outline: up, across, down to the baseline and across a
            // gap. It then closes at the right edge so that one fill paints every bar.
            path.moveTo(7, height);
            float cwidth = 7;
            for (int i = 0; i < 24; i++) {
                float nowheight = height - myValue[i] * myheight;
                path.lineTo(cwidth, nowheight);
                cwidth += (width - 76) / 24;
                path.lineTo(cwidth, nowheight);
                path.lineTo(cwidth, this.getHeight() - 30);
                cwidth += 3;
                path.lineTo(cwidth, this.getHeight() - 30);
            }
            path.lineTo(this.getWidth(), height);
            path.close();
            canvas.drawPath(path, paint);
        } else if (1 == labelMode) {

            setDrawXUnit(canvas);
            paint.setColor(Color.RED);
            // Same outline with 10 px gaps: 10 + (width - 80) + 7 * 10 ends exactly at the right
            // edge.
            path.moveTo(10, height);
            float cwidth = 10;
            for (int i = 0; i < 7; i++) {
                float nowheight = height - myValue[i] * myheight;
                path.lineTo(cwidth, nowheight);
                cwidth += (width - 80) / 7;
                path.lineTo(cwidth, nowheight);
                path.lineTo(cwidth, this.getHeight() - 30);
                cwidth += 10;
                path.lineTo(cwidth, this.getHeight() - 30);
            }
            path.lineTo(this.getWidth(), height);
            path.close();
            canvas.drawPath(path, paint);
        } else if (2 == labelMode) {

            setDrawXUnit(canvas);
            paint.setColor(Color.RED);
            path.moveTo(7, height);
            float cwidth = 7;
            // 31 bars with 3 px gaps: 7 + (width - 100) + 31 * 3 ends exactly at width.
            for (int i = 0; i < myValue.length; i++) {
                float nowheight = height - myValue[i] * myheight;
                path.lineTo(cwidth, nowheight);
                cwidth += (width - 100) / 31;
                path.lineTo(cwidth, nowheight);
                path.lineTo(cwidth, this.getHeight() - 30);
                cwidth += 3;
                path.lineTo(cwidth, this.getHeight() - 30);
            }
            path.lineTo(this.getWidth(), height);
            path.close();
            canvas.drawPath(path, paint);
        }
        // Grid line i sits i eighths up and is labelled stepValue * i.
        for (int i = 1; i < 8; i++) {
            paint.setColor(Color.BLACK);
            canvas.drawText(stepValue * i + "", 5, height - (height / 8) * i
                    + 10, paint);
            paint.setColor(Color.argb(50, 256, 0, 256));
            canvas.drawLine(0, height - (height / 8) * i, width, height
                    - (height / 8) * i, paint);
        }
    }

    public int getLabelMode() {
        return labelMode;
    }

    /**
     * invalidate() schedules onDraw so the new layout shows.
     */
    public void setLabelMode(int labelMode) {
        this.labelMode = labelMode;
        invalidate();
    }

}
