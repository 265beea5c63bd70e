/*
 * Shows a two-button confirmation dialog that slides in at the top of the screen. The constructors
 * fix the theme and window placement. onCreate then inflates the layout and applies whatever
 * content and button labels were stored beforehand. Both buttons route through onClick to doOk or
 * doCancle, which do nothing here, so the caller supplies the behaviour by overriding them.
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

public class DoovDialog extends Dialog implements View.OnClickListener {

	private LayoutInflater factory;
	private Button mOK;
	private Button mCancle;
	private String mContentString;
	private TextView mContentTextView;
	private String leftString;
	private String rightString;

	/**
	 * The content is assigned after delegating to the theme constructor; that is still in time,
	 * because onCreate reads it only when the dialog is first shown.
	 */
	public DoovDialog(Context context, String contentString) {
		this(context, R.style.doov_dialog_style);
		this.mContentString = contentString;
	}

	public DoovDialog(Context context, int theme) {
		super(context, theme);
		this.setCanceledOnTouchOutside(false);
		factory = LayoutInflater.from(context);
		windowAttr();
	}

	/**
	 * Runs from the constructor, before onCreate. It replaces the window's attributes with fresh
	 * LayoutParams at offset 0,0, then pins the window to the top with the dialog animation style.
	 */
	private void windowAttr() {
		Window win = getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);
		setCanceledOnTouchOutside(false);
		win.setGravity(Gravity.TOP);
		win.setWindowAnimations(R.style.dialog_anim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(factory.inflate(R.layout.dialog_systemset_clear_download, null));
		mOK = (Button) findViewById(R.id.dialog_systemset_ok);
		mContentTextView = (TextView) findViewById(R.id.dialog_content_tips);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentTextView.getLayoutParams();
		// The text view's layout params are changed in place before the first layout pass, so it
		// is stretched to the full display width.
		lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		if (mContentString != null) {
			mContentTextView.setText(mContentString);
		}
		mCancle = (Button) findViewById(R.id.dialog_systemset_cancle);
		
		// A null label keeps the text defined in the layout.
		if (leftString != null) {
			mOK.setText(leftString);
		}
		if (rightString != null) {
			mCancle.setText(rightString);
		}

		mOK.setOnClickListener(this);
		mCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_systemset_ok:
			doOk();
			break;

		case R.id.dialog_systemset_cancle:
			doCancle();
			break;
		}
	}

	/**
	 * Both button clicks end in these hooks, and neither dismisses the dialog, so any effect,
	 * including closing, must come from an override.
	 */
	public void doOk() {

	}

	public void doCancle() {

	}

	/**
	 * The labels are read only in onCreate, so set them before the first show; later calls do not
	 * relabel buttons that are already built.
	 */
	public void setLeftText(String leftString) {
		this.leftString = leftString;
	}

	public void setRightText(String rightString) {
		this.rightString = rightString;
	}

}
