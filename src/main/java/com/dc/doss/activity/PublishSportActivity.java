/*
 * Lists the user's sport records page by page in a pull-to-refresh list, lets the user tick
 * entries, and publishes each ticked one to the server. List and publish requests both go through
 * HttpManager with this activity as listener, so update tells their replies apart by response
 * type. The refresh listener, getSports and update share currentPage, isFromfoot and
 * userSportData: a head pull reloads page 1, while a foot pull appends the next page. Publishing
 * closes the screen once every request from the last tap has succeeded.
 */
package com.dc.doss.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.SportResultBean;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.GetSportResponse;
import com.dc.doss.httpclient.response.PublishServiceResponse;
import com.dc.doss.ui.GToast;
import com.dc.doss.ui.PublishSportListAdapter;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;
import com.yi.lib.ui.PullToRefreshBase;
import com.yi.lib.ui.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 事项:发布动态，选择你今天做过的什么什么
 */

public class PublishSportActivity extends BaseActivity implements View.OnClickListener {

	private static final int PAGE_SIZE = 10;
	private ViewGroup rootLayout;
	private TextView rightTextView;
	private PullToRefreshListView pullToRefreshListView;
	private PublishSportListAdapter sportListAdapter;
	private LinearLayout leftLayout;
	private ImageView leftIcon;

	/**
	 * Backing list of the adapter; publish reads the ticked state from these beans.
	 */
	public List<SportResultBean> userSportData = new ArrayList<SportResultBean>();
	/**
	 * Next page to request, 1-based. update advances it after each list reply with data, so after
	 * the initial load it is 2 and a foot pull asks for page 2.
	 */
	private int currentPage = 1;
	/**
	 * The refresh listener sets this before each request, and update reads it to choose between
	 * appending and replacing; the initial load in initView leaves it false.
	 */
	private boolean isFromfoot;
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefreshFromHead() {
			isFromfoot = false;
			currentPage = 1;
			getSports();
		}

		@Override
		public void onRefreshFromFoot() {
			isFromfoot = true;
			getSports();

		}
	};

	private void getSports() {
		// Requests PAGE_SIZE (10) records of currentPage with an empty last argument; the reply
		// comes back in update.
		HttpManager.getInstance().getSportList(this, Constants.GETSPORTLIST_NO, Constants.userBean.getSessionId(), currentPage, PAGE_SIZE, "",
				this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_sport);
	}

	@Override
	protected void initView() {
		rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.contentListView);
		rightTextView = (TextView) findViewById(R.id.rightTextView);
		rightTextView.setText(R.string.publish);
		rightTextView.setOnClickListener(this);
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.btn_back_normal);
		leftLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		leftLayout.setOnClickListener(this);
		((TextView) findViewById(R.id.titleBarTextView)).setText(getString(R.string.publish_sport));
		((TextView) findViewById(R.id.titleBarTextView)).setTextSize(getResources().getDimension(R.dimen.title_fontsize));
		((TextView) findViewById(R.id.titleBarTextView)).setBackgroundDrawable(null);
		sportListAdapter = new PublishSportListAdapter(userSportData, this);
		pullToRefreshListView.refreshableView.setAdapter(sportListAdapter);
		pullToRefreshListView.setOnRefreshListener(refreshListener);
		pullToRefreshListView.setFooterRefreshingLabel(getString(R.string.footer_refreshing_label));
		pullToRefreshListView.setFooterReleaseLabel(getString(R.string.footer_refresh_label));
		pullToRefreshListView.setFooterPullLabel(getString(R.string.footer_pull_label));
		FontUtil.changeFonts(rootLayout, this);
		// Cancelling the progress dialog cancels this activity's pending HTTP requests.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				HttpManager.getInstance().cancel(PublishSportActivity.this);
			}
		});
		// First load asks for page 1 with isFromfoot false, so update replaces the empty list.
		showDialog(getString(R.string.dialog_loading));
		getSports();
	}

	@Override
	public void onClick(View v) {
		if (v == rightTextView) {
			publish();
		} else if (v == leftLayout) {
			finish();
		}
	}

	/**
	 * Sends one publish request per checked entry and counts them, from 0 again, so that the
	 * requests of an earlier tap that failed are not waited for. If nothing is checked, nothing
	 * is sent and no dialog appears.
	 */
	private void publish() {
		count = 0;
		for (int i = 0; i < userSportData.size(); i++) {
			SportResultBean bean = userSportData.get(i);
			if (bean.isCheck()) {
				HttpManager.getInstance().publishService(this, Constants.PUBLISH_NO, Constants.userBean.sessionId, bean.getId(), 1,Constants.userBean.getCity(), this);
				count++;
				if (!mProgressDialog.isShowing()) {
					showDialog(getString(R.string.publish_loading));
				}
			}
		}
	}

	/**
	 * Number of publish requests of the last tap still awaiting a successful reply. The screen
	 * closes when it reaches 0.
	 */
	int count;

	@Override
	public void update(Observable o, BaseResponse response) {
		if (null != response && response.errorCode == 0) {

			if (response instanceof PublishServiceResponse) {
				count--;
				// Only the reply that brings count to 0 closes the dialog, returns RESULT_OK and
				// finishes; with three ticked entries, the third success does it.
				if (count == 0) {
					dismissDialog();
					GToast.show(PublishSportActivity.this, R.string.publish_success);
					setResult(RESULT_OK, new Intent(this, FriendCommunityActivity.class));
					finish();
				}
			} else if (response instanceof GetSportResponse) {
				// Both refresh directions stop the pull animation. The list is cleared only after
				// a head pull or the initial load, and the page advances either way.
				dismissDialog();
				pullToRefreshListView.onRefreshComplete();
				GetSportResponse r = (GetSportResponse) response;
				// A null datalist leaves both the list and currentPage unchanged.
				if (r.datalist != null) {
					if (isFromfoot) {
						currentPage++;
						userSportData.addAll(recordsUpToToday(r.datalist));
					} else {
						userSportData.clear();
						currentPage++;
						userSportData.addAll(recordsUpToToday(r.datalist));
					}
					sportListAdapter.notifyDataSetChanged();
				}
			}
		} else if (response != null && response.errorCode == -1) {
			// The failure paths also stop the pull animation and the dialog. errorCode -1 shows a
			// generic network message, and any other code shows the server's errorMessage.
			pullToRefreshListView.onRefreshComplete();
			GToast.show(this, getString(R.string.network_error));
			dismissDialog();
		} else if (response != null) {
			pullToRefreshListView.onRefreshComplete();
			dismissDialog();
			GToast.show(PublishSportActivity.this, response.errorMessage);
		}
	}

	// Keeps only the entries whose creation date is not after now
	private List<SportResultBean> recordsUpToToday(List<SportResultBean> old) {
		List<SportResultBean> st =new ArrayList<SportResultBean>();
		Calendar rightNow = Calendar.getInstance();
		Date nowtime = rightNow.getTime();
		// Only the date part is parsed, giving midnight of that day. An entry created today
		// therefore passes, since its midnight is before now, and only entries dated after today
		// are dropped. Locale.US keeps the digit parsing independent of the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (SportResultBean s : old) {
			String time = s.getCreatetime();
			Date date;
			try {
				date = sdf.parse(time);
				if (date.before(nowtime)||date.equals(nowtime)) {
					st.add(s);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return st;
	}
}
