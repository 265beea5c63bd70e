/*
 * Feeds a list of CommentmeBean items to a list view, one comment_me_layout row each. A new row is
 * inflated, its views are cached in a ViewHolder stored as the tag, and its fonts are changed
 * once. Reused rows only rebind the content, portrait and nickname. The content goes through
 * ExpressionUtil with Constants.REGULAR to become a SpannableString, and the portrait is loaded by
 * the activity's mImageLoader.
 */
package com.dc.doss.ui;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.activity.BaseActivity;
import com.dc.doss.bean.CommentmeBean;
import com.dc.doss.util.Constants;
import com.dc.doss.util.ExpressionUtil;
import com.dc.doss.util.FontUtil;

import java.util.List;

public class CommentMeAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	/**
	 * Kept by reference, so getCount and getView read the caller's list as it changes.
	 */
	private List<CommentmeBean> comments;

	private BaseActivity activity;


	public CommentMeAdapter(BaseActivity activity, List<CommentmeBean> comments) {

		this.layoutInflater = activity.getLayoutInflater();

		this.activity = activity;

		this.comments = comments;

	}


	@Override
	public int getCount() {

		return comments.size();

	}


	@Override
	public Object getItem(int position) {

		return comments.get(position);

	}


	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;

	}


	static class ViewHolder {

		TextView contentTextView;

		TextView userTextView;

		RoundedImageView headImageView;

	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.comment_me_layout, null);

			viewHolder = new ViewHolder();

			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);

			viewHolder.userTextView = (TextView) convertView.findViewById(R.id.userTextView);

			viewHolder.headImageView = (RoundedImageView) convertView.findViewById(R.id.headImageView);
			
			// Fonts are applied only when a row is inflated; reused rows already carry them.
			FontUtil.changeFonts((ViewGroup) convertView.findViewById(R.id.rootLayout), activity);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		CommentmeBean comment = comments.get(position);

		SpannableString ss = ExpressionUtil.getExpressionString(activity, comment.getContent(), Constants.REGULAR);
		
		viewHolder.contentTextView.setText(ss);

		activity.mImageLoader.displayImage(comment.getPortrait(), viewHolder.headImageView);

		viewHolder.userTextView.setText(comment.getNickname());

		return convertView;

	}

}
