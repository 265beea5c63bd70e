/*
 * Draws a circular seek bar: a track from start_arc to end_wheel, a coloured arc up to the
 * pointer, a pointer dot and two lines of centre text, and lets the user drag the pointer. The
 * position is kept as mAngle, an atan2 angle in radians, and converted to whole degrees clockwise
 * from 12 o'clock for clamping, drawing and scaling. onMeasure fixes the centre and radius.
 * onTouchEvent turns touches into angles, pins them at either end through the block flags, updates
 * my_value_text and notifies the listener. onDraw renders that state and builds the text, and
 * setSleepNum and setStepnum move the pointer from code.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dc.doos.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CircleSeekBar extends View {

    private static final String STATE_PARENT = "parent";

    private static final String STATE_ANGLE = "angle";

    private SweepGradient s;

    /**
     * Pointer centre relative to the view centre, set by onMeasure and by every pointer move;
     * onDraw reads it, so the view must be measured before it is drawn.
     */
    private float[] pointerPosition;

    private final int mColorWheelStrokeWidth = 30;

    private Paint mColorWheelPaint;

    /**
     * Margin between the view edge and the track: onMeasure subtracts it from half the side to get
     * the track radius. It also sets the halo paint's stroke width.
     */
    private final int mPointerRadius = 80;

    private float mColorWheelRadius;

    private Paint mArcColor;

    private RectF mColorWheelRectangle = new RectF();

    private Paint mPointerColor;

    private boolean mUserIsMovingPointer = false;

    private int mColorCenterColor;

    private Paint mColorCenterHalo;

    private Paint mPointerHaloPaint;

    private OnCircleSeekBarChangeListener mOnCircleSeekBarChangeListener;

    /**
     * Pointer angle in radians in the atan2 convention with y pointing down: 0 at 3 o'clock, −π/2
     * at 12 o'clock. It is the only position saved across instance state.
     */
    private float mAngle;

    /**
     * Half the measured side. onDraw translates the canvas by it and onTouchEvent subtracts it
     * from touch coordinates, so all geometry is relative to the centre.
     */
    private float mTranslationOffset;

    private int conversion = 0; // 值

    private int max = 100;

    private Bitmap pointerBitmap;

    private String text;

    private int init_position = 80;

    private String color_attr;

    private String wheel_active_color_attr;

    private String wheel_unactive_color_attr;

    private String pointer_color_attr;

    private String my_circle_color_attr;

    private String pointer_halo_color_attr;

    private String text_size;

    /**
     * When true the pointer is pinned at end_wheel. It is set when a drag runs past the end or
     * wraps clockwise through 12 o'clock, and cleared when the drag comes back.
     */
    private boolean block_end = false;

    /**
     * End of the track in degrees clockwise from 12 o'clock; 360 means a full circle.
     */
    private int end_wheel;

    /**
     * Degrees of the previous touch, compared with the current one to tell the drag direction.
     */
    private int last_radians = 0;

    /**
     * When true the pointer is pinned at start_arc, set when a drag goes back before the start.
     */
    private boolean block_start = false;

    /**
     * Degrees clockwise from 12 o'clock where the coloured arc ends, kept between start_arc and
     * end_wheel while the pins apply.
     */
    private int arc_finish_radians = 270;

    /**
     * Start of the track in degrees clockwise from 12 o'clock.
     */
    private int start_arc = 135;

    /**
     * Centre-relative x of the previous touch event, used to tell left from right movement near 12
     * o'clock.
     */
    private float lastX;

    private RectF mColorCenterHaloRectangle = new RectF();

    private boolean show_text = false;

    private String my_text;

    /**
     * Number shown in the centre as a decimal string. Drags and the setters rewrite it, and in
     * mode "2" onDraw reads it as minutes.
     */
    private String my_value_text;

    /**
     * Value that a full 360 degrees stands for. It is parsed as a number whenever degrees and
     * values are converted.
     */
    private String my_extra_value;

    /**
     * Display mode: "1" shows my_value_text with a 步 suffix, and "2" shows it as hours and
     * minutes. equals is called on it in every draw and touch, so a null value throws
     * NullPointerException there.
     */
    private String my_run_or_sleep_flag;

    /**
     * Parts of the mode "2" text, rewritten on every draw.
     */
    String hour = "";

    Double min = null;


    public CircleSeekBar(Context context) {

        super(context);

        init(null, 0);

    }


    public CircleSeekBar(Context context, AttributeSet attrs) {

        super(context, attrs);

        init(attrs, 0);

    }


    public CircleSeekBar(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        init(attrs, defStyle);

    }


    /**
     * Reads the attributes first, because the arc colour, max and end_wheel come from them, then
     * builds the paints and places the pointer at its starting arc.
     */
    private void init(AttributeSet attrs, int defStyle) {


        final TypedArray a = getContext().obtainStyledAttributes(attrs,

        R.styleable.HoloCircleSeekBar, defStyle, 0);


        initAttributes(a);

        // The TypedArray is recycled once every attribute has been copied into fields, and it must
        // not be read afterwards.
        a.recycle();


        mColorWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mColorWheelPaint.setShader(s);

        mColorWheelPaint.setColor(Color.GRAY);

        mColorWheelPaint.setStyle(Paint.Style.STROKE);

        mColorWheelPaint.setStrokeWidth(mColorWheelStrokeWidth);


        mColorCenterHalo = new Paint(Paint.ANTI_ALIAS_FLAG);

        mColorCenterHalo.setColor(Color.BLUE);

        mColorCenterHalo.setAlpha(204);


        mPointerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPointerHaloPaint.setColor(Color.GREEN);

        mPointerHaloPaint.setStrokeWidth(mPointerRadius + 10);


        mPointerColor = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPointerColor.setStrokeWidth(10);

        mPointerColor.setColor(Color.GREEN);


        mArcColor = new Paint(Paint.ANTI_ALIAS_FLAG);

        mArcColor.setColor(Color.parseColor(my_circle_color_attr));

        mArcColor.setStyle(Paint.Style.STROKE);

        mArcColor.setStrokeWidth(mColorWheelStrokeWidth);


        // Starting arc: calculateAngleFromText(20) with max 100 gives 90 + 360/5 = 162, and minus
        // 90 that is 72 degrees. With max at most 20 it returns 90, giving 0. Anything past
        // end_wheel is capped.
        arc_finish_radians = (int) calculateAngleFromText(20) - 90;

        if (arc_finish_radians > end_wheel) {

            arc_finish_radians = end_wheel;

        }

        // mAngle is derived from the capped degrees so that the pointer placed by onMeasure
        // matches the arc.
        mAngle = calculateAngleFromRadians((arc_finish_radians > end_wheel ? end_wheel
                : arc_finish_radians));// 设置的开始角度


        // The first centre text is the value text from XML.
        text = my_value_text;
        
        Log.i("info", "text===>>>"+text);

        invalidate();

    }


    private void initAttributes(TypedArray a) {

        Log.i("info", "initAttributes");

        // Defaults used when the attribute is absent: max 100, init_position 0, start_arc 0,
        // end_wheel 360, show_text true.
        max = a.getInteger(R.styleable.HoloCircleSeekBar_max, 100);

        color_attr = a.getString(R.styleable.HoloCircleSeekBar_color);

        wheel_active_color_attr = a

        .getString(R.styleable.HoloCircleSeekBar_wheel_active_color);

        wheel_unactive_color_attr = a

        .getString(R.styleable.HoloCircleSeekBar_wheel_unactive_color);

        pointer_color_attr = a

        .getString(R.styleable.HoloCircleSeekBar_pointer_color);

        my_circle_color_attr = a

        .getString(R.styleable.HoloCircleSeekBar_my_circle_color);

        my_text = a

        .getString(R.styleable.HoloCircleSeekBar_my_circle_text);
        
        my_value_text = a

        .getString(R.styleable.HoloCircleSeekBar_my_value_text);
        
        my_extra_value = a

        .getString(R.styleable.HoloCircleSeekBar_my_extra_value_text);
        
        my_run_or_sleep_flag = a

        .getString(R.styleable.HoloCircleSeekBar_my_run_or_sleep_flag_text);

        Log.i("info", "my_circle_color_attr========>>>"+my_circle_color_attr+"my_text="+my_text);

        pointer_halo_color_attr = a

        .getString(R.styleable.HoloCircleSeekBar_pointer_halo_color);


        a.getString(R.styleable.HoloCircleSeekBar_text_color);

        text_size = a.getString(R.styleable.HoloCircleSeekBar_text_size);


        init_position = a.getInteger(R.styleable.HoloCircleSeekBar_init_position, 0);


        start_arc = a.getInteger(R.styleable.HoloCircleSeekBar_start_angle, 0);

        end_wheel = a.getInteger(R.styleable.HoloCircleSeekBar_end_angle, 360);

        show_text = a.getBoolean(R.styleable.HoloCircleSeekBar_show_text,

        true);

        // Each ACTION_DOWN replaces it with the touch point.
        last_radians = end_wheel;

        // A starting position before the track start is replaced by the value that start_arc
        // stands for. With start_arc 30, end_wheel 360 and max 100, 330/30 = 11, and 100/11
        // truncates to 9.
        if (init_position < start_arc) {

            init_position = calculateTextFromStartAngle(start_arc);

        }


        // The colour strings are only validated; an invalid main or circle colour still throws
        if (color_attr != null) {

            try {

                Color.parseColor(color_attr);

            }

            catch (java.lang.IllegalArgumentException e) {

            }

            Color.parseColor(color_attr);

        }


        if (my_circle_color_attr != null) {

            try {

                Color.parseColor(my_circle_color_attr);

            }

            catch (java.lang.IllegalArgumentException e) {

            }

            Color.parseColor(my_circle_color_attr);

        }


        if (wheel_active_color_attr != null) {

            try {

                Color.parseColor(wheel_active_color_attr);

            }

            catch (java.lang.IllegalArgumentException e) {

            }

        }


        if (wheel_unactive_color_attr != null) {

            try {

                Color.parseColor(wheel_unactive_color_attr);

            }

            catch (java.lang.IllegalArgumentException e) {

            }

        }


        if (pointer_color_attr != null) {

            try {

                Color.parseColor(pointer_color_attr);

            }

            catch (java.lang.IllegalArgumentException e) {

            }

        }


        if (pointer_halo_color_attr != null) {

            try {

                Color.parseColor(pointer_halo_color_attr);

            }

            catch (java.lang.IllegalArgumentException e) {

            }

        }


    }


    @Override
    protected void onDraw(Canvas canvas) {

        Log.i("info", "onDraw,arc_finish_radians");

        // 开始画整个环
        canvas.translate(mTranslationOffset, mTranslationOffset);

        // Both arcs start at 270 + start_arc because Canvas angles begin at 3 o'clock while these
        // degrees begin at 12 o'clock. The track sweeps end_wheel − start_arc, and the coloured
        // arc sweeps to arc_finish_radians, capped at the end. With 0, 360 and 90, the track is a
        // full ring and the arc is the quarter from 12 to 3 o'clock.
        canvas.drawArc(mColorWheelRectangle, (float) (270 + start_arc),

        end_wheel - start_arc, false, mColorWheelPaint);
        // 开始画圆弧
        canvas.drawArc(mColorWheelRectangle, (float) (270 + start_arc), ((arc_finish_radians > end_wheel) ? (float) (end_wheel - start_arc)

                : ((float) (arc_finish_radians - start_arc))), false, mArcColor);

        // The pointer is a 20 px dot at pointerPosition.
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], 20, mPointerColor);


        Paint pai = new Paint();//圆圈中间文字设置

        pai.setColor(Color.WHITE);

        // text_size is kept as a string. A trailing "sp" is removed and the field keeps the
        // stripped form, so this happens once. The number is then passed to setTextSize as raw
        // pixels, with no density scaling.
        if (text_size.contains("sp")) {

            text_size = text_size.replace("sp", "");

        }

        pai.setTextSize(Float.parseFloat(text_size));

        // Re-derived from mAngle after the arcs are drawn, so the frame just drawn used the value
        // set before.
        arc_finish_radians = calculateRadiansFromAngle(mAngle);

        if (my_run_or_sleep_flag.equals("1")) {
        	text = my_value_text;
        }
        if (my_run_or_sleep_flag.equals("2")) {
        	
        	// Minutes become hours with one decimal and are split on the dot. For 90: 1.5 formats
        	// as "1.5", giving "1小时30分". For 30: 0.5 formats as ".5", so the hour part is empty
        	// and the text is "30分". Minutes therefore come in 6-minute steps. The format uses '.'
        	// as its decimal separator whatever the default locale.
        	Double hour_temp=Integer.valueOf(my_value_text)*1.0/60;
        	DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        	String[] s=df.format(hour_temp).split("\\.");
			hour = s[0];
			min=Double.parseDouble(s[1])*0.1*60;	
			String a = (hour.equals("")?"":hour+"小时")+min.intValue()+"分";
			//最终睡眠时长显示
			text = String.valueOf(a);
		}
		// Both lines start 70 px left of centre. The value sits on the centre baseline and the
		// label 36 px below it, and only mode "1" gets the 步 suffix.
		canvas.drawText(text+(my_run_or_sleep_flag.equals("1")?"步":""), -70, 0, pai);
		canvas.drawText(my_text, -70, 36, pai);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = getDefaultSize(getSuggestedMinimumHeight(),

        heightMeasureSpec);

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // The smaller side makes the view square. For 600×800 that gives 600, a centre offset of
        // 300 and a track radius of 300 − 80 = 220.
        int min = Math.min(width, height);

        setMeasuredDimension(min, min);

        mTranslationOffset = min * 0.5f; // 中心点

        mColorWheelRadius = mTranslationOffset - mPointerRadius; // 环半径

    	// The rectangle is centred on the origin because onDraw translates the canvas to the view
    	// centre first.
    	mColorWheelRectangle.set(-mColorWheelRadius, -mColorWheelRadius,

				mColorWheelRadius, mColorWheelRadius); // 矩形

        mColorCenterHaloRectangle.set(-mColorWheelRadius / 2,

                -mColorWheelRadius / 2, mColorWheelRadius / 2,

                mColorWheelRadius / 2);

        // The pointer is recomputed with the new radius, so a position set before the first
        // measure still lands on the track.
        pointerPosition = calculatePointerPosition(mAngle);

    }


    /**
     * calculate the text that will display depending the radians.
     * 
     * @param radians angle in degrees
     * @return int text
     */

    private int calculateTextFromAngle(float radians) {

        // Maps degrees linearly from the track onto 0..max. With start_arc 0, end_wheel 360 and
        // max 100, 180 degrees gives f = 2 and 100/2 = 50. At start_arc itself, the float division
        // gives infinity and the result is 0.
        float m = radians - start_arc;

        float f = (end_wheel - start_arc) / m;

        return (int) (max / f);

    }


    private int calculateTextFromStartAngle(float radians) {


        // Same scaling but measured from 0 instead of start_arc; it is used only to reset
        // init_position.
        float m = radians;

        float f = (end_wheel - start_arc) / m;

        return (int) (max / f);

    }


    /**
     * Angle in degrees for a value between 0 and max.
     * 
     * @param text value
     * @return double angle
     */

    private double calculateAngleFromText(int text) {

        // Returns 90 plus the value's share of 360, so callers subtract 90. A value of 0, or of
        // max or more, gives 90.
        double angle = 90;

        if ((text != 0) && (text < max)) {

            double f = (double) max / text;

            double f_r = 360 / f;

            angle = 90 + f_r;

        }

        return angle;

    }


    /**
     * Converts an angle in radians to degrees in the range 0-360.
     * 
     * @param angle angle in radians
     * @return degrees
     */

    private int calculateRadiansFromAngle(float angle) {

        int position = 0;

        // Examples: 12 o'clock is −π/2, so unit −0.25 becomes 0.75 and 0.75·360 − 270 = 0. 3
        // o'clock gives 0, then −270, then 90. 6 o'clock gives 0.25, then −180, then 180. For
        // atan2 input the result is degrees clockwise from 12 o'clock in 0..359.
        float unit = (float) (angle / (2 * Math.PI));

        if (unit < 0) {

            unit += 1;

        }

        position = (int) (unit * 360 - 270);

        if (position < 0) {

            position += 360;

        }

        return position;

    }


    /**
     * Converts degrees back to an angle in radians.
     * 
     * @param position degrees
     * @return float angle
     */

    private float calculateAngleFromRadians(int position) {

        // Inverse mapping: 0 degrees gives 270° = 3π/2, which points to 12 o'clock like −π/2, and
        // 90 degrees gives 2π, which points to 3 o'clock.
        return (float) (((position + 270) * Math.PI) * 2 / 360);

    }


    /**
     * @return int Current value
     */

    public int getValue() {

        return conversion;

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Coordinates relative to the centre, matching pointerPosition and the atan2 convention.
        float x = event.getX() - mTranslationOffset;

        float y = event.getY() - mTranslationOffset;


        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:

            mAngle = (float) Math.atan2(y, x);// 计算当前弧度值。。

            int radians = calculateRadiansFromAngle(mAngle);// 计算当前角度值。。取值在0-360

            // A new touch starts from its own point, not from where the last gesture ended.
            last_radians = radians;

            lastX = x;

            block_end = false;

            block_start = false;

            mUserIsMovingPointer = true;


            // Wrap detection around 12 o'clock: dropping below 60 while moving right from above 60
            // pins the pointer at the end, and the next branch pins it at the start when moving
            // the other way. On ACTION_DOWN both flags were just cleared, and last_radians and
            // lastX are the touch point itself, so no wrap is detected.
            if ((last_radians > radians)

                    && (radians < 60)

                    && (x > lastX)

                    && (last_radians > 60)) {

                if ((!block_end) && (!block_start)) {

                    block_end = true;

                }

            }

            else if ((last_radians >= start_arc)

                    && (last_radians <= 90)

                    && (radians <= 359)

                    && (x < lastX)) {

                if ((!block_start) && (!block_end)) {

                    block_start = true;

                }

            }

            else if ((radians >= end_wheel)

                    && (!block_start)

                    && (last_radians < radians)) {

                block_end = true;

            }

            else if ((radians < start_arc)

                    && (last_radians > radians)

                    && (!block_end)) {

                block_start = true;

            }

            else if ((block_start)

                    && (last_radians < radians)

                    && (radians > start_arc)

                    && (radians < end_wheel)) {

                block_start = false;

            }


            arc_finish_radians = calculateRadiansFromAngle(mAngle);
            
            Log.i("info", "ACTION_DOWN arc_finish_radians="+arc_finish_radians);


            // A touch at or past the end of the track pins the pointer there.
            if (arc_finish_radians >= end_wheel) {

                arc_finish_radians = end_wheel;

                block_end = true;

            }


            if (block_end) {

                Log.i("info", " ACTION_DOWN block_end="+block_end+",arc_finish_radians="+arc_finish_radians);

                arc_finish_radians = end_wheel;

                mAngle = calculateAngleFromRadians(arc_finish_radians);

                pointerPosition = calculatePointerPosition(mAngle);

            }

            else {

                // Scales degrees to my_extra_value over the full 360, whatever end_wheel is. For
                // example, 90 degrees with my_extra_value 720 gives 180. Modes "1" and "2" use the
                // same formula.
                if (my_run_or_sleep_flag.equals("1")) {
                	
                    my_value_text=String.valueOf(Math.round(arc_finish_radians/360f*Integer.parseInt(my_extra_value)));
				}
                if (my_run_or_sleep_flag.equals("2")) {
                	
                    my_value_text=String.valueOf(Math.round(arc_finish_radians/360f*Integer.parseInt(my_extra_value)));
				}

                pointerPosition = calculatePointerPosition(mAngle);

            }


            invalidate();


            break;

        case MotionEvent.ACTION_MOVE:

            // Only moves that follow an ACTION_DOWN on this view are handled; ACTION_UP clears the
            // flag.
            if (mUserIsMovingPointer) {
                Log.i("info","come in activon_move");

                mAngle = (float) Math.atan2(y, x);// 计算当前弧度值。。

                int angle = calculateRadiansFromAngle(mAngle);// 计算当前角度值。。取值在0-360


                // Same branch order as on ACTION_DOWN, but here last_radians is the previous move,
                // so the wrap checks can fire. The counter-clockwise wrap also requires the new
                // angle to lie in 270..359, and one extra branch releases block_end.
                if ((last_radians > angle)

                        && (angle < 60)

                        && (x > lastX)

                        && (last_radians > 60)) {

                    if ((!block_end) && (!block_start)) {

                        block_end = true;

                    }

                }

                else if ((last_radians >= start_arc)

                        && (last_radians <= 90)

                        && (angle <= 359)

                        && (angle >= 270)

                        && (x < lastX)) {

                    if ((!block_start) && (!block_end)) {

                        block_start = true;

                    } else if (end_wheel == 360) {

                        // A full circle ends at the top, so coming back over it leaves the end.
                        block_end = false;

                    }

                }

                else if ((angle >= end_wheel)

                        && (!block_start)

                        && (last_radians < angle)) {

                    block_end = true;

                }

                else if ((angle < end_wheel)

                        && (block_end)

                        && (last_radians > end_wheel)) {

                    // Moving back below the end releases the end pin. This requires the previous
                    // angle to lie beyond end_wheel, so it never fires with end_wheel 360; the
                    // branch above handles that case.
                    block_end = false;

                }

                else if ((angle < start_arc)

                        && (last_radians > angle)

                        && (!block_end)) {

                    // Moving counter-clockwise before start_arc pins the pointer at the start.
                    block_start = true;

                }

                else if ((block_start)

                        && (last_radians < angle)

                        && (angle > start_arc)

                        && (angle < end_wheel)) {

                    // Coming back forward inside the track releases the start pin.
                    block_start = false;

                }


                if (block_end) {

                    arc_finish_radians = end_wheel;
                    
                    // At a full-circle end, the value text becomes a fixed string chosen by mode
                    // instead of being scaled from my_extra_value.
                    if (arc_finish_radians==360) {
                    	if (my_run_or_sleep_flag.equals("1")) {
                    		my_value_text="100000";
                    	}else {
                    		my_value_text="720";
                    	}
					}

                    mAngle = calculateAngleFromRadians(arc_finish_radians);

                    pointerPosition = calculatePointerPosition(mAngle);
                    
                    Log.i("info haha", "block_end="+block_end+",arc_finish_radians="+arc_finish_radians+",mAngle="+mAngle+",pointerPosition="+pointerPosition);

                }

                else if (block_start) {

                    arc_finish_radians = start_arc;

                    mAngle = calculateAngleFromRadians(arc_finish_radians);

                    // While the pointer is pinned at the start, my_value_text keeps its last value
                    // and only text is refreshed from it.
                    text = my_value_text;

                    pointerPosition = calculatePointerPosition(mAngle);

                }

                else {

                    arc_finish_radians = calculateRadiansFromAngle(mAngle);
                    if (my_run_or_sleep_flag.equals("1")) {
                    	
                        my_value_text=String.valueOf(Math.round(arc_finish_radians/360f*Integer.parseInt(my_extra_value)));
					}
                    if (my_run_or_sleep_flag.equals("2")) {
                    	
                        my_value_text=String.valueOf(Math.round(arc_finish_radians/360f*Integer.parseInt(my_extra_value)));
					}

                    pointerPosition = calculatePointerPosition(mAngle);

                }

                invalidate();

                // Stored only after the branches, so each branch compares against the previous
                // move.
                last_radians = angle;

            }

            break;

        case MotionEvent.ACTION_UP:

            mUserIsMovingPointer = false;
            break;
           
        }

        // During a drag, the parent is asked not to intercept, so a scrolling container does not
        // take over the gesture.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (getParent() != null) {

                getParent().requestDisallowInterceptTouchEvent(true);

            }

        }


        // Updated for every action, including DOWN and UP.
        lastX = x;


        // The listener is notified on every event, including ACTION_UP and ignored moves. In mode
        // "1" it gets text, which onDraw last copied from my_value_text, so it can lag one draw
        // behind. Other modes get my_value_text directly, because in mode "2" text holds the
        // hours-and-minutes string, which parseInt cannot read.
        if (mOnCircleSeekBarChangeListener != null) {

        	if (my_run_or_sleep_flag.equals("1")) {
        		mOnCircleSeekBarChangeListener.onProgressChanged(

                this, Integer.parseInt(text), true);			

        	}else {
				mOnCircleSeekBarChangeListener.onProgressChanged(
	                 	
	                this, Integer.parseInt(my_value_text), true);
			}

        }


        // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view.
        return true;

    }


    /**
     * Calculate the pointer via Polar-Coordinate (Radius and Radians=Angle).
     * 
     * @param angle
     * @return float[] of length 2. Where 0=X and 1=Y
     */

    private float[] calculatePointerPosition(float angle) {

        // Polar to Cartesian on the track radius: −π/2 with radius 220 gives (0, −220), the top of
        // the ring in centre-relative coordinates.
        float x = (float) (mColorWheelRadius * Math.cos(angle));

        float y = (float) (mColorWheelRadius * Math.sin(angle));


        return new float[] { x, y };

    }


    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();

        Bundle state = new Bundle();

        state.putParcelable(STATE_PARENT, superState);

        // Only mAngle is saved; the arc, text and pointer are rebuilt from it on restore.
        state.putFloat(STATE_ANGLE, mAngle);


        return state;

    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // The cast relies on onSaveInstanceState having returned a Bundle.
        Bundle savedState = (Bundle) state;


        Parcelable superState = savedState.getParcelable(STATE_PARENT);

        super.onRestoreInstanceState(superState);


        mAngle = savedState.getFloat(STATE_ANGLE);

        arc_finish_radians = calculateRadiansFromAngle(mAngle);

        // Text becomes the value scaled to max over start_arc..end_wheel; for example, 180 degrees
        // with 0..360 and max 100 gives "50". my_value_text is not restored, and in modes "1" and
        // "2" onDraw replaces text from it on the next draw.
        text = calculateTextFromAngle(arc_finish_radians) + "";

        Log.i("info", "+++++++++++======="+text);

        pointerPosition = calculatePointerPosition(mAngle);

    }


    public interface OnCircleSeekBarChangeListener {

        /**
         * Receives the value parsed as described in onTouchEvent; fromUser is true on every call
         * made here.
         */
        void onProgressChanged(CircleSeekBar seekBar, int max, boolean fromUser);

    }


    public void setOnSeekBarChangeListener(

    OnCircleSeekBarChangeListener l) {

        mOnCircleSeekBarChangeListener = l;

    }


    public int getmColorCenterColor() {

        return mColorCenterColor;

    }


    /**
     * Needs numeric sleepNum and my_extra_value. Calling it before the first measure works,
     * because onMeasure recomputes the pointer from mAngle.
     */
    public void setSleepNum(String sleepNum){

        // For example, 4500 out of 9000 gives 180 degrees. No clamping to end_wheel is applied.
        arc_finish_radians = (int) (Integer.parseInt(sleepNum)/Float.parseFloat(my_extra_value)*360f);

        mAngle = calculateAngleFromRadians(arc_finish_radians);

        pointerPosition = calculatePointerPosition(mAngle);
        
        // Stored so that onDraw shows it, as hours and minutes in mode "2".
        my_value_text=sleepNum;

    	invalidate();
    	
        
    }
    
    /**
     * Same mapping as setSleepNum: 2500 with my_extra_value 10000 gives 90 degrees, at 3 o'clock.
     * No clamping to end_wheel is applied.
     */
    public void setStepnum(String my_value_text_temp){

        arc_finish_radians = (int) (Integer.parseInt(my_value_text_temp)/Float.parseFloat(my_extra_value)*360f);

        mAngle = calculateAngleFromRadians(arc_finish_radians);

        pointerPosition = calculatePointerPosition(mAngle);
        
        my_value_text=my_value_text_temp;

    	invalidate();
    	
        
    }


    public void setmColorCenterColor(int mColorCenterColor) {


        this.mColorCenterColor = mColorCenterColor;

    }

}
