/*
 * A loading dialog built on DCProgressDialog with the CustomProgressDialog style and dialog_layout
 * content, centred in the window; the my-prefixed methods pass settings through or guard show and
 * dismiss.
 */
package com.dc.doss.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dc.doos.R;

/**
 * 带提示文字的加载框；已显示或界面已关闭时 myShow 不再显示，未显示时 mydismiss 什么也不做
 */
public class MyProgressDialog extends DCProgressDialog {

	private final Context mContext;

	public MyProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		mContext = context;
		setContentView(R.layout.dialog_layout);
		getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	public void setMyCancelable(boolean cancelable) {
		setCancelable(cancelable);
	}

	public void setMyTouchOutside(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}

	public void setMyMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
	}

	public void myShow() {
		// Showing over an Activity that is finishing is skipped, since its window is going away.
		if (!isShowing() && !(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
			show();
		}
	}

	public void mydismiss() {
		if (isShowing()) {
			dismiss();
		}
	}
}
