/*
 * Reads progress, text1 and text2 from the RotateView attributes and passes them to sweepAngle,
 * with missing texts turned into empty strings.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dc.doos.R;

/**
 * 列表中的达成率圆环：即RotateProgressBar，初值可由布局的RotateView属性给出
 */
public class RotateDegreeView extends RotateProgressBar {

	public RotateDegreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateView);
		String t1 = a.getString(R.styleable.RotateView_text1);
		String t2 = a.getString(R.styleable.RotateView_text2);
		sweepAngle(a.getFloat(R.styleable.RotateView_progress, 0), t1 == null ? "" : t1, t2 == null ? "" : t2);
		// Returns the TypedArray for reuse; it must not be read after this.
		a.recycle();
	}
}
