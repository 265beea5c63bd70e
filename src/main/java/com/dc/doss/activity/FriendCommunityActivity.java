/*
 * Shows a paged, pull-to-refresh list of community posts for a city, with counters for comments,
 * replies and friends, and an inline panel for commenting on or replying to a post with a face
 * picker. getData, getFriendCount and comment send HTTP requests with this activity as observer,
 * and every answer comes back through update(), which branches on the response type. Like and
 * unlike requests go through praiseObserver, which points currentBean at the liked post while
 * update() runs. currentPage, isFromfoot and isChange must be set before getData(). currentBean,
 * currentRequestBean and isReplay are set when the panel opens and read by send().
 */
package com.dc.doss.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.CommentRequestBean;
import com.dc.doss.bean.CommuntityRequestSportBean;
import com.dc.doss.bean.LikeBean;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.Observer;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.CommentResponse;
import com.dc.doss.httpclient.response.DisPraiseResponse;
import com.dc.doss.httpclient.response.GetCommunityResponse;
import com.dc.doss.httpclient.response.GetFriendsCountResponse;
import com.dc.doss.httpclient.response.PraiseResponse;
import com.dc.doss.ui.FaceAdapter;
import com.dc.doss.ui.FriendCommunityAdapter;
import com.dc.doss.ui.GToast;
import com.dc.doss.ui.MyViewPagerAdapter;
import com.dc.doss.ui.RoundedImageView;
import com.dc.doss.util.Constants;
import com.dc.doss.util.ExpressionUtil;
import com.dc.doss.util.FontUtil;
import com.dc.doss.util.Util;
import com.yi.lib.ui.PullToRefreshBase;
import com.yi.lib.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FriendCommunityActivity extends BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener,AdapterView.OnItemClickListener{
	private static final int PAGE_SIZE = 10;    //分页时候每页的个数
	/**
	 * update() changes this list in place with clear and addAll rather than replacing it, then
	 * notifies the adapter that was built on it in initView.
	 */
	public List<CommuntityRequestSportBean> communityBeanList = new ArrayList<CommuntityRequestSportBean>();
	private ViewGroup layout;
	private ViewGroup  commentLayout;			//评论、回复输入布局
	private ViewPager viewPager;				//表情分页，横向滑动
	private EditText contentEditText;			//输入文本框
	private ImageButton btnDell,sportWriteImageButton, writeInfoImageButton;
	private Button btnSend;
	private CheckBox faceImageButton;				//点击该图片之后显示出表情滑动栏
	String[]  faces;
	private LinearLayout image_layout, commentMeLayout,leftIconLayout, myfriendLayout;
	private PullToRefreshListView contentListView;
	/**
	 * Holds the four face GridView pages in order; onPageSelected matches page positions to the
	 * indicator images in image_layout by the same index.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private FriendCommunityAdapter contentListAdapter;
	/**
	 * The post that send() and the like and unlike branches of update() act on; set by
	 * showCommentLayout or showReplayLayout, and swapped for a moment by praiseObserver.
	 */
	private CommuntityRequestSportBean currentBean;
	private CommentRequestBean currentRequestBean;
	private TextView myFrendsCountTextView,commentMeCountTextView,countTextView,accountTextView, areaTextView,musicRecommendTextView,
					myReplyCountTextView,myFrendsTextView,myReplyTextView,commentMeTv;
	private RoundedImageView accountImageView;
	/**
	 * 当前页码，从1开始
	 */
	private int currentPage = 1;
	/**标识执行操作，利用这个标识符判断将从服务器接收的
	 * 全部数据显示在Listview上还是将新加载的数据添加到Listview上
	 */
	private boolean isFromfoot = false;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult; each successful
	 * publish reloads page 1.
	 */
	public static final int CHANGE_CITY = 0,
	PUBLISH_MUSIC = 1,PUBLISH_FEEL = 2,PUBLISH_SPORT=3;


	/**
	 *标识当前输入是否为回复评论
	 */
	private boolean isReplay = false;

	// 区分发送数据到服务器的来自地区分类还是来自其它分类的标识;true表示来自地区改变
	boolean isChange=false;
	private boolean isLoadding = false; //标识正在加载数据
	private LinearLayout myReplyLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_layout);
		showDialog(getString(R.string.dialog_loading));
	}

	@Override
	protected void initView() {
		commentLayout = (ViewGroup) findViewById(R.id.commentLayout);
		contentEditText = (EditText) findViewById(R.id.contentEditText);
		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		contentEditText.setOnEditorActionListener(this);
		View topView = getLayoutInflater().inflate(
				R.layout.my_top_layout, null);
		contentListView = (PullToRefreshListView) findViewById(R.id.contentListView);
		contentListView.refreshableView.addHeaderView(topView);
		contentListAdapter = new FriendCommunityAdapter(communityBeanList, this);
		contentListAdapter.setOnViewClickListener(ovcl);
		contentListView.refreshableView.setAdapter(contentListAdapter);
		/**
		 *刷新监听，包括刷新和加载更多 
		 */
		contentListView.setOnRefreshListener(refreshListener);
		contentListView
				.setFooterRefreshingLabel(getString(R.string.footer_refreshing_label));
		contentListView
				.setFooterReleaseLabel(getString(R.string.footer_refresh_label));
		contentListView
				.setFooterPullLabel(getString(R.string.footer_pull_label));

		countTextView = (TextView) findViewById(R.id.countTextView);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		faceImageButton = (CheckBox) findViewById(R.id.faceImageButton);
		btnDell = (ImageButton) findViewById(R.id.btnDell);
		layout = (ViewGroup) findViewById(R.id.layout);
		image_layout = (LinearLayout) findViewById(R.id.imageview_layout);
		btnSend = (Button) findViewById(R.id.btnSend);
		areaTextView = (TextView) findViewById(R.id.areaTextView);
		accountTextView=(TextView) findViewById(R.id.accountTextView);
		accountImageView = (RoundedImageView) findViewById(R.id.accountImageView);

		/**
		 *标签，标注下面的界面项
		 */
		musicRecommendTextView=(TextView) findViewById(R.id.musicRecommendTextView);
		commentMeTv=(TextView) findViewById(R.id.commentMeTv);
		commentMeCountTextView=(TextView) findViewById(R.id.commentMeCountTextView);
		myReplyTextView=(TextView) findViewById(R.id.myReplyTextView);
		myReplyCountTextView=(TextView) findViewById(R.id.myReplyCountTextView);
		myFrendsTextView=(TextView) findViewById(R.id.myFrendsTextView);
		myFrendsCountTextView=(TextView) findViewById(R.id.myFrendsCountTextView);
		commentMeLayout = (LinearLayout) findViewById(R.id.commentMeLayout);
		myReplyLayout = (LinearLayout) findViewById(R.id.myRelayLayout);
		myfriendLayout = (LinearLayout) findViewById(R.id.myfriendLayout);
		/**
		 *发布心情和运动项
		 */
		sportWriteImageButton = (ImageButton) findViewById(R.id.sportWriteImageButton);
		writeInfoImageButton =  (ImageButton) findViewById(R.id.writeInfoImageButton);
		sportWriteImageButton.setOnClickListener(this);
		writeInfoImageButton.setOnClickListener(this);
		areaTextView.setOnClickListener(this);
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.rootLayout), this);
		FontUtil.changeFonts(commentLayout, this);
		musicRecommendTextView.setOnClickListener(this);
		commentMeLayout.setOnClickListener(this);
		myReplyLayout.setOnClickListener(this);
		myfriendLayout.setOnClickListener(this);
		leftIconLayout.setOnClickListener(this);
		faceImageButton.setOnClickListener(this);
		btnDell.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		/**
		 * ImageLoader.displayImage() 从指定的URI获取图像，诸如加一个图片到一个ImageView视图.
		 */
		mImageLoader.displayImage(Constants.userBean.getHeadImageUrl(), accountImageView);
		accountTextView.setText(Constants.userBean.getNickName());
		areaTextView.setText(Constants.userBean.getCity());

		// One string array per face page; each becomes the data of one FaceAdapter below.
		String[] faces1 = getResources().getStringArray(R.array.face1);
		String[] faces2 = getResources().getStringArray(R.array.face2);
		String[] faces3 = getResources().getStringArray(R.array.face3);
		String[] faces4 = getResources().getStringArray(R.array.face4);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 10;
		GridView gridView;
		ImageView iv;
		// Builds one seven-column grid and one indicator image per page. The selected page's
		// indicator shows inactive_page_image and the others show active_page_image, so page 0
		// starts with inactive_page_image because the pager opens there.
		for (int i = 0; i < 4; i++) {
			gridView = new GridView(this);
			gridView.setHorizontalSpacing(10);
			gridView.setVerticalSpacing(10);
			gridView.setNumColumns(7);
			// The 7 columns widen to fill the page.
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setSelector(R.drawable.transparent);
			// A tap on any face cell goes to onItemClick, which appends that face to the input
			// text.
			gridView.setOnItemClickListener(this);
			iv = new ImageView(this);
			iv.setImageResource(R.drawable.active_page_image);
			if (i == 0) {
				gridView.setAdapter(new FaceAdapter(this, faces1));
				iv.setImageResource(R.drawable.inactive_page_image);
			}else if (i==1) {
				gridView.setAdapter(new FaceAdapter(this, faces2));
			}else if(i==2){
				gridView.setAdapter(new FaceAdapter(this, faces3));
			}else if (i==3) {
				gridView.setAdapter(new FaceAdapter(this, faces4));
			}
			image_layout.addView(iv, lp);
			views.add(gridView);
		}
		viewPager.setAdapter(new MyViewPagerAdapter(views));

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Assumes every child of image_layout is an ImageView added by the loop above, in
				// page order; any other child would fail the cast.
				for (int i = 0; i < image_layout.getChildCount(); i++) {
					if (i == position) {
						((ImageView) image_layout.getChildAt(i))
								.setImageResource(R.drawable.inactive_page_image);
					} else {
						((ImageView) image_layout.getChildAt(i))
								.setImageResource(R.drawable.active_page_image);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Starts in replace mode on page 1, so the first response fills the list rather than
		// appending.
		isFromfoot = false;
		currentPage = 1;
		showDialog(getString(R.string.dialog_loading));
		getData();
	}

	/**
	 * isLoadding is cleared in update() when the community response or an error arrives. A load
	 * from the foot asks for the page after currentPage, which update() counts once it arrives.
	 */
	private void getData() {
		// Page arithmetic: with currentPage 1, a head load asks for page 1 and a foot load asks
		// for page 2. The city sent is the one shown in areaTextView, so a city picked in
		// onActivityResult takes effect on the next load.
		isLoadding = true;
		//获取运动圈动态
		HttpManager.getInstance().getCommunitys(
				this, Constants.GETCOMMUNITY_NO,Constants.userBean.sessionId,
				isFromfoot ? currentPage + 1 : currentPage, PAGE_SIZE, areaTextView.getText()!=null? areaTextView.getText().toString():Constants.userBean.getCity(), this);
	}
	//获取好友数量
	private void getFriendCount(){
		// Called on every onResume; the GetFriendsCountResponse branch of update() refreshes the
		// friend badge and count from its answer.
		HttpManager.getInstance().getFriendsCount(this, Constants.GETFRIEND_COUNT_NO,Constants.userBean.sessionId, this);
	}

	/**
	 * replyuserid为空表示评论，非空表示回复该用户
	 */
	private void comment(String replyuserid, String content,String msgid) {
		  // msgid names the post being commented on. The CommentResponse branch of update() then
		  // clears the input and reloads page 1, so the new comment appears in the list.
		  HttpManager.getInstance().comment(this,
		  Constants.COMMENT_NO,Constants.userBean.sessionId, replyuserid,
		  content,msgid,this);

	}

	/**
	 * Row callbacks from the adapter; each receives the post bean of the tapped row.
	 */
	private FriendCommunityAdapter.OnViewClickListener ovcl = new FriendCommunityAdapter.OnViewClickListener() {

		@Override
		public void praise(View v, CommuntityRequestSportBean bean) {
			// The flag is flipped before the request. The praise and dispraise responses add or
			// remove the like on this post, through praiseObserver, even when the comment panel or
			// another like has moved on to another post before they arrive.
			bean.setPraise(!bean.isPraise());
			if (bean.isPraise()) {
				HttpManager.getInstance().praise(FriendCommunityActivity.this, Constants.PRAISE_NO,
						Constants.userBean.sessionId, bean.getMsgid(), praiseObserver(bean));
			}else {
				HttpManager.getInstance().disPraise(FriendCommunityActivity.this, Constants.DIS_PRAISE_NO,
						Constants.userBean.sessionId, bean.getMsgid(), praiseObserver(bean));
			}
		}

		@Override
		public void comment(View v, CommuntityRequestSportBean bean) {
			// If the panel is open for any post, a comment tap only closes it; a second tap opens
			// it for the tapped post.
			if (commentLayout.getVisibility() == View.VISIBLE) {
				hideCommentLayout();
			}else {
				showCommentLayout(bean);
			}

		}

		@Override
		public void replay(View v, CommuntityRequestSportBean bean,
				CommentRequestBean commentRequest) {

			// Same toggle as for comments: an open panel closes first, and the next tap opens it
			// in reply mode for this comment.
			if (commentLayout.getVisibility() == View.VISIBLE) {
				hideCommentLayout();
			}else {
				showReplayLayout(bean, commentRequest);
			}

		}
	};

	/**
	 * update() applies a like or unlike to currentBean, so while it runs currentBean is the post
	 * that was liked; afterwards it is again the post the comment panel was opened on.
	 */
	private Observer praiseObserver(final CommuntityRequestSportBean bean) {
		return new Observer() {
			@Override
			public void update(Observable o, BaseResponse response) {
				CommuntityRequestSportBean open = currentBean;
				currentBean = bean;
				FriendCommunityActivity.this.update(o, response);
				currentBean = open;
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view identity; the screens for comments on me and my replies
		// are opened without waiting for a result.
		if (v == commentMeLayout) {
			Util.startActivity(this, CommentMeActivity.class);
		}else if (v == myReplyLayout) {
			Util.startActivity(this, MyReplayActivity.class);
		}else if (v == writeInfoImageButton) {
			startActivityForResult(new Intent(this,PublishFeelingActivity.class),PUBLISH_FEEL);
		}else if (v == sportWriteImageButton) {
			Util.startActivityForResult(this,PublishSportActivity.class, null, PUBLISH_SPORT);
		}else if (v == musicRecommendTextView) {
			Util.startActivityForResult(this,PublishMusicActivity.class, null, PUBLISH_MUSIC);
		}else if (v == myfriendLayout) {
			Intent attentiondata = new Intent(
					this, MyFriendCommunityActivity.class);
			// attentionnum2 comes from the latest community or friend-count response, and is 0 if
			// neither has arrived yet.
			attentiondata.putExtra("count", attentionnum2);
			startActivity(attentiondata);
		}else if (v == areaTextView) {
			Util.startActivityForResult(this,ProvinceCityProfessionActivity.class, null, CHANGE_CITY);
		}else if (v.getId()==R.id.leftIcon || v==leftIconLayout) {
			finish();
		}else if (v==faceImageButton) {
			// By the time the click arrives the checkbox has already toggled: unchecked shows the
			// face pager and hides the keyboard, checked hides the pager and shows the keyboard.
			showFace(faceImageButton.isChecked());
		}else if (v==btnDell) {
			if((contentEditText.getText() != null) && (contentEditText.getText().length() > 0)){
			 				//光标前是完整表情代码时整体删除，否则删除一个字符
			                int index = contentEditText.getSelectionStart();
			                Editable editable = contentEditText.getText();
	
			                String str = editable.toString();
			                int last = str.substring(0, index).lastIndexOf("/s");
			                System.out.println(str+"==str,last="+last+" index="+index);
			                if(last > -1 && index == last + 5)
			                    editable.delete(last, index);
			                else if(index > 0)
			                    editable.delete(index - 1, index);
			            }
		}else if (v==btnSend) {
			send();
		}
	}

	/**
	 * 未选中时显示表情面板并隐藏键盘，选中时隐藏表情面板并显示键盘
	 * @param checked
	 */
	private void showFace(boolean checked) {
		// showCommentLayout and showReplayLayout pass true, so the panel always opens on the
		// keyboard with the face pager hidden.
		if (!checked) {
			viewPager.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);
			hideIME();
		}else {
			viewPager.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
			showIME();
		}
	}

	/**
	 * Sets comment mode, and isReplay false makes send() pass an empty reply user id.
	 */
	private void showCommentLayout(CommuntityRequestSportBean bean) {
		isReplay = false;
		currentBean = bean;
		commentLayout.setVisibility(View.VISIBLE);
		contentEditText.requestFocus();
		faceImageButton.setChecked(true);
		showFace(true);
		contentEditText.setHint(getString(R.string.comment_hit));
		InputMethodManager inputManager = (InputMethodManager) contentEditText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(contentEditText, 0);
		}

	private void showReplayLayout(CommuntityRequestSportBean bean,
			CommentRequestBean requestBean) {
		// Reply mode also keeps the comment being answered, and send() takes its user id from it;
		// the hint names that user.
		currentBean = bean;
		currentRequestBean = requestBean;
		isReplay = true;
		faceImageButton.setChecked(true);
		showFace(true);
		commentLayout.setVisibility(View.VISIBLE);
		contentEditText.setHint(getString(R.string.replay)
				+ requestBean.getNickname() + ":");
		contentEditText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) contentEditText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(contentEditText, 0);

	}

	/**
	 * Hides only the panel and keyboard; the typed text stays until a comment succeeds.
	 */
	private void hideCommentLayout() {
		commentLayout.setVisibility(View.GONE);
		InputMethodManager inputManager2 = (InputMethodManager) contentEditText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		inputManager2.hideSoftInputFromWindow(
				contentEditText.getWindowToken(), 0);
		// 隐藏键盘
	}

	private void hideIME() {
		InputMethodManager inputManager2 = (InputMethodManager) contentEditText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		inputManager2.hideSoftInputFromWindow(
				contentEditText.getWindowToken(), 0);
	}
	/*
	 * 显示键盘
	 */
	private void showIME() {
		InputMethodManager inputManager = (InputMethodManager) contentEditText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(contentEditText,0);
	}


	private void send() {
		// Empty input does nothing and leaves the panel open. Otherwise the request goes out, a
		// submit dialog shows until update() dismisses it, and the panel closes at once.
		if (contentEditText.getText() != null && !contentEditText.getText().toString().equals("")) {
		if (!isReplay) {
		comment("", contentEditText.getText().toString(), currentBean.getMsgid());
		}else {
			comment(currentRequestBean.getUserid(),contentEditText.getText().toString(),currentBean.getMsgid());
		}
		showDialog(getString(R.string.dialog_submit));
		hideCommentLayout();
		}
	}

	/**
	 * Runs on each return to this screen, for example back from the friends screen, so the panel
	 * is closed and the friend counts are fetched again.
	 */
	protected void onResume() {
		super.onResume();
		hideCommentLayout();
		getFriendCount();
    };
    
    /**
     * Friend count passed as the "count" extra when the friends screen opens; the friend-count
     * branch of update() caps it at 99.
     */
    private int attentionnum2 = 0;
    @Override
    protected void onPause() {
    	super.onPause();
    };

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		System.out.println(actionId +"actionId");
        // Both the IME send action and IME_NULL, which comes from the Enter key, submit the text.
        // Returning true consumes every editor action, including ones that do not send.
        if(actionId == EditorInfo.IME_ACTION_SEND){
            send();
        } 
        else if(actionId == EditorInfo.IME_NULL){
            send();
        }
		return true;
	}
	/**
	 * 接收不同activity反馈回的数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A city change reloads page 1 only when a non-empty city comes back. isChange is set so
		// that an empty result for the new city clears the old city's posts.
		if(requestCode == CHANGE_CITY && resultCode == RESULT_OK){
			if(data != null){
				String city = data.getStringExtra("city");
				if(city != null && !"".equals(city)){
					areaTextView.setText(city);
					currentPage = 1;
					isFromfoot = false;
					isChange = true;
					getData();
				}
			}
			return;
		}else if (requestCode == PUBLISH_FEEL	&& resultCode == RESULT_OK) {
			currentPage = 1;
			isFromfoot = false;
			getData();
		}else if (requestCode == PUBLISH_MUSIC	&& resultCode == RESULT_OK) {
			currentPage = 1;
			isFromfoot = false;
			getData();
		}else if (requestCode == PUBLISH_SPORT	&& resultCode == RESULT_OK) {
			currentPage = 1;
			isFromfoot = false;
			getData();
		}
	}

	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefreshFromHead() {
			// A head refresh always returns to page 1 and replaces the list.
			isFromfoot = false; // false 表示刷新头部
			currentPage = 1;
			getData();
		}

		@Override
		public void onRefreshFromFoot() {
			// getData() asks for the next page, update() raises the page number once it arrives,
			// and isFromfoot makes update() append the result instead of replacing the list.
			isFromfoot = true; // true 刷新底部。
			getData();   
		}
	};
	
	
	@Override
	public void update(Observable o, BaseResponse response) {
		// Success is errorCode 0, errorCode -1 is the network failure case, and any other code
		// shows the server's message.
		if (response != null && response.errorCode == 0) {
			if (response instanceof GetCommunityResponse) {
				// Ends the pull indicator whichever direction started the load.
				contentListView.onRefreshComplete();
				// A failed load from the foot leaves the page number as it was, so it is asked again.
				if (isFromfoot)
					currentPage++;
				GetCommunityResponse r = (GetCommunityResponse) response;
				if (r.communityRequestBeans != null && r.communityRequestBeans.size() > 0) {
					// A foot load appends after the posts already shown; a head load clears them
					// first and closes the loading dialog.
					if (isFromfoot) {
						communityBeanList.addAll(r.communityRequestBeans);
					}else {
						dismissDialog();
						communityBeanList.clear();
						communityBeanList.addAll(r.communityRequestBeans);
					}
				}else {
					dismissDialog();
					// With an empty result the old list is kept unless the city changed. An empty
					// head refresh for the same city leaves the earlier posts on screen.
					if (isChange) {
						communityBeanList.clear();
					}
				}
				commentMeCountTextView.setText(""+r.plme);
				myReplyCountTextView.setText(""+r.mepl);
				myFrendsCountTextView.setText(""+r.attentionnum);
				// The badge is hidden when attentionnum2 is zero or negative, and shown with the
				// number otherwise.
				if(r.attentionnum2 <= 0){
					countTextView.setVisibility(View.GONE);
				}else {
					countTextView.setVisibility(View.VISIBLE);
				}
				attentionnum2 = r.attentionnum2;
				countTextView.setText(""+r.attentionnum2);
				isChange = false;
				contentListAdapter.notifyDataSetChanged();
				isLoadding = false;
			}else if (response instanceof PraiseResponse) {
				// currentBean here is the liked post, set by praiseObserver. A like for the
				// current user is appended, and a missing like list is created first; the list is
				// not checked for duplicates.
				List<LikeBean> likeBeans = currentBean.getLikeList();
				if (likeBeans == null) {
					likeBeans = new ArrayList<LikeBean>();
					currentBean.setLikeList(likeBeans);
				}
				LikeBean bean = new LikeBean();
				bean.setId(Constants.userBean.getUserid());
				bean.setNickname(Constants.userBean.nickName);
				bean.setPortrait(Constants.userBean.headImageUrl);
				likeBeans.add(bean);
				contentListAdapter.notifyDataSetChanged();
			}else if (response instanceof DisPraiseResponse) {
				// Removes the first like whose id matches the current user and clears the praise
				// flag. If there is no list or no match, nothing changes on screen.
				List<LikeBean> likeBeans = currentBean.getLikeList();
				if (likeBeans == null)
					return;
				int index = -1;
				LikeBean bean;
				for (int i = 0; i < likeBeans.size(); i++) {
					bean = likeBeans.get(i);
					if (Constants.userBean.getUserid().equals(bean.getId())) {
						index = i;
						break;
					}
				}

				if (index >= 0) {
					likeBeans.remove(index);
					currentBean.setPraise(false);
					contentListAdapter.notifyDataSetChanged();
				}
			}else if (response instanceof CommentResponse) {
				// Clears the input and face pager, then reloads page 1 in replace mode so the new
				// comment is shown.
				dismissDialog();
				// 清空输入框
				contentEditText.getText().clear();
				viewPager.setVisibility(View.GONE);
				GToast.show(this, R.string.publish_success);  //回复已发送
				isFromfoot = false;
				currentPage = 1;
				getData();
			}else if (response instanceof GetFriendsCountResponse) {
				GetFriendsCountResponse r = (GetFriendsCountResponse) response;
				// Example: count2 of 120 shows "120" on the badge but stores 99 for the friends
				// screen, while 5 shows "5" and stores 5. A value of 0 or less hides the badge and
				// leaves attentionnum2 as it was.
				if (r.count2 <= 0) {
					countTextView.setVisibility(View.GONE);
				}else {
					if (r.count2 > 99) {
						countTextView.setText(""+r.count2);
						attentionnum2 = 99;
					}else {
						countTextView.setText(""+r.count2);
						attentionnum2 = r.count2;
					}
					countTextView.setVisibility(View.VISIBLE);
				}
				myFrendsCountTextView.setText(""+r.count);
			}
		}else if(response != null && response.errorCode == -1) {
			GToast.show(this, R.string.network_error);
			dismissDialog();
			isLoadding = false;
			// Offline the response is a plain BaseResponse(-1), whichever request it answers, so
			// the refresh indicator ends here without asking its type.
			contentListView.onRefreshComplete();
		}else {
			// A server-side failure closes the dialog and the pull indicator, and shows the
			// server's message.
			isLoadding = false;
			dismissDialog();
			GToast.show(this, response.errorMessage);
			contentListView.onRefreshComplete();
			isChange=false;//请求失败，重置地区切换标识
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped grid item's string goes through ExpressionUtil with Constants.REGULAR. A null
		// span means nothing is added; otherwise the span is appended at the end of the text, not
		// at the cursor.
		SpannableString span = ExpressionUtil.getExpressionString(this, parent.getAdapter().getItem(position).toString(), Constants.REGULAR);
		if(span != null)
			contentEditText.getText().append(span);
	}
    

	class ViewHolder{
		TextView title;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The first Back press while the panel is open only hides the panel, and repeat events
		// from a held key are ignored. Any other Back press gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && commentLayout.getVisibility() == View.VISIBLE) {
			System.out.println("true");
			commentLayout.setVisibility(View.GONE);
	        handled = true;
	    } else {
	        handled = super.onKeyDown(keyCode, event);
	    }
		return handled;
	}
}
