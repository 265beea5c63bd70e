/*
 * Shows the signed-in user's friend list, loaded from the server page by page, and lets the user
 * accept, refuse or delete friends or open a friend's detail screen. getData sends the request
 * with currentPage and PAGE_SIZE, and update receives every server reply. Friend-list replies
 * replace or extend userBeans, which FriendsAdapter displays. Accept, refuse and delete replies
 * reset paging and reload from page 1. isFromfoot is set just before each fetch and tells update
 * whether to append the rows (footer pull) or replace the list (resume, header pull, or after an
 * action).
 */
package com.dc.doss.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.FriendRequestBean;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.AcceptResResponse;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.DelFriendResponse;
import com.dc.doss.httpclient.response.GetFriendsResponse;
import com.dc.doss.httpclient.response.RefuseResResponse;
import com.dc.doss.ui.FriendsAdapter;
import com.dc.doss.ui.GToast;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;
import com.dc.doss.util.Util;
import com.yi.lib.ui.PullToRefreshBase;
import com.yi.lib.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, FriendsAdapter.OnDealWithListener {

	/**
	 * Rows requested per page, sent together with currentPage in each getData call.
	 */
	private static final int PAGE_SIZE = 10;
	private ViewGroup rootLayout;
	private PullToRefreshListView pullToRefreshListView;
	private TextView rightTextView;
	/**
	 * Backing list shared with friendsAdapter; it is changed in place and never reassigned, so the
	 * adapter always sees the same list object.
	 */
	private List<FriendRequestBean> userBeans = new ArrayList<FriendRequestBean>();
	FriendsAdapter friendsAdapter;
	private LinearLayout leftIconLayout;
	private ImageView leftIcon;
	/**
	 * True only while a footer-pull fetch is pending; update reads it to decide between appending
	 * and replacing.
	 */
	private boolean isFromfoot;
	/**
	 * Next page to request. update advances it after each successful list reply, so once page 1
	 * has loaded it holds 2 and a footer pull asks for page 2.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_listview);
	}

	@Override
	protected void onResume() {
		// Each return to the screen reloads from page 1 and replaces the list, so changes made in
		// AddFriendActivity or DelFriendActivity are picked up.
		currentPage = 1;
		showDialog(getString(R.string.dialog_loading));
		isFromfoot = false;
		getData();
		super.onResume();
	}

	@Override
	protected void initView() {
		rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		// 获取到右边textView
		rightTextView = (TextView) findViewById(R.id.rightTextView);
		rightTextView.setText("");
		rightTextView.setBackgroundResource(R.drawable.ic_addfriend);
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.btn_back_normal);
		((TextView) findViewById(R.id.titleBarTextView))
				.setText(R.string.my_friends_list);
		((TextView) findViewById(R.id.titleBarTextView))
				.setBackgroundDrawable(null);
		((TextView) findViewById(R.id.titleBarTextView)).setTextSize(getResources().getDimension(R.dimen.title_fontsize));
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.contentListView);

		rightTextView.setOnClickListener(this);
		leftIconLayout.setOnClickListener(this);
		FontUtil.changeFonts(rootLayout, this);
		// The adapter reports accept, refuse and delete taps through dealWith and detail taps
		// through detail.
		friendsAdapter = new FriendsAdapter(userBeans, this);
		friendsAdapter.setDealWithListener(this);
		pullToRefreshListView.refreshableView.setAdapter(friendsAdapter);
		pullToRefreshListView.refreshableView.setOnItemClickListener(this);
		pullToRefreshListView
				.setFooterRefreshingLabel(getString(R.string.footer_refreshing_label));
		pullToRefreshListView
				.setFooterReleaseLabel(getString(R.string.footer_refresh_label));
		pullToRefreshListView
				.setFooterPullLabel(getString(R.string.footer_pull_label));
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefreshFromHead() {
				isFromfoot = false;
				currentPage = 1;
				getData();

			}

			@Override
			public void onRefreshFromFoot() {
				// Unlike the header pull, currentPage is left unchanged here because update
				// already advanced it past the last page loaded.
				isFromfoot = true;
				getData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == rightTextView) {
			// 右边 加好友
			Util.startActivity(this, AddFriendActivity.class);
		} else if (v == leftIconLayout) {
			finish();
		}
	}

	/**
	 * 获取我的好友列表
	 */
	private void getData() {
		// The reply arrives later in update; currentPage is not changed here.
		HttpManager.getInstance().getFriends(this, Constants.GETFRIENDLIST_NO,
				Constants.userBean.getSessionId(),
				currentPage, PAGE_SIZE, this);
	}

	@Override
	public void update(Observable o, BaseResponse response) {
		// The refresh indicator and dialog are cleared first for every reply, including null and
		// failed ones, so the screen never stays in a loading state.
		pullToRefreshListView.onRefreshComplete();
		dismissDialog();
		if (response != null && response.errorCode == 0) {
			if (response instanceof GetFriendsResponse) {
				GetFriendsResponse r = (GetFriendsResponse) response;
				// Advanced on any successful list reply, even one with no rows, so the next footer
				// pull asks for the following page.
				currentPage++;
				if (r.friendRequestBeans != null) {
					if (isFromfoot) {
						for (int i = 0; i < r.friendRequestBeans.size(); i++) {
							FriendRequestBean bean = r.friendRequestBeans.get(i);
							// Keeps a row unless its mold is 4 and its action belongs to another
							// user. For example, mold 4 with the user's own id is kept, mold 4
							// with another id is dropped, and any other mold is kept.
							if (bean.getAction() == null || bean.getAction().equals(Constants.userBean.getUserid()) || bean.getMold() != 4)
								userBeans.add(bean);
						}
					} else {
						// Header pull, resume or reload after an action: the list is rebuilt from
						// this page alone.
						userBeans.clear();
						for (int i = 0; i < r.friendRequestBeans.size(); i++) {
							FriendRequestBean bean = r.friendRequestBeans.get(i);
							if (bean.getAction() == null || bean.getAction().equals(Constants.userBean.getUserid()) || bean.getMold() != 4)
								userBeans.add(bean);
						}
					}
					friendsAdapter.notifyDataSetChanged();
				}
			} else if (response instanceof RefuseResResponse) {
				// 拒绝
				isFromfoot = false;
				// After a refusal, paging restarts at page 1 and the next reply replaces the whole
				// list.
				currentPage = 1;
				getData();
				GToast.show(this, getString(R.string.submit_succ));
			} else if (response instanceof AcceptResResponse) {
				// 接受
				isFromfoot = false;
				currentPage = 1;
				getData();
				GToast.show(this, getString(R.string.submit_succ));
			} else if (response instanceof DelFriendResponse) {
				// 删除好友
				isFromfoot = false;
				currentPage = 1;
				getData();
				GToast.show(this, R.string.submit_succ);
			}
		} else if (response != null
				&& response.errorCode == -1) {
			// 处理网络异常
			GToast.show(this, getString(R.string.network_error));
		} else if (response != null) {
			// Any other error shows the server's message; the + "" turns a null message into the
			// text "null" instead of passing null.
			GToast.show(this, response.errorMessage + "");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// position indexes userBeans directly, so it must match the adapter's row order.
		bundle.putSerializable("user", userBeans.get(position));
		Util.startActivity(this, DelFriendActivity.class, bundle);
	}

	@Override
	public void dealWith(int type, String userid) {
		// Codes come from FriendsAdapter: 1 sends the refuse code and 2 the accept code through
		// the same refuseRes call, 3 deletes the friend, and any other value is ignored.
		switch (type) {
		case 1:
			showDialog(getString(R.string.dialog_submit));
			mManager.refuseRes(this, Constants.userBean.sessionId, Constants.REFUSE_FRIEND_NO,
					userid, this);
			break;
		case 2:
			showDialog(getString(R.string.dialog_submit));
			mManager.refuseRes(this, Constants.userBean.sessionId, Constants.ACCEPT_FRIEND_NO,
					userid, this);
			break;
		case 3:
			// 删除好友
			showDialog(getString(R.string.dialog_loading));
			HttpManager.getInstance().delFriend(this, Constants.DEL_FRIEND_NO,
					Constants.userBean.sessionId, userid, this);
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the same screen as onItemClick, but the adapter passes the bean itself instead of a
	 * position.
	 */
	@Override
	public void detail(FriendRequestBean user) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		Util.startActivity(this, DelFriendActivity.class, bundle);
	}
}
