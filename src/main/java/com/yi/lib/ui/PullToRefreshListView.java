/*
 * Supplies PullToRefreshBase with a ListView as the view it scrolls and refreshes. The inner list
 * forwards setEmptyView to the outer control and exposes the list's own setter as
 * setEmptyViewInternal.
 */
package com.yi.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Built with the outer view's attrs, so the layout's list attributes apply to it.
		ListView lv = new InternalListView(context, attrs);
		// 布局中的id留给外层控件
		lv.setId(View.NO_ID);
		return lv;
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// super skips the redirect above, so this call cannot loop back to the outer control.
			super.setEmptyView(emptyView);
		}
	}
}
