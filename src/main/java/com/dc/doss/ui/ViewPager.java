package com.dc.doss.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * On every layout, sizes its own layout params from the background; a fixed size, the margins,
 * the weight and the rules its parent gave stay.
 */
public class ViewPager extends android.support.v4.view.ViewPager {
	protected ViewPager viewPager = null;// 控件本身
	protected final int wrap_content = ViewGroup.LayoutParams.WRAP_CONTENT;// XML样式常量
	protected final int match_parent = ViewGroup.LayoutParams.MATCH_PARENT;// XML样式常量

	public ViewPager(Context context) {
		super(context);

		viewPager = this;
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		viewPager = this;
	}

	protected int w = -1, h = -1;

	protected int ph = -1, pw = -1;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		ViewGroup.LayoutParams params = null;

		// Here -2 means wrap_content and -1 means match_parent.
		ph = viewPager.getLayoutParams().height;// 参数(矩形高)
		pw = viewPager.getLayoutParams().width;// 参数(矩形宽)

		Drawable bg = viewPager.getBackground();
		if (bg != null) {
			// These locals shadow the fields; this.h and this.w hold the sizes that are applied.
			int h = bg.getIntrinsicHeight();
			int w = bg.getIntrinsicWidth();
			// wrap_content takes the background's intrinsic size. A fixed size leaves the field as
			// it was, initially -1 (match_parent), and is kept below.
			if (ph == wrap_content) {
				this.h = h;
			} else {
				if (ph == match_parent) {
					this.h = ph;
				} else {
					// fixed num
				}
			}
			if (pw == wrap_content) {
				this.w = w;
			} else {
				if (pw == match_parent) {
					this.w = pw;
				} else {
					// fixed num
				}
			}
		} else {
			// Without a background the stored sizes keep their previous values.
			viewPager.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
		}

		params = viewPager.getLayoutParams();// 父布局给的参数，边距、权重和规则都留着
		params.width = pw < 0 ? w : pw;
		params.height = ph < 0 ? h : ph;
		viewPager.setLayoutParams(params);// 重新设置参数
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
