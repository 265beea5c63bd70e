/*
 * Binds friend records to list rows whose two buttons and click behaviour depend on how the record
 * relates to the logged-in user in Constants.userBean. Records whose action equals the current
 * user's id show the first nickname and portrait, with flag deciding the buttons. Other records
 * with an action use the second nickname and portrait, with mold deciding the buttons. Records
 * with no action are plain friend rows with no buttons. Every button and row click goes through
 * one OnclickListener class, which reports a type and id to OnDealWithListener, or the whole bean
 * for a detail view.
 */
package com.dc.doss.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.activity.BaseActivity;
import com.dc.doss.bean.FriendRequestBean;
import com.dc.doss.util.Constants;

import java.util.List;

public class FriendsAdapter extends BaseAdapter {
	private List<FriendRequestBean> contentList;
	private BaseActivity activity;
	private LayoutInflater layoutInflater;
	/**
	 * Passed to OnDealWithListener.dealWith so the handler can tell which button was pressed;
	 * TYPE_FRIEND instead routes to detail.
	 */
	public static final int TYPE_REFUSE = 1;
	public static final int TYPE_ACCEPT = 2;
	public static final int TYPE_CANCEL = 3;
	public static final int TYPE_FRIEND = 4;

	private OnDealWithListener dealWithListener;

	public FriendsAdapter(List<FriendRequestBean> contentList, BaseActivity activity) {
		this.contentList = contentList;
		this.activity = activity;
		layoutInflater = activity.getLayoutInflater();
	}

	public void setDealWithListener(OnDealWithListener dealWithListener) {
		this.dealWithListener = dealWithListener;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.layout_friends_item, null);
			viewHolder.headImageView = (RoundedImageView) convertView.findViewById(R.id.accountImageView);
			viewHolder.nickNameTextView = (TextView) convertView.findViewById(R.id.nickNameTextView);
			viewHolder.btnLeft = (Button) convertView.findViewById(R.id.btn_left);
			viewHolder.btnRight = (Button) convertView.findViewById(R.id.btn_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FriendRequestBean user = contentList.get(position);
		// A recycled row may have its buttons hidden, or a left handler, from a previous item
		viewHolder.btnLeft.setVisibility(View.VISIBLE);
		viewHolder.btnRight.setVisibility(View.VISIBLE);
		viewHolder.btnLeft.setOnClickListener(null);
		// Flag 2 and flag 3 both offer cancel keyed by the record id; any other flag hides both
		// buttons.
		if (null != user.getAction() && user.getAction().equals(Constants.userBean.getUserid())) {
			if (user.getFlag() == 2) {
				viewHolder.btnLeft.setText(activity.getResources().getString(R.string.waitting_accept));
				viewHolder.btnRight.setText(activity.getResources().getString(R.string.cancel));
				viewHolder.btnRight.setOnClickListener(new OnclickListener(TYPE_CANCEL, user.getId(), user));
				viewHolder.btnLeft.setTextColor(activity.getResources().getColor(R.color.text_gray));
			} else if (user.getFlag() == 3) {
				viewHolder.btnLeft.setText(activity.getResources().getString(R.string.refusedMe_label));
				viewHolder.btnRight.setText(activity.getResources().getString(R.string.cancel));
				viewHolder.btnRight.setOnClickListener(new OnclickListener(TYPE_CANCEL, user.getId(), user));
				viewHolder.btnLeft.setTextColor(activity.getResources().getColor(R.color.text_gray));
			} else {
				viewHolder.btnLeft.setVisibility(View.GONE);
				viewHolder.btnRight.setVisibility(View.GONE);
			}
			viewHolder.nickNameTextView.setText(user.getNickname());
			activity.mImageLoader.displayImage(user.getPortrait(), viewHolder.headImageView);
		} else if (null != user.getAction()) {
			if (user.getMold() == 1) {
				viewHolder.btnLeft.setText(activity.getResources().getString(R.string.refuse_label));
				viewHolder.btnRight.setText(activity.getResources().getString(R.string.accept_label));
				viewHolder.btnLeft.setTextColor(Color.RED);
				
				viewHolder.btnLeft.setOnClickListener(new OnclickListener(TYPE_REFUSE, user.getUserselfid(), user));
				viewHolder.btnRight.setOnClickListener(new OnclickListener(TYPE_ACCEPT, user.getUserselfid(), user));
			} else if (user.getMold() == 4) {
				viewHolder.btnLeft.setTextColor(activity.getResources().getColor(R.color.text_gray));
				viewHolder.btnLeft.setText(activity.getResources().getString(R.string.refused_label));
				viewHolder.btnRight.setText(activity.getResources().getString(R.string.cancel));
				viewHolder.btnRight.setOnClickListener(new OnclickListener(TYPE_CANCEL, user.getId(), user));
			} else {
				viewHolder.btnLeft.setVisibility(View.GONE);
				viewHolder.btnRight.setVisibility(View.GONE);
			}
			viewHolder.nickNameTextView.setText(user.getNickname2());
			activity.mImageLoader.displayImage(user.getPortrait2(), viewHolder.headImageView);
		} else {
			if (user.getUserid().equals(Constants.userBean.getUserid())) {
				viewHolder.nickNameTextView.setText(user.getNickname2());
				activity.mImageLoader.displayImage(user.getPortrait2(), viewHolder.headImageView);
			} else if (user.getUserselfid().equals(Constants.userBean.getUserid())) {
				viewHolder.nickNameTextView.setText(user.getNickname());
				activity.mImageLoader.displayImage(user.getPortrait(), viewHolder.headImageView);
			}
			viewHolder.btnLeft.setVisibility(View.GONE);
			viewHolder.btnRight.setVisibility(View.GONE);
		}
		// Only rows with mold 0 and flag 0 get a click handler that opens the detail view; other
		// rows leave the click to the list's onItemClick, also when recycled from a friend's row.
		if(user.getMold() == 0 && user.getFlag() == 0){
			// The whole row becomes the click target and passes userid, though only the bean
			// reaches detail.
			convertView.setOnClickListener(new OnclickListener(TYPE_FRIEND, user.getUserid(), user));
		} else {
			convertView.setOnClickListener(null);
			// Without clearing clickable, a row recycled from one with a listener would keep
			// absorbing taps.
			convertView.setClickable(false);
		}
		return convertView;
	}

	class ViewHolder {
		RoundedImageView headImageView;
		TextView nickNameTextView;
		Button btnLeft;
		Button btnRight;

	}

	/**
	 * One instance per button or row, holding the type, the id chosen by the binding branch and
	 * the bean, so a click needs no lookup. The listener field is read at click time, so a null
	 * listener makes taps do nothing.
	 */
	private class OnclickListener implements View.OnClickListener {
		private int type;
		private String userid;
		private FriendRequestBean user;

		public OnclickListener(int type, String userid, FriendRequestBean user) {
			this.type = type;
			this.userid = userid;
			this.user = user;
		}

		@Override
		public void onClick(View v) {
			if (type == TYPE_FRIEND) {
				if (null != dealWithListener) {
					dealWithListener.detail(user);
				}
			} else {
				if (null != dealWithListener) {
					dealWithListener.dealWith(type, userid);
				}
			}
		}
	}

	public interface OnDealWithListener {
		public void dealWith(int type, String userid);
		
		public void detail(FriendRequestBean friendRequestBean);
	}
}
