/*
 * onDraw clips the image to the largest circle that fits the view, then draws a border ring over
 * its edge in mBorderColor.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形，外圈画一道边框
 */
public class RoundedImageView extends ImageView {

	private int mBorderColor = Color.WHITE;
	private float mBorderWidth;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clipPath = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderWidth = 2 * getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setmBorderColor(int color) {
		mBorderColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		// save and restore limit the clip to the image, so the border is drawn unclipped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		borderPaint.setColor(mBorderColor);
		borderPaint.setStrokeWidth(mBorderWidth);
		// Setting the stroke half a width inside puts its outer edge on the clip circle; e.g. a
		// 100 px view at density 2 gives a 4 px border from radius 46 to 50.
		canvas.drawCircle(cx, cy, radius - mBorderWidth / 2, borderPaint);
	}
}
