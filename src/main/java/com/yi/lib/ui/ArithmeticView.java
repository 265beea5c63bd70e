/*
 * A quantity stepper widget. It inflates a layout with minus and plus buttons around a number,
 * plus a separate text view for a read-only display. The count lives in mNum, and the minus button
 * never takes it below mMinNum because that button is disabled at or below the minimum. Button
 * clicks report each change to an optional listener; setNum and setText change the display without
 * notifying it. Call setMinNum before setNum, because setMinNum alone does not update the minus
 * button's enabled state.
 */
package com.yi.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;

public class ArithmeticView extends LinearLayout {

	private Button mReduce;
	private TextView mData;
	private Button mAdd;
	private TextView mText;
	private LayoutInflater mInflater;
	private int mNum = 1;
	private static final int DEFAULT_MIN = 1;
	private int mMinNum = DEFAULT_MIN;

	public ArithmeticView(Context context) {
		this(context, null);
	}

	public ArithmeticView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 显示加减按钮并设置当前数字
	 * @param data
	 */
	public void setNum(int data) {
		this.mNum = data;
		mText.setVisibility(View.GONE);
		mAdd.setVisibility(View.VISIBLE);
		mData.setVisibility(View.VISIBLE);
		mReduce.setVisibility(View.VISIBLE);
		mData.setText(String.valueOf(data));
		// Example: with minimum 1, setNum(3) enables minus and setNum(1) disables it. Values below
		// the minimum are accepted as given.
		if (data > mMinNum) {
			mReduce.setEnabled(true);
		} else {
			mReduce.setEnabled(false);
		}
	}

	public void setMinNum(int min) {
		mMinNum = min;
	}

	/**
	 * 只显示数字，隐藏加减按钮
	 * @param data
	 */
	public void setText(int data) {
		mText.setText(String.valueOf(data));
		mText.setVisibility(View.VISIBLE);
		mAdd.setVisibility(View.GONE);
		mReduce.setVisibility(View.GONE);
		mData.setVisibility(View.GONE);	
	}

	private OnNumberChangedListener mOnNumberListener;
	
	public void setOnNumberChangedListener(OnNumberChangedListener l) {
		mOnNumberListener = l;
	}
	
	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.arithmetic, this);
		mData = (TextView) view.findViewById(R.id.tv_number);
		mAdd = (Button) view.findViewById(R.id.btn_add);
		mReduce = (Button) view.findViewById(R.id.btn_reduce);
		mText = (TextView) view.findViewById(R.id.tv_text);
		mData.setText(String.valueOf(mNum));
		// At construction both values are 1, so the minus button starts disabled.
		if (mNum == mMinNum) {
			mReduce.setEnabled(false);
		}
		mAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum++;
				mData.setText(String.valueOf(mNum));
				// Example: at 1 with minimum 1, a plus click gives 2 and enables minus again.
				if (mNum > mMinNum) {
					mReduce.setEnabled(true);
				}
				if (mOnNumberListener != null) {
					mOnNumberListener.onNumberChanged(mNum);
				}
			}
		});
		mReduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks at or below the minimum are ignored, so the count stays unchanged and the
				// listener is not called. Reaching the minimum disables the button again.
				if (mNum > mMinNum) {
					mNum--;
					mData.setText(String.valueOf(mNum));
					if (mNum <= mMinNum) {
						mReduce.setEnabled(false);
					}
					if (mOnNumberListener != null) {
						mOnNumberListener.onNumberChanged(mNum);
					}
				}
			}
		});
	}

	/**
	 * Returns the stepper count, not the number shown by setText.
	 */
	public int getTextNum() {
		return mNum;
	}
	
	public interface OnNumberChangedListener {
		void onNumberChanged(int num);
	}
}
