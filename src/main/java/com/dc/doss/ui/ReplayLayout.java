/*
 * Builds the comment text once in the constructor as one styled string in a single black TextView.
 * It also keeps the comment, so callers can find which comment a view shows.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.CommentRequestBean;
import com.dc.doss.util.Constants;
import com.dc.doss.util.ExpressionUtil;

/**
 * 动态下的一条评论："昵称[ 回复 被回复昵称]:内容"，内容中的表情显示为图片
 */
public class ReplayLayout extends LinearLayout {

	private CommentRequestBean commentBean;

	public ReplayLayout(Context context, CommentRequestBean commentBean) {
		super(context);
		this.commentBean = commentBean;
		int color = getResources().getColor(R.color.replay_color);
		SpannableStringBuilder sb = new SpannableStringBuilder();
		appendColored(sb, commentBean.getNickname(), color);
		// The reply part appears only when a reply nickname is set; e.g. nickname A, reply B and
		// content hi give A, the replay string, B, then :hi, with A and B in replay_color.
		if (!TextUtils.isEmpty(commentBean.getReplynickname())) {
			sb.append(getResources().getString(R.string.replay));
			appendColored(sb, commentBean.getReplynickname(), color);
		}
		sb.append(ExpressionUtil.getExpressionString(context, ":" + commentBean.getContent(), Constants.REGULAR));
		TextView textView = new TextView(context);
		textView.setTextColor(Color.BLACK);
		textView.setText(sb);
		addView(textView);
	}

	private void appendColored(SpannableStringBuilder sb, String text, int color) {
		int start = sb.length();
		sb.append(text);
		// Exclusive bounds keep text appended later out of the color span.
		sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public CommentRequestBean getCommentBean() {
		return commentBean;
	}
}
