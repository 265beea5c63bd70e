/*
 * setInfo sets the range, value and caption and redraws. Touches outside the inner circle turn the
 * finger's angle into currentTarget, which onDraw shows as a green arc with a red dot at its end
 * and the number in the middle. Callers read the chosen value with getCurrentTarget.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 目标转盘：沿圆环拖动设定0到max之间的目标（12点钟方向为0，顺时针增加），点中间圆心区域回调onPress。
 */
public class RotatView extends View {

	public interface OnCenterPressListener {
		void onPress();
	}

	private int max = 100;
	private int currentTarget;
	private String label = "";
	private OnCenterPressListener onCenterPressListener;

	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private float strokeWidth;
	/** 按下时是否在中间区域 */
	private boolean isCenterPressed;

	public RotatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = 16 * getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);
		ringPaint.setColor(Color.parseColor("#c9caca"));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setColor(Color.parseColor("#009846"));
		pointerPaint.setColor(Color.parseColor("#e50012"));
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * max：最大目标；value：当前目标；label：中间的说明文字；type：0为步数
	 */
	public void setInfo(int max, int value, String label, int type) {
		this.max = max;
		this.currentTarget = value;
		this.label = label;
		invalidate();
	}

	public int getCurrentTarget() {
		return currentTarget;
	}

	/**
	 * Only stores the value; it appears on the next redraw.
	 */
	public void setCurrentTarget(int currentTarget) {
		this.currentTarget = currentTarget;
	}

	public void setOnCenterPressListener(OnCenterPressListener listener) {
		this.onCenterPressListener = listener;
	}

	private float getRadius() {
		// Inset by a full stroke width so the ring stroke and the pointer dot, of radius 0.8
		// stroke widths, stay inside the view.
		return Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = getRadius();
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawCircle(cx, cy, radius, ringPaint);
		// The value is clamped to 0..max and mapped onto 360 degrees, e.g. 2500 of max 10000 gives
		// 90; drawArc starts at 270, which is 12 o'clock in Android's clockwise angles.
		float sweep = max > 0 ? 360f * Math.min(Math.max(currentTarget, 0), max) / max : 0;
		canvas.drawArc(oval, 270f, sweep, false, arcPaint);
		double angle = Math.toRadians(sweep);
		// x uses sin and y uses minus cos so that sweep 0 puts the dot at the top and 90 at the
		// right.
		canvas.drawCircle(cx + (float) (radius * Math.sin(angle)), cy - (float) (radius * Math.cos(angle)),
				strokeWidth * 0.8f, pointerPaint);

		textPaint.setTextSize(radius / 3);
		canvas.drawText(String.valueOf(currentTarget), cx, cy, textPaint);
		textPaint.setTextSize(radius / 6);
		canvas.drawText(label, cx, cy + radius / 4, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		// Anything closer than one stroke width inside the ring counts as the centre.
		boolean inCenter = Math.sqrt(dx * dx + dy * dy) < getRadius() - strokeWidth;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isCenterPressed = inCenter;
			if (!inCenter) {
				setTargetByAngle(dx, dy);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isCenterPressed) {
				setTargetByAngle(dx, dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// onPress needs both the press and the release inside the centre; a drag that started
			// there never changes the target.
			if (isCenterPressed && inCenter && onCenterPressListener != null) {
				onCenterPressListener.onPress();
			}
			isCenterPressed = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 由触点相对圆心的角度算出目标 */
	private void setTargetByAngle(float dx, float dy) {
		// atan2(dx, -dy) measures clockwise from straight up in screen coordinates: a touch right
		// of centre gives pi/2, below gives pi, and left gives -pi/2, which becomes 3pi/2. With
		// max 100 these give 25, 50 and 75, and a touch just left of the top rounds to 100.
		double angle = Math.atan2(dx, -dy);
		if (angle < 0) {
			angle += 2 * Math.PI;
		}
		currentTarget = (int) Math.round(angle / (2 * Math.PI) * max);
		invalidate();
	}
}
