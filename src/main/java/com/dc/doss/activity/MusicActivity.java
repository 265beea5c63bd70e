/*
 * Music club screen showing a paged, pull-to-refresh list of MusicBean items fetched PAGE_SIZE
 * (10) at a time. initView builds the list and title bar and issues the first request. Refresh
 * pulls set isFromfoot and currentPage before calling getData. update receives the response and
 * either replaces or appends the list, or undoes a foot pull's page advance when nothing usable
 * came back. Tapping the left icon or its layout closes the screen.
 */
package com.dc.doss.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.MusicBean;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.GetMusicResponse;
import com.dc.doss.ui.MusicAdapter;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;
import com.yi.lib.ui.PullToRefreshBase;
import com.yi.lib.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView contentListView;
    private TextView rightTextView;
    private List<MusicBean> musicBeans = new ArrayList<MusicBean>();
    private MusicAdapter musicAdapter;
    private static final int PAGE_SIZE = 10;
    private int currentPage = 1;
    private boolean isFromfoot;
    private ViewGroup rootLayout;
    private ImageView leftIcon;
    private LinearLayout leftLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_listview);
    }

    @Override
    protected void initView() {
        contentListView = (PullToRefreshListView) findViewById(R.id.contentListView);
        musicAdapter = new MusicAdapter(this,musicBeans);
        contentListView.setOnRefreshListener(refreshListener);
        contentListView.refreshableView.setAdapter(musicAdapter);
        contentListView.setFooterRefreshingLabel(getString(R.string.footer_refreshing_label));
        contentListView.setFooterReleaseLabel(getString(R.string.footer_refresh_label));
        contentListView.setFooterPullLabel(getString(R.string.footer_pull_label));
        rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        rightTextView = (TextView) findViewById(R.id.rightTextView);
        rightTextView.setVisibility(View.GONE);
        leftLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
        leftIcon = (ImageView) findViewById(R.id.leftIcon);
        leftIcon.setImageResource(R.drawable.btn_back_normal);
        ((TextView)findViewById(R.id.titleBarTextView)).setText(R.string.club_music);
        ((TextView)findViewById(R.id.titleBarTextView)).setTextSize(getResources().getDimension(R.dimen.title_fontsize));
        ((TextView)findViewById(R.id.titleBarTextView)).setBackgroundDrawable(null);
        leftLayout.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        // Runs after every view is set up, so FontUtil.changeFonts finds them all under
        // rootLayout.
        FontUtil.changeFonts(rootLayout,this);
        // update dismisses this dialog on every response, whether it succeeds or not.
        showDialog(getString(R.string.dialog_loading));
        getData();
    }

    private void getData(){
        HttpManager.getInstance().getMusicList(this,Constants.MUSIC_NO, Constants.userBean.sessionId,currentPage,PAGE_SIZE,this);
    }

    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener(){

        @Override
        public void onRefreshFromHead() {
            // A head pull restarts at page 1, and update then replaces the list rather than
            // appending to it.
            isFromfoot = false;
            currentPage = 1;
            getData();
        }

        @Override
        public void onRefreshFromFoot() {
            isFromfoot = true;
            // Unlike the head refresh, the page is advanced before the request; update rolls it
            // back if the request fails or returns nothing.
            currentPage++;
            getData();
        }
    };

    @Override
    public void onClick(View v) {
        if(v==leftLayout || v==leftIcon){
            finish();
        }
    }

    @Override
    public void update(Observable o, BaseResponse response) {
        // The refresh and the dialog end first, on every response, so neither is left spinning
        // when a request fails.
        contentListView.onRefreshComplete();
        dismissDialog();
        if(response!=null && response.errorCode == 0){
            if (response instanceof GetMusicResponse){
                GetMusicResponse r = (GetMusicResponse) response;
                // A null or empty bean list counts as a failure: nothing in the list changes and
                // the page rollback below runs.
                if(r.beans!=null && r.beans.size()>0){
                    if(isFromfoot){
                        musicBeans.addAll(r.beans);
                    }else {
                        musicBeans.clear();
                        musicBeans.addAll(r.beans);
                    }
                    musicAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        // Undoes the advance made in onRefreshFromFoot: at page 2, a failed pull for page 3
        // returns currentPage to 2, so the next pull asks for page 3 again. A failed head refresh
        // leaves the page at 1.
        if(isFromfoot){
            currentPage--;
        }
    }
}
