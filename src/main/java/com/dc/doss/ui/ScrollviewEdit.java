/*
 * Scroll container that never intercepts gestures, so its children always get touches first; it
 * scrolls only from events its children leave unhandled.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollviewEdit extends ScrollView {

	// Never intercepts, so child views receive all touch events
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	public ScrollviewEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollviewEdit(Context context) {
		super(context);
	}
}
