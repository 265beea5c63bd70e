/*
 * Lists people to befriend, either recommended friends or matches for a typed nickname, in a
 * pull-to-refresh list, and sends a friend request for a tapped entry. Both list requests pass the
 * activity itself as observer, so their responses land in update(). update() ends the refresh
 * indicator and loading dialog, replaces or appends to the shared friend list and advances
 * currentPage. isRandom records the current mode; entering the other mode resets currentPage to 1,
 * while a foot pull keeps it so the next page follows. The friend request uses its own observer
 * and closes the screen on a successful AddFriendResponse.
 */
package com.dc.doss.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.FriendRequestBean;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.Observer;
import com.dc.doss.httpclient.response.AddFriendResponse;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.GetRecommendFriendsResponse;
import com.dc.doss.httpclient.response.SearchFriendResponse;
import com.dc.doss.ui.GToast;
import com.dc.doss.ui.SearchFriendAdapter;
import com.dc.doss.util.Constants;
import com.yi.lib.ui.PullToRefreshBase;
import com.yi.lib.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
    private ViewGroup rootLayout;
    private LinearLayout leftIconLayout;
    private TextView rightTextView;
    private PullToRefreshListView friendListView;
    private ImageView leftIcon;
    private EditText et_content;
    private Button btn_search;
    private SearchFriendAdapter searchFriendAdapter;
    /**
     * Handed to the adapter in initView and from then on only cleared and refilled in place, each
     * change followed by notifyDataSetChanged so the list view redraws.
     */
    private List<FriendRequestBean> friendRequestBeans = new ArrayList<FriendRequestBean>();
    /**
     * Set true by a foot pull and false by a head pull; update() appends only while it is true.
     * The search button leaves it as it was.
     */
    private boolean isFromfoot;
    /**
     * Page number sent with the next request, starting at 1. A head pull, the search button and a
     * switch of mode reset it to 1, and each successful response of either list type adds one.
     */
    private int currentPage = 1;
    /**
     * Rows requested per page for both list kinds.
     */
    private static final int PAGE_SIZE = 10;
    private boolean isRandom = true; // true represents random search, false
                                        // represents nickname search

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend);
    }

    @Override
    protected void initView() {
        rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        rightTextView = (TextView) findViewById(R.id.rightTextView);
        leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
        rightTextView.setVisibility(View.GONE);
        leftIcon = (ImageView) findViewById(R.id.leftIcon);
        leftIcon.setImageResource(R.drawable.btn_back_normal);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        ((TextView) findViewById(R.id.titleBarTextView)).setText(R.string.add_friend);
        ((TextView) findViewById(R.id.titleBarTextView)).setTextSize(getResources().getDimension(R.dimen.title_fontsize));
        ((TextView) findViewById(R.id.titleBarTextView)).setBackgroundDrawable(null);
        friendListView = (PullToRefreshListView) findViewById(R.id.contentListView);
        searchFriendAdapter = new SearchFriendAdapter(friendRequestBeans, this);
        // The adapter goes on the wrapped list view, not on the pull-to-refresh container.
        friendListView.refreshableView.setAdapter(searchFriendAdapter);
        leftIconLayout.setOnClickListener(this);
        friendListView.setOnRefreshListener(refreshListener);
        searchFriendAdapter.setButtonClickListener(buttonClickListener);
        // First load: page 1 of recommended friends, since isRandom starts true.
        getRandomFriends();
    }

    /**
     * method for listening the listview's refresh event
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        // Reloads page 1 of whichever mode is active; with isFromfoot false, update() replaces the
        // list instead of appending.
        @Override
        public void onRefreshFromHead() {
            isFromfoot = false;
            currentPage = 1;
            if (!isRandom) {
                searchFriend();
            } else {
                getRandomFriends();
            }
        }

        @Override
        public void onRefreshFromFoot() {
            // update() has already advanced currentPage past the last page loaded. update()
            // appends only when isFromfoot is set and currentPage is above 1.
            isFromfoot = true;
            // Stays in the active mode; a blank search box makes searchFriend end the pull without
            // sending anything.
            if (!isRandom) {
                searchFriend();
            } else {
                getRandomFriends();
            }
        }
    };
    /**
     * Listener for clicking the add button in the item.
     */
    private SearchFriendAdapter.onButtonClickListener buttonClickListener = new SearchFriendAdapter.onButtonClickListener() {
        @Override
        public void click(View v, FriendRequestBean friendRequestBean) {
            // Sends the request for the tapped row's user id; the reply is handled by addFriend's
            // own observer, not by update().
            addFriend(friendRequestBean.getId());
        }

    };

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initView.
        if (v == leftIconLayout) {
            finish();
        } else if (v == btn_search) {
            hideIME(v);
            // Each press starts the search at page 1, even when already in search mode, where
            // searchFriend itself would keep the page.
            currentPage = 1;
            // Shown before the input check; searchFriend dismisses it on blank input, and update()
            // on any response.
            showDialog(getString(R.string.dialog_loading));
            searchFriend();
        }
    }

    /**
     * Get the recommended friends request to server.
     */
    private void getRandomFriends() {
        // Leaving search mode restarts paging at 1; staying in random mode keeps currentPage so
        // foot pulls load the following pages.
        if(!isRandom){
            currentPage=1;
            isRandom=true;
        }
        // The activity is the observer here, so the reply arrives in update().
        HttpManager.getInstance().getRecommendFriends(AddFriendActivity.this, Constants.userBean.sessionId,
                Constants.GET_RECOMMENDFRIENDS_NO, currentPage, PAGE_SIZE, this);
    }
    /**
     * Add a friend request to server.
     */
    private void addFriend(String userid) {
        HttpManager.getInstance().addFriend(AddFriendActivity.this, Constants.ADD_FRIEND_NO,
                Constants.userBean.sessionId, userid, new Observer() {

                    @Override
                    public void update(Observable observable, BaseResponse baseResponse) {
                        // Success needs both errorCode 0 and an AddFriendResponse; errorCode 0
                        // with any other type is reported as a failure.
                        if (baseResponse != null && baseResponse.errorCode == 0) {
                            if (baseResponse instanceof AddFriendResponse) {
                                GToast.show(AddFriendActivity.this, R.string.add_request);
                                // The screen closes only after the request has gone through.
                                finish();
                            } else {
                                GToast.show(AddFriendActivity.this, R.string.add_failed);
                            }

                        } else if (baseResponse != null && baseResponse.errorCode == -1) {
                            // errorCode -1 is reported as a network error; any other code shows
                            // the server's message.
                            GToast.show(AddFriendActivity.this, R.string.network_error);
                        } else {
                            GToast.show(AddFriendActivity.this, baseResponse.errorMessage);
                        }
                    }
                });
    }

    /**
     * Get searched friend request to server by nickname
     */
    private void searchFriend() {
        // A blank or whitespace-only nickname sends nothing and leaves the mode unchanged; the
        // loading dialog and a pull's refresh indicator end here, since no response will.
        if(et_content.getText()==null||et_content.getText().toString().trim().equals("")){
            dismissDialog();
            friendListView.onRefreshComplete();
            return;
        }
        // Entering search mode from random mode restarts at page 1; repeated searches in this mode
        // keep the page so foot pulls continue the same results.
        if (isRandom) {
        	isRandom = false;
            currentPage = 1;
            
        }
        // The text is sent untrimmed; trimming only serves the blank check above.
        String nickName = et_content.getText().toString();
        HttpManager.getInstance().searchFriend(AddFriendActivity.this, Constants.SEARCH_FRIEND_NO,
                Constants.userBean.sessionId, nickName, currentPage, PAGE_SIZE, this);
    }

    @Override
    public void update(Observable observable, BaseResponse baseResponse) {
        // Both indicators end first, whatever the response.
        friendListView.onRefreshComplete();
        dismissDialog();
        if (baseResponse != null && baseResponse.errorCode == 0) {

            if (baseResponse instanceof SearchFriendResponse) {
                SearchFriendResponse searchFriendResponse = (SearchFriendResponse) baseResponse;
                if (searchFriendResponse.friendBeans != null) {
                    // With isFromfoot false the list is replaced; a foot pull at page 1 also
                    // replaces; a foot pull at a higher page appends. Example: a head pull loads
                    // page 1 and currentPage becomes 2; a foot pull then requests page 2, its rows
                    // are appended and currentPage becomes 3.
                    if (isFromfoot && currentPage == 1) {
                        friendRequestBeans.clear();
                        friendRequestBeans.addAll(searchFriendResponse.friendBeans);
                    } else if (isFromfoot && currentPage > 1) {
                        friendRequestBeans.addAll(searchFriendResponse.friendBeans);
                    } else {
                        friendRequestBeans.clear();
                        friendRequestBeans.addAll(searchFriendResponse.friendBeans);
                    }
                    searchFriendAdapter.notifyDataSetChanged();
                }
                // The page advances even when friendBeans is null, so a foot pull after an empty
                // reply asks for the page after it.
                currentPage = currentPage + 1;
            } else if (baseResponse instanceof GetRecommendFriendsResponse) {
                GetRecommendFriendsResponse getRecommendFriendsResponse = (GetRecommendFriendsResponse) baseResponse;
                // Same replace-or-append rule as the search branch, applied to recommended
                // friends.
                if(getRecommendFriendsResponse.friendRequestBeans!=null){
                    if (isFromfoot && currentPage == 1) {
                        friendRequestBeans.clear();
                        friendRequestBeans.addAll(getRecommendFriendsResponse.friendRequestBeans);
                    } else if (isFromfoot && currentPage > 1) {
                        friendRequestBeans.addAll(getRecommendFriendsResponse.friendRequestBeans);
                    } else {
                        friendRequestBeans.clear();
                        friendRequestBeans.addAll(getRecommendFriendsResponse.friendRequestBeans);
                    }
                    searchFriendAdapter.notifyDataSetChanged();
                }
                // Advances as in the search branch, whether or not rows came back.
                currentPage = currentPage + 1;
            }

        } else if (baseResponse != null && baseResponse.errorCode == -1) {
            // A network failure (-1) shows no toast here, unlike addFriend; the list and
            // currentPage stay as they were.
            dismissDialog();
        } else {
            // Any other error code shows the server's message and leaves the list and currentPage
            // unchanged.
            GToast.show(AddFriendActivity.this, baseResponse.errorMessage);
            dismissDialog();
        }
    }
}
