/*
 * Lists notices stored in the local database and opens a detail screen when one is tapped.
 * initData loads the notices through DBHelper into mList and hands them to NoticeAdapter.
 * onItemClick reads the tapped NoticeBean from mList and passes it to NoticeInfoActivity under the
 * key "bean". Pulling to refresh is turned off and the refresh callbacks are empty.
 * MessageReceiver, registered by regReceiver for NOTICE_ACTION broadcasts, shows the list and asks
 * the adapter to redraw when a broadcast carries a list.
 */
package com.dc.doss.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.NoticeBean;
import com.dc.doss.db.DBHelper;
import com.dc.doss.ui.NoticeAdapter;
import com.dc.doss.util.FontUtil;
import com.dc.doss.util.Util;
import com.yi.lib.ui.PullToRefreshBase;
import com.yi.lib.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    
	private LinearLayout noticeLinear;
	private PullToRefreshListView mliListView;
	private TextView mid_title;
    private LinearLayout linear;
	private TextView right_title;
	private LinearLayout leftIconLayout;
	private ImageView leftIcon;
    private BroadcastReceiver mReceiver;
	private NoticeAdapter mAdapter;
    /**
     * Action a sender must use for MessageReceiver to get its broadcast once regReceiver has run.
     */
    public static final String NOTICE_ACTION = "com.dc.doss.activity.NOTICEACTIVITY";

    /**
     * Replaced by initData, so onItemClick must read this field and not a copy taken earlier.
     */
    List<NoticeBean> mList = new ArrayList<NoticeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
        // Notices are read after the layout is set; initData calls mAdapter, so the adapter must
        // already exist at this point.
        initData();

	}
    @Override
    protected void initView() {
    	leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
    	leftIconLayout.setOnClickListener(this);
    	mid_title = (TextView) findViewById(R.id.titleBarTextView);
    	right_title = (TextView) findViewById(R.id.rightTextView);
    	mid_title.setBackgroundDrawable(null);
    	mid_title.setTextSize(getResources().getDimension(R.dimen.title_fontsize));
        mid_title.setText(getString(R.string.notify_title));
    	linear = (LinearLayout) findViewById(R.id.linear);
    	FontUtil.changeFonts(linear, mAct);
    	leftIcon = (ImageView) findViewById(R.id.leftIcon);
    	leftIcon.setImageResource(R.drawable.break_icon);
	    leftIcon.setOnClickListener(this);
        right_title.setOnClickListener(this);
        mliListView = (PullToRefreshListView) findViewById(R.id.noticeListView);
        mAdapter = new NoticeAdapter(mList,mAct);
        mliListView.refreshableView.setAdapter(mAdapter);
        mliListView.refreshableView.setOnItemClickListener(this);
        // Pull gestures are turned off, so the list only changes through initData or the receiver.
        mliListView.setPullToRefreshEnabled(false);
        mliListView.setOnRefreshListener(refreshListener);
        mliListView.setFooterRefreshingLabel(getString(R.string.footer_refreshing_label));
        mliListView.setFooterReleaseLabel(getString(R.string.footer_refresh_label));
        mliListView.setFooterPullLabel(getString(R.string.footer_pull_label));

    }
    public void initData(){
        // The query result becomes the new mList; when it is null or empty, the adapter keeps
        // whatever data it already has.
        mList = DBHelper.getInstance(application).querNotices();
        if (mList != null && mList.size() > 0){
            Log.i("info","list ===================size >>>"+ mList.size());
            // Hands the new list to the adapter, so the rows shown are the same objects that
            // onItemClick indexes in mList.
            mAdapter.changeData(mList);
        }
    }
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefreshFromHead() {

		}

		@Override
		public void onRefreshFromFoot() {

		}
	};
    public void regReceiver() {
        IntentFilter intentFilter = new IntentFilter(NOTICE_ACTION);
        // Each call creates a new MessageReceiver, stores it in mReceiver and registers it for
        // NOTICE_ACTION.
        mReceiver = new MessageReceiver();
        this.registerReceiver(mReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == leftIconLayout){
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position is used as an index into mList, so it must line up with the adapter's rows.
        NoticeBean bean = mList.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean",bean);
        Util.startActivity(mContext,NoticeInfoActivity.class,bundle);

    }
    class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	Log.i("info", "==============onReceive===============");
            // The sender must put a Serializable list of NoticeBean under "list"; the cast is
            // unchecked. The list is only logged and checked here and does not replace mList.
            List<NoticeBean> list = (List<NoticeBean>) intent.getSerializableExtra("list");
            Log.i("info","list size="+(list == null ? 0 : list.size()));
            if (list != null && list.size() >= 0){
            	// noticeLinear is never looked up (activity_notice has no such view), so it stays null
            	if (noticeLinear != null) noticeLinear.setVisibility(View.GONE);
            	// Makes the list visible and redraws it from the data the adapter already holds.
            	mliListView.setVisibility(View.VISIBLE);
            	mAdapter.notifyDataSetChanged();
            }
        }
    }

}
