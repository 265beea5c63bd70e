/*
 * A FrameLayout with only the XML-inflation constructor, so it is created from layouts.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 左侧滑出菜单的容器（主界面只声明了它，没有使用）
 */
public class LeftSliderLayout extends FrameLayout {

	public LeftSliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
