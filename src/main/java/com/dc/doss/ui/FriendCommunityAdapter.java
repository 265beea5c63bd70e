/*
 * Binds community feed posts to list rows that recycle one inflated layout through a ViewHolder.
 * Each post shows a feel, sport or music section chosen by its subject type, plus a relative
 * publish time, a rebuilt list of reply rows and a summary of likers. Praise, comment and reply
 * taps are not handled here but passed with the bound bean to the OnViewClickListener. That
 * listener is read at click time, so it may be set after binding. The likers loop also updates
 * each bean's praise flag, which then decides the praise button label.
 */
package com.dc.doss.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.activity.BaseActivity;
import com.dc.doss.bean.CommentRequestBean;
import com.dc.doss.bean.CommuntityRequestSportBean;
import com.dc.doss.bean.LikeBean;
import com.dc.doss.util.Constants;
import com.dc.doss.util.ExpressionUtil;
import com.dc.doss.util.FontUtil;

import java.util.List;

public class FriendCommunityAdapter extends BaseAdapter {

	private List<CommuntityRequestSportBean> contentList;
	private LayoutInflater layoutInflater;
	private BaseActivity activity;
	OnViewClickListener onViewClickListener;
	/**
	 * Shared by every reply row added to any list item: full width, height wrapping its content.
	 */
	private LinearLayout.LayoutParams layoutParams;
	private RelativeLayout.LayoutParams relativeLp;

	public FriendCommunityAdapter(List<CommuntityRequestSportBean> contentList, BaseActivity activity) {
		this.contentList = contentList;
		this.activity = activity;
		layoutInflater = activity.getLayoutInflater();
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		relativeLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}

	@Override
	public int getCount() {
		return contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Listeners are reattached on every bind, so a recycled row always reports the bean now at its
	 * position, captured as the final cb.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Reuse requires a tag as well as a view; a convertView without a holder is inflated
		// afresh.
		if (null != convertView && null != convertView.getTag()) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.friend_community_list_item, null);
			viewHolder.headImageView = (RoundedImageView) convertView.findViewById(R.id.headImageView);
			viewHolder.publishTimeTextView = (TextView) convertView.findViewById(R.id.publishTimeTextView);
			viewHolder.praiseTextView = (TextView) convertView.findViewById(R.id.praiseTextView);
			viewHolder.commentTextView = (TextView) convertView.findViewById(R.id.commentTextView);
			viewHolder.authorNameTextView = (TextView) convertView.findViewById(R.id.authorNameTextView);
			viewHolder.msgTextView = (TextView) convertView.findViewById(R.id.msgTextView);
			viewHolder.feelLayout = (ViewGroup) convertView.findViewById(R.id.feelLayout);
			viewHolder.sportLayout = (ViewGroup) convertView.findViewById(R.id.sportLayout);
			viewHolder.walkLayout = (LinearLayout) convertView.findViewById(R.id.walkLayout);
			viewHolder.distanceLayout = (LinearLayout) convertView.findViewById(R.id.distanceLayout);
			viewHolder.burnedLayout = (LinearLayout) convertView.findViewById(R.id.burnedLayout);
			viewHolder.headSportImage = (RoundedImageView) convertView.findViewById(R.id.headSportImage);
			viewHolder.authorSportName = (TextView) convertView.findViewById(R.id.authorSportName);
			viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.sprotDate);
			viewHolder.sportDataTextView = (TextView) convertView.findViewById(R.id.sportDataTextView);
			viewHolder.unitTextView = (TextView) convertView.findViewById(R.id.unitTextView);
			viewHolder.distanceTextView = (TextView) convertView.findViewById(R.id.distanceTextView);
			viewHolder.calTextView = (TextView) convertView.findViewById(R.id.calTextView);
			viewHolder.praiseText = (TextView) convertView.findViewById(R.id.praiseText);
			viewHolder.musicImage = (RoundedImageView) convertView.findViewById(R.id.musicImageView);
			viewHolder.musicAuthorTextView = (TextView) convertView.findViewById(R.id.musicAuthorTextView);
			viewHolder.musicName = (TextView) convertView.findViewById(R.id.musicNameTextView);
			viewHolder.sportSleepLayout = (LinearLayout) convertView.findViewById(R.id.sportSleepLayout);
			viewHolder.music_layout = (RelativeLayout) convertView.findViewById(R.id.music_layout);
			viewHolder.comment_layout = (LinearLayout) convertView.findViewById(R.id.comment_layout);

			// Fonts are applied only at inflation, so recycled rows keep them without repeating
			// the walk.
			FontUtil.changeFonts((ViewGroup) convertView.findViewById(R.id.rootLayout), activity);
			convertView.setTag(viewHolder);
		}

		final CommuntityRequestSportBean cb = contentList.get(position);
		try {
			// pubdate is a count when numeric. For example, "0" shows the just-published text, "3"
			// shows the ago text formatted with 3, "12" shows createtime, and a non-numeric value
			// such as "" falls to createtime through the catch.
			int pubDate = Integer.parseInt(cb.getPubdate());
			if (pubDate == 0) {
				viewHolder.publishTimeTextView.setText(activity.getString(R.string.publish_just));
			} else if (pubDate < 6) {
				viewHolder.publishTimeTextView.setText(activity.getString(R.string.publish_ago, pubDate));
			} else {
				viewHolder.publishTimeTextView.setText(cb.getCreatetime());
			}
		} catch (NumberFormatException e) {
			viewHolder.publishTimeTextView.setText(cb.getCreatetime());
		}
		// Type 3 shows the feel section with the nickname, the message with expressions turned
		// into spans, and the portrait in the head image.
		if (cb.getSubjecttype() == 3) {
			viewHolder.feelLayout.setVisibility(View.VISIBLE);
			viewHolder.sportLayout.setVisibility(View.GONE);
			viewHolder.music_layout.setVisibility(View.GONE);
			viewHolder.authorNameTextView.setText(cb.getNickname());
			SpannableString span = ExpressionUtil.getExpressionString(activity, cb.getMessage(),
					Constants.REGULAR);
			// When no span comes back, the message view keeps its previous text.
			if (span != null) {
				viewHolder.msgTextView.setText(span);
			}
			activity.mImageLoader.displayImage(cb.getPortrait(), viewHolder.headImageView);
		} else if (cb.getSubjecttype() == 1) {
			viewHolder.feelLayout.setVisibility(View.GONE);
			viewHolder.sportLayout.setVisibility(View.VISIBLE);
			viewHolder.music_layout.setVisibility(View.GONE);
			viewHolder.distanceTextView
					.setText(activity.getResources().getString(R.string.kilometer, cb.getDistance() + ""));
			viewHolder.unitTextView.setText(R.string.step);
			viewHolder.calTextView
					.setText(activity.getResources().getString(R.string.calorice, cb.getCalories()));
			viewHolder.sportDataTextView.setText(cb.getStep());
			viewHolder.dateTextView.setTextColor(Color.RED);
			viewHolder.authorSportName.setTextColor(Color.BLACK);
			activity.mImageLoader.displayImage(cb.getPortrait(), viewHolder.headSportImage);
			viewHolder.headSportImage.setTag(position);
		} else if (cb.getSubjecttype() == 2) {
			viewHolder.feelLayout.setVisibility(View.GONE);
			viewHolder.sportLayout.setVisibility(View.GONE);
			viewHolder.music_layout.setVisibility(View.VISIBLE);
			viewHolder.musicAuthorTextView.setText(cb.getNickname());
			activity.mImageLoader.displayImage(cb.getPortrait(), viewHolder.musicImage);
			// Final so the click listener can search on this post's title.
			final SpannableString span = ExpressionUtil.getExpressionString(activity, cb.getMessage(),
					Constants.REGULAR);
			if (span != null) {
				viewHolder.musicName.setText(span);
				viewHolder.musicName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Search the music title on the web
						Uri uri = Uri.parse("http://music.baidu.com/search?fr=ps&key=" + Uri.encode(span.toString()));
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(i);
					}
				});
			}
		}
		// Set for every subject type, since these views sit in the sport section and may be
		// recycled into it.
		viewHolder.authorSportName.setText(cb.getNickname());
		viewHolder.dateTextView.setText(cb.getWalkertime());

		// Reply rows are always cleared before rebuilding, so a recycled row never shows another
		// post's replies. Each reply gets its own ReplayLayout built from its comment bean.
		if (null != cb.getPlList() && cb.getPlList().size() > 0) {
			viewHolder.comment_layout.removeAllViews();
			for (int j = 0; j < cb.getPlList().size(); j++) {
				ReplayLayout mReplayLayout = new ReplayLayout(activity, cb.getPlList().get(j));
				mReplayLayout.setLayoutParams(layoutParams);
				viewHolder.comment_layout.addView(mReplayLayout);
				mReplayLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != onViewClickListener) {
							// The clicked view is the ReplayLayout itself, so its comment bean
							// identifies which reply was tapped.
							onViewClickListener.replay(v, cb, ((ReplayLayout) v).getCommentBean());
						}
					}
				});
			}
		} else {
			viewHolder.comment_layout.removeAllViews();
		}

		// Example with 8 likers A to H: A,B,C,D,E, then F and a space, then the count text
		// formatted with 8; G and H are only checked for the current user. With 3 likers the
		// result is A,B,C with no trailing separator.
		if (null != cb.getLikeList() && cb.getLikeList().size() > 0) {
			StringBuffer mStringBuffer = new StringBuffer();
			int size = cb.getLikeList().size();
			for (int k = 0; k < size; k++) {
				LikeBean likeBean = cb.getLikeList().get(k);
				// The flag is set to true here, but nothing in this loop clears it, so a bean
				// whose list lacks the current user keeps its earlier value.
				if (Constants.userBean.getUserid().equals(likeBean.getId())) {
					cb.setPraise(true);
				}
				// Up to six names are listed, then the total count once; later likers are still
				// checked for the current user
				if (k < 6) {
					mStringBuffer.append(likeBean.getNickname());
					// Separators go only between names: a comma after the first five, and a space
					// after the sixth when more follow, ahead of the count.
					if (size != 1 && k < size - 1) {
						if (k < 5) {
							mStringBuffer.append(",");
						}else{
							mStringBuffer.append(" ");
						}
					}
				} else if (k == 6) {
					mStringBuffer.append(activity.getString(R.string.praise_count, size));
				}
			}
			viewHolder.praiseText.setVisibility(View.VISIBLE);
			viewHolder.praiseText.setText(mStringBuffer.toString());
		} else {
			// An empty or null liker list always clears the praise flag and hides the summary.
			cb.setPraise(false);
			viewHolder.praiseText.setVisibility(View.GONE);
		}

		// The label reflects the flag just derived from the likers, so the praise handler can read
		// the same flag to decide between praising and cancelling.
		if (cb.isPraise()) {
			viewHolder.praiseTextView.setText(R.string.cancel_praise_me);
		} else {
			viewHolder.praiseTextView.setText(R.string.praise_me);
		}
		viewHolder.praiseTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onViewClickListener) {
					onViewClickListener.praise(v, cb);
				}
			}
		});

		viewHolder.commentTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onViewClickListener) {
					onViewClickListener.comment(v, cb);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		RoundedImageView headImageView;
		TextView publishTimeTextView;
		TextView praiseTextView;
		TextView commentTextView;
		TextView authorNameTextView;
		TextView msgTextView;
		ViewGroup feelLayout;
		ViewGroup sportLayout;
		LinearLayout walkLayout;
		LinearLayout distanceLayout;
		LinearLayout burnedLayout;
		RoundedImageView headSportImage;
		TextView authorSportName;
		TextView dateTextView;
		TextView sportDataTextView;
		TextView unitTextView;
		TextView distanceTextView;
		TextView calTextView;
		LinearLayout comment_layout;
		TextView praiseText;
		CheckBox isVisiblecheckBox;
		RoundedImageView musicImage;
		TextView musicAuthorTextView;
		TextView musicName;
		LinearLayout sportSleepLayout;
		RelativeLayout music_layout;
	}

	public interface OnViewClickListener {
		public void praise(View v, CommuntityRequestSportBean bean);

		public void comment(View v, CommuntityRequestSportBean bean);

		public void replay(View v, CommuntityRequestSportBean bean, CommentRequestBean comment);
	}

}
