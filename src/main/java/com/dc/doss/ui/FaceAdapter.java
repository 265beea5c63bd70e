/*
 * Backs a grid of face icons. getView reuses the given ImageView when there is one, sizing new
 * ones to full width and face_height tall, and shows the image that ExpressionUtil.getFaceResId
 * gives for the code at that position.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dc.doos.R;
import com.dc.doss.util.ExpressionUtil;

/**
 * 表情页的格子：每格一个表情图片，getItem返回表情代码（如 /s001）
 */
public class FaceAdapter extends BaseAdapter {

	private Context context;
	private String[] faces;
	private int size;

	public FaceAdapter(Context context, String[] faces) {
		this.context = context;
		this.faces = faces;
		// Read once in pixels so every cell gets the same height.
		size = context.getResources().getDimensionPixelSize(R.dimen.face_height);
	}

	@Override
	public int getCount() {
		return faces.length;
	}

	@Override
	public Object getItem(int position) {
		return faces[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every view this adapter hands out is an ImageView.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setImageResource(ExpressionUtil.getFaceResId(faces[position]));
		return imageView;
	}
}
