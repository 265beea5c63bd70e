/*
 * Shows a pull-to-refresh list of comments that are fetched page by page from the server. initView
 * wires the list to commentBeans through CommentMeAdapter and requests the first page. Pulling the
 * head reloads page 1, and pulling the foot asks for the page after currentPage. Both paths call
 * getData, which passes this activity as the observer, and update merges the returned items into
 * commentBeans. isFromfoot, set by the last pull, tells both getData and update which path is in
 * progress.
 */
package com.dc.doss.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.CommentmeBean;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.CommentmeResponse;
import com.dc.doss.ui.CommentMeAdapter;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;
import com.yi.lib.ui.PullToRefreshBase;
import com.yi.lib.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CommentMeActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView contentListView;
	CommentMeAdapter commentMeAdapter;
	/**
	 * Backing list of the adapter; update edits it in place and then calls notifyDataSetChanged so
	 * the rows match.
	 */
	private List<CommentmeBean> commentBeans = new ArrayList<CommentmeBean>();
	/**
	 * Pages start at 1; a head refresh resets to 1 and a foot refresh moves to the next page once
	 * that page has arrived.
	 */
	private int currentPage = 1;
	private static final int PAGE_SIZE = 10;

	private TextView rightTextView;
	private ImageView leftIcon;
	private LinearLayout leftLayout;
	private ViewGroup rootLayout;
	/**
	 * Keeps its value until the next pull; it starts false, so the first request from initView
	 * fetches page 1.
	 */
	private boolean isFromfoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_listview);
	}

	@Override
	protected void initView() {
		contentListView = (PullToRefreshListView) findViewById(R.id.contentListView);
		commentMeAdapter = new CommentMeAdapter(this,commentBeans);
		contentListView.refreshableView.setAdapter(commentMeAdapter);
		contentListView.setOnRefreshListener(refreshListener);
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
		((TextView) findViewById(R.id.titleBarTextView))
				.setText(R.string.coment_me);
		((TextView) findViewById(R.id.titleBarTextView))
				.setTextSize(getResources().getDimension(
						R.dimen.title_fontsize));
		((TextView) findViewById(R.id.titleBarTextView))
				.setBackgroundDrawable(null);
		rightTextView.setOnClickListener(this);
		leftLayout.setOnClickListener(this);

		

        FontUtil.changeFonts(rootLayout, this);
		
		getData();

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
			// getData() asks for the next page; update() advances the page number when it arrives,
			// so a failed request is asked again by the next pull.
			getData();

		}
	};



	private void getData() {
		// With currentPage 3, a foot pull requests page 4, while a head pull resets first and
		// requests page 1.
		HttpManager.getInstance().commentme(this, Constants.COMMENTME_NO,
				Constants.userBean.sessionId, isFromfoot ? currentPage + 1 : currentPage, PAGE_SIZE, this);
	}


	@Override
	public void onClick(View v) {
		// Both the right text and the left icon area close the screen.
		if (v == rightTextView) {
			finish();
		}else if (v==leftLayout){
			finish();
		}
	}

	@Override
	public void update(Observable o, BaseResponse response) {
		// The refresh indicator is stopped first, so it ends even on a null or failed response.
		contentListView
		.onRefreshComplete();
		if (response != null && response.errorCode == 0) {
			if (response instanceof CommentmeResponse) {
				// A successful foot response moves currentPage forward even when it carries no
				// items.
				if (isFromfoot)
					currentPage++;
				CommentmeResponse r = (CommentmeResponse) response;
				if (r.commentmeBeans != null) {
					// A null or empty list leaves the shown comments as they were, even on a head
					// refresh.
					if (r.commentmeBeans.size() > 0) {
						if (isFromfoot) {
							commentBeans.addAll(r.commentmeBeans);
						} else {
							// A head refresh replaces everything shown, while a foot refresh
							// appends the new page below the existing rows.
							commentBeans.clear();
							commentBeans.addAll(r.commentmeBeans);
						}
						commentMeAdapter.notifyDataSetChanged();
					}
				}
			} 
		} 
	}
}
