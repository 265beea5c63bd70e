/*
 * Draws a circular progress gauge with two centred text lines. The layers are a grey disc, a
 * smaller white disc, a full ring track, a coloured arc over that track starting at the top, and
 * the text. Callers set the arc and text with sweepAngle, or with setAngle, setT1 and setT2. None
 * of these redraw the view, so invalidate must follow. Each draw recomputes the radii from the
 * current width.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dc.doos.R;
import com.dc.doss.util.BaseApplication;

public class RotateProgressBar extends View {

    Paint paint;
    Paint arcPaint;
    Paint arcPaint2;
    /**
     * Arc sweep in degrees: sweepAngle derives it from a fraction, and setAngle stores it
     * unchanged.
     */
    private float angle;


    /**
     * These radii and text sizes are static, so every instance shares them, and init in any
     * constructor or onDraw in any instance overwrites them for all.
     */
    private static int radiusBig = 100;
    private static int radiusSmall = 60;
    private static int radiusMedium = 80;

    private static float TEXT_SIZE_1 = 20;
    private static float TEXT_SIZE_2 = 16;
    Paint textPaint;

    private String t1;
    private String t2;

    private int[] colors = {Color.parseColor("#e50012"), Color.parseColor("#ffef00"),
            Color.parseColor("#009846"), Color.parseColor("#00a1e8")};

    /**
     * Arc in the given colour over a grey track, both 20 px wide with butt caps, so the arc ends
     * flat exactly at its start and end angles.
     */
    public RotateProgressBar(Context context, int color) {
        super(context);

        init();

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(color);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(20);
        arcPaint.setStrokeCap(Paint.Cap.BUTT);

        arcPaint2 = new Paint();
        arcPaint2.setAntiAlias(true);
        arcPaint2.setColor(Color.parseColor("#9f9fa0"));
        arcPaint2.setStyle(Paint.Style.STROKE);
        arcPaint2.setStrokeWidth(20);
        arcPaint2.setStrokeCap(Paint.Cap.SQUARE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TEXT_SIZE_1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The application object must be a BaseApplication, or this cast throws
        // ClassCastException.
        textPaint.setTypeface(((BaseApplication) context.getApplicationContext()).typeface);

        paint = new Paint();
    }

    /**
     * Inflated from XML: green arc over a white track, both 10 px wide with square caps.
     */
    public RotateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.GREEN);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(10);
        arcPaint.setStrokeCap(Paint.Cap.SQUARE);

        arcPaint2 = new Paint();
        arcPaint2.setAntiAlias(true);
        arcPaint2.setColor(Color.WHITE);
        arcPaint2.setStyle(Paint.Style.STROKE);
        arcPaint2.setStrokeWidth(10);
        arcPaint2.setStrokeCap(Paint.Cap.SQUARE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TEXT_SIZE_1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(((BaseApplication) context.getApplicationContext()).typeface);

        paint = new Paint();
    }

    /**
     * getDimension returns pixels, so the radii and text sizes below are pixel values for the
     * current density.
     */
    private void init() {
        radiusBig = (int) getResources().getDimension(R.dimen.view_width) / 2;
        radiusMedium = (int) (radiusBig - getResources().getDimension(R.dimen.view_medium_width));
        radiusSmall = radiusBig - (int) getResources().getDimension(R.dimen.view_small_width);

        TEXT_SIZE_1 = getResources().getDimension(R.dimen.text_size_20dp);
        TEXT_SIZE_2 = getResources().getDimension(R.dimen.text_size_13dp);
    }

    /**
     * f is a fraction of a full turn, so 0.25 gives a 90 degree arc. This only stores the values;
     * call invalidate to redraw.
     */
    public void sweepAngle(float f, String t1, String t2) {
        this.angle = f * 360f;
        this.t1 = t1;
        this.t2 = t2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a width of 200: big is 100, medium 85, small 70. The 20 px ring, centred on 85, then
        // spans radii 75 to 95 over the white disc.
        radiusBig = getWidth() / 2;
        radiusMedium = getWidth() / 2 - 15;
        radiusSmall = getWidth() / 2 - 30;
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#c9caca"));
        paint.setStyle(Paint.Style.FILL);
        // Half the width is used for both x and y of the centre, so the gauge sits in the top-left
        // square whose side is the width.
        canvas.drawCircle(radiusBig, radiusBig, radiusBig, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(radiusBig, radiusBig, radiusSmall, paint);

        RectF oval = new RectF(radiusBig - radiusMedium, radiusBig - radiusMedium, radiusBig
                + radiusMedium, radiusBig + radiusMedium);
        canvas.drawCircle(radiusBig, radiusBig, radiusMedium, arcPaint2);
        // 270 degrees is twelve o'clock on an Android canvas, and a positive sweep runs clockwise.
        // The arc is drawn after the track so it covers it.
        canvas.drawArc(oval, 270f, angle, false, arcPaint);

        textPaint.setTextSize(TEXT_SIZE_1);
        canvas.drawText(t1, radiusBig, radiusBig - 2, textPaint);
        textPaint.setTextSize(TEXT_SIZE_2);
        // t1's baseline sits 2 px above the centre. t2's sits below it by half of each text size
        // plus 2, so sizes 40 and 26 give 35 px.
        canvas.drawText(t2, radiusBig, radiusBig + (TEXT_SIZE_2 / 2 + TEXT_SIZE_1 / 2 + 2), textPaint);
        super.onDraw(canvas);
    }


    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }


    public String getT1() {
        return t1;
    }

    public void setT1(String t1) {
        this.t1 = t1;
    }

    public String getT2() {
        return t2;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }
}
