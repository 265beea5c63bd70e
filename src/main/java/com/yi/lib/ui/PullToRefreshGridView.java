/*
 * Supplies PullToRefreshBase with a GridView as the view it scrolls and refreshes. The inner grid
 * forwards setEmptyView to the outer control and exposes the grid's own setter as
 * setEmptyViewInternal.
 */
package com.yi.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 可下拉刷新、上拉加载的GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Built with the outer view's attrs, so the layout's grid attributes apply to it.
		GridView lv = new InternalGridView(context, attrs);
		// 布局中的id留给外层控件
		lv.setId(View.NO_ID);
		return lv;
	}

	class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// super skips the redirect above, so this call cannot loop back to the outer control.
			super.setEmptyView(emptyView);
		}
	}
}
