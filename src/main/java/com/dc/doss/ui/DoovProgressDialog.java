/*
 * A ProgressDialog subclass whose constructors pass straight to the platform class, with the given
 * theme or the default one. It also holds a text field filled by setText and a helper that pins
 * the window to the top, with no offset and the dialog animation, and blocks cancel on outside
 * touch.
 */
package com.dc.doss.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dc.doos.R;

public class DoovProgressDialog extends ProgressDialog {

	String msg = "";

	public DoovProgressDialog(Context context, int theme) {
		super(context, theme);

	}

	public DoovProgressDialog(Context context) {
		super(context);

	}

	public void setText(String msg) {
		this.msg = msg;
	}

	private void windowAttr() {
		Window win = getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		params.horizontalMargin = 0;
		win.setAttributes(params);
		setCanceledOnTouchOutside(false);
		win.setGravity(Gravity.TOP);
		win.setWindowAnimations(R.style.dialog_anim);
	}

}
