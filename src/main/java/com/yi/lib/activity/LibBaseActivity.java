package com.yi.lib.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 界面基类：setContentView 之后立即调用 initView 取得各控件
 */
public abstract class LibBaseActivity extends Activity {

	protected abstract void initView();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initView();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initView();
	}
}
