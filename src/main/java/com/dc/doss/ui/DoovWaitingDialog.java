/*
 * Shows a waiting dialog with a tip text and a single cancel button, placed at the top of the
 * screen. The constructors set the theme and window placement. onCreate inflates the layout and
 * applies the stored tip and button label. Pressing the button goes through onClick to doCancle,
 * which dismisses the dialog; doOk is not wired to any view.
 */
package com.dc.doss.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;

public class DoovWaitingDialog extends Dialog implements View.OnClickListener {

	private LayoutInflater factory;
	private Button mCancle;
	private String mContentString;
	private TextView mContentTextView;
	private String rightString;

	/**
	 * The tip is stored after the theme constructor runs and read later in onCreate, on first
	 * show.
	 */
	public DoovWaitingDialog(Context context, String contentString) {
		this(context, R.style.doov_dialog_style);
		this.mContentString = contentString;
	}

	public DoovWaitingDialog(Context context, int theme) {
		super(context, theme);
		this.setCanceledOnTouchOutside(false);
		factory = LayoutInflater.from(context);
		windowAttr();
	}

	/**
	 * Called from the constructor so placement is set before the content exists: fresh attributes
	 * at offset 0,0, gravity top, and the dialog animation style.
	 */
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(factory.inflate(R.layout.waiting_dialog, null));
		mContentTextView = (TextView) findViewById(R.id.tip);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentTextView.getLayoutParams();
		// The tip view's params are edited in place before layout, so it spans the display width.
		lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		if (mContentString != null) {
			mContentTextView.setText(mContentString);
		}
		mCancle = (Button) findViewById(R.id.dialog_systemset_cancle);
		
		// A null label leaves the button text from the layout.
		if (rightString != null) {
			mCancle.setText(rightString);
		}

		mCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the cancel id is handled; clicks from any other view fall through with no effect.
		case R.id.dialog_systemset_cancle:
			doCancle();
			break;
		}
	}

	public void doOk() {

	}

	public void doCancle() {
		this.dismiss();
	}

	/**
	 * Takes effect only if called before the dialog is first shown, since onCreate reads it once.
	 */
	public void setButtonText(String rightString) {
		this.rightString = rightString;
	}

}
