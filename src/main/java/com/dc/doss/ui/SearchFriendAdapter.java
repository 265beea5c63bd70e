/*
 * Adapter that lists friend-search results, one row per FriendRequestBean, with portrait, nickname
 * and an action button. The button's state comes from the bean's mold and flag values. A tap on
 * the add button is forwarded to the listener set through setButtonClickListener. Rows are
 * recycled through a ViewHolder stored in each row's tag.
 */
package com.dc.doss.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.activity.BaseActivity;
import com.dc.doss.bean.FriendRequestBean;
import com.dc.doss.util.Constants;

import java.util.List;

/**
 * 显示搜索结果
 * 
 */
public class SearchFriendAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<FriendRequestBean> contentList;
	private LayoutInflater layoutInflater;
	/**
	 * May be null; taps on add are then ignored.
	 */
	private onButtonClickListener buttonClickListener;

	public SearchFriendAdapter(List<FriendRequestBean> contentList, BaseActivity activity) {
		this.contentList = contentList;
		this.activity = activity;
		layoutInflater = activity.getLayoutInflater();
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
		ViewHolder holder;
		// A new row is inflated, and its holder and head-image size are set up, only when no
		// recycled view is passed in.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.layout_search_friend, null);
			holder.headImageView = (RoundedImageView) convertView
					.findViewById(R.id.accountImageView);
			holder.nickNameTextView = (TextView) convertView
					.findViewById(R.id.nickNameTextView);
			holder.addFriendButton = (Button) convertView
					.findViewById(R.id.AddButton);
			holder.addFriendButton.setGravity(Gravity.CENTER);
			convertView.setTag(holder);
			// The head image is sized to the headimage_height dimension on both sides, giving a
			// square portrait.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.headImageView
					.getLayoutParams();
			lp.width = (int) activity.getResources().getDimension(
					R.dimen.headimage_height);
			lp.height = (int) activity.getResources().getDimension(
					R.dimen.headimage_height);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendRequestBean user = contentList.get(position);
		activity.mImageLoader.displayImage(user.getPortrait(),
				holder.headImageView);
		holder.nickNameTextView.setText(user.getNickname());
		// The logged-in user's own entry hides the button. Its listener is also cleared, so a
		// recycled row keeps no handler from another user.
		if(Constants.userBean.getUserid().equals(user.getId()) ){
			holder.addFriendButton.setVisibility(View.GONE);
			holder.addFriendButton.setOnClickListener(null);
		} else {
			holder.addFriendButton.setVisibility(View.VISIBLE);
			// Mold or flag above zero shows the pending text. Otherwise either one at zero shows
			// already added. Add appears only when neither is positive and neither is zero: mold
			// -1 with flag -1 gives add, and mold -1 with flag 0 gives added.
			if (user.getMold() > 0 || user.getFlag() > 0) {
				//处理中
				holder.addFriendButton.setText("处理中");
				holder.addFriendButton.setOnClickListener(null);
			} else if (user.getMold() == 0 || user.getFlag() == 0) {
				//已添加
				holder.addFriendButton.setText("已添加");
				holder.addFriendButton.setOnClickListener(null);
			} else{
				//没添加
				holder.addFriendButton.setText(activity.getResources().getString(R.string.add));
				// The listener is built per row so that it captures that row's bean.
				holder.addFriendButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (buttonClickListener != null) {
							buttonClickListener.click(v, user);
						}
					}
				});
			}
		}
		return convertView;
	}

	class ViewHolder {
		RoundedImageView headImageView;
		TextView nickNameTextView;
		Button addFriendButton;
	}

	public void setButtonClickListener(onButtonClickListener l) {
		buttonClickListener = l;
	}

	public interface onButtonClickListener {
		void click(View v, FriendRequestBean user);
	}

}
