/*
 * Shows the user's replies as a paged pull-to-refresh list. initView wires up the list and makes
 * the first request. A header pull reloads page 1 and replaces commentBeans, and a footer pull
 * requests the next page and appends to it. update copies each successful MyReplayResponse into
 * the list that MyReplayAdapter displays.
 */
package com.dc.doss.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.CommentRequestBean;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.MyReplayResponse;
import com.dc.doss.ui.MyReplayAdapter;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;
import com.yi.lib.ui.PullToRefreshBase;
import com.yi.lib.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyReplayActivity extends BaseActivity implements View.OnClickListener {

	private static final int PAGE_SIZE = 10;
	private ViewGroup rootLayout;
	private PullToRefreshListView contentListView;
	private TextView rightTextView;
	/**
	 * Shared with myReplayAdapter and only changed in place, so notifyDataSetChanged is enough to
	 * redraw.
	 */
	private List<CommentRequestBean> commentBeans = new ArrayList<CommentRequestBean>();
	MyReplayAdapter myReplayAdapter;
	private LinearLayout leftLayout;
	private ImageView leftIcon;
	private boolean isFromfoot;
	/**
	 * Page last requested. Here it is advanced before a footer fetch instead of after the reply.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_listview);
	}

	@Override
	protected void initView() {
		contentListView = (PullToRefreshListView) findViewById(R.id.contentListView);
		myReplayAdapter = new MyReplayAdapter(this,commentBeans);
		contentListView.refreshableView.setAdapter(myReplayAdapter);
		contentListView.setOnRefreshListener(refreshListener);
		contentListView
				.setFooterRefreshingLabel(getString(R.string.footer_refreshing_label));
		contentListView
				.setFooterReleaseLabel(getString(R.string.footer_refresh_label));
		contentListView
				.setFooterPullLabel(getString(R.string.footer_pull_label));
		rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
		rightTextView = (TextView) findViewById(R.id.rightTextView);
		leftLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.btn_back_normal);
		((TextView) findViewById(R.id.titleBarTextView)).setText(R.string.my_relay);
		((TextView) findViewById(R.id.titleBarTextView)).setTextSize(getResources().getDimension(R.dimen.title_fontsize));
		((TextView) findViewById(R.id.titleBarTextView)).setBackgroundDrawable(null);
		rightTextView.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
		FontUtil.changeFonts(rootLayout, this);
		// The first load happens once, during view setup, with currentPage 1 and isFromfoot false,
		// so the reply replaces the list.
		getData();
	}

	private void getData() {
		HttpManager.getInstance().myReplay(this, Constants.MYREPLAY_NO,
				Constants.userBean.sessionId, currentPage,
				PAGE_SIZE, this);
	}
	
	@Override
	public void onClick(View v) {
		// Both the right text and the back area close the screen.
		if (v == rightTextView){
			finish();
		}else if(v ==leftLayout){
			finish();
		}
	}

	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefreshFromHead() {
			isFromfoot = false;
			currentPage = 1;
			getData();
		}

		@Override
		public void onRefreshFromFoot() {
			isFromfoot = true;
			// For example, after page 1 the first footer pull requests page 2 and the next one
			// page 3.
			currentPage++;
			getData();
		}
	};

	@Override
	public void update(Observable o, BaseResponse response) {
		// Only the refresh indicator is reset; failed or null replies change nothing else.
		contentListView.onRefreshComplete();
		if (response != null && response.errorCode == 0) {
			if (response instanceof MyReplayResponse) {
				MyReplayResponse r = (MyReplayResponse) response;
				// A page with no rows leaves the list untouched, even on a header pull, so the
				// earlier rows stay visible.
				if (r.commentRequestBeans != null
						&& r.commentRequestBeans.size() > 0) {
					if(isFromfoot){
						commentBeans.addAll(r.commentRequestBeans);
					}else {
						commentBeans.clear();
						commentBeans.addAll(r.commentRequestBeans);
					}
					myReplayAdapter.notifyDataSetChanged();
				}
			} 
		}
	}
}
