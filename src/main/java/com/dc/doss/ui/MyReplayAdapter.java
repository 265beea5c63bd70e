/*
 * Turns each CommentRequestBean into a list row that reads "nickname, reply word, reply nickname,
 * colon, content". The two names use the replay_color colour and the reply word is black.
 * ExpressionUtil converts the content with Constants.REGULAR before it is appended. The head image
 * always comes from Constants.userBean, not from the comment. Views are reused through a
 * ViewHolder kept in the row's tag.
 */
package com.dc.doss.ui;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.activity.BaseActivity;
import com.dc.doss.bean.CommentRequestBean;
import com.dc.doss.util.Constants;
import com.dc.doss.util.ExpressionUtil;
import com.dc.doss.util.FontUtil;

import java.util.List;

public class MyReplayAdapter extends BaseAdapter {
	private List<CommentRequestBean> comments;
	private LayoutInflater layoutInflater;
	private BaseActivity activity;

	public MyReplayAdapter(BaseActivity activity,
			List<CommentRequestBean> comments) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.replay_me_item, null);
			holder = new ViewHolder();
			holder.contentTextView = ((TextView) convertView
					.findViewById(R.id.msgText));
			holder.headImageView = (RoundedImageView) convertView
					.findViewById(R.id.headImageView);
			FontUtil.changeFonts((ViewGroup) convertView.findViewById(R.id.rootLayout), activity);
			convertView.setTag(holder);
			// The image is loaded only when a row is first inflated; recycled rows keep it, which
			// holds because every row shows the same user image.
			activity.mImageLoader.displayImage(Constants.userBean.headImageUrl,
					holder.headImageView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentRequestBean commentBean = comments.get(position);

		SpannableStringBuilder sb = new SpannableStringBuilder();
		
		SpannableString spannableString = null;
		sb.append(commentBean.getNickname());
		// The spans cover the nickname from 0 to len, then the reply word, then the reply
		// nickname. For example, with a 3-character nickname and a 4-character reply word, the
		// ranges are 0-3, 3-7 and 7 to 7 plus the reply nickname's length.
		int len = commentBean.getNickname().length();
		ForegroundColorSpan span = new ForegroundColorSpan(activity
				.getResources().getColor(R.color.replay_color));
		sb.setSpan(span, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		String replay = activity.getResources().getString(R.string.replay);
		sb.append(replay);
		span = new ForegroundColorSpan(Color.BLACK);
		len += replay.length();
		sb.setSpan(span, commentBean.getNickname().length(), len,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append(commentBean.getReplynickname());
		span = new ForegroundColorSpan(activity.getResources().getColor(
				R.color.replay_color));
		sb.setSpan(span,commentBean.getNickname().length()+replay.length(),
				commentBean.getNickname().length()+replay.length()+commentBean.getReplynickname().length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The colon is added before conversion; if the result is null, the row shows only the
		// names.
		spannableString = ExpressionUtil.getExpressionString(activity, ":"
				+ commentBean.getContent(), Constants.REGULAR);
		if (spannableString != null)
			sb.append(spannableString);
		holder.contentTextView.setText(sb);

		return convertView;
	}

	/**
	 * getView fills only headImageView and contentTextView; the other fields stay null.
	 */
	class ViewHolder {
		RoundedImageView headImageView;
		TextView userTextView, replayWhoTextView, replayLableTextView,
				contentTextView;
	}
}
