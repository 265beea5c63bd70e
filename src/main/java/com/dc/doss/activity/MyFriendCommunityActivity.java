/*
 * Shows the user's friend community feed as a paged pull-to-refresh list, where each post can be
 * liked, unliked, commented on or replied to, with an emoji panel for the comment box and a badge
 * showing a friend count. Requests go through HttpManager with this activity as observer, except
 * likes and unlikes, whose answers pass through praiseObserver first. Every answer ends in
 * update(), which branches on the response class. The rows are built from communityBeanList, which
 * is handed to the adapter; update() edits that list in place and then calls notifyDataSetChanged.
 * currentPage and isFromfoot decide which page is requested and whether it replaces or extends the
 * list, while currentBean, currentRequestBean and isReplay tell send() which post and which person
 * a comment is for.
 */
package com.dc.doss.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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
import com.dc.doss.httpclient.response.GetFriendsCountResponse;
import com.dc.doss.httpclient.response.GetMyCommunityResponse;
import com.dc.doss.httpclient.response.PraiseResponse;
import com.dc.doss.ui.FaceAdapter;
import com.dc.doss.ui.FriendCommunityAdapter;
import com.dc.doss.ui.FriendCommunityAdapter.OnViewClickListener;
import com.dc.doss.ui.GToast;
import com.dc.doss.ui.MyViewPagerAdapter;
import com.dc.doss.util.Constants;
import com.dc.doss.util.ExpressionUtil;
import com.dc.doss.util.Util;
import com.yi.lib.ui.PullToRefreshBase.OnRefreshListener;
import com.yi.lib.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, editor-action and grid-item listeners itself, so one onClick serves every
 * button and one onItemClick serves all four emoji grids.
 */
public class MyFriendCommunityActivity  extends BaseActivity implements OnClickListener, OnEditorActionListener,OnItemClickListener {
	/**
	 * Handed to FriendCommunityAdapter in initView; update() and the like handlers change this
	 * same list and then call notifyDataSetChanged.
	 */
	public List<CommuntityRequestSportBean> communityBeanList = new ArrayList<CommuntityRequestSportBean>();
	private TextView countTextView;
 	private PullToRefreshListView contentListView;
    private FriendCommunityAdapter contentListAdapter;
	private static final int PAGE_SIZE = 10;
	/**
	 * One-based number of the last page merged into the list. Head refresh, onResume and a posted
	 * comment reset it to 1, and only update() advances it.
	 */
	private int currentPage = 1;
	private EditText contentEditText;
	private Button btnSend;
	private ImageView leftIcon;
	private LinearLayout leftIconLayout;
	private FrameLayout rightIconLayout;
	/**
	 * True when the box was opened for a reply, so send() passes currentRequestBean's user id;
	 * false for a plain comment on currentBean.
	 */
	private boolean isReplay;
	private CommentRequestBean currentRequestBean;
	private ViewGroup commentLayout;
	/**
	 * The post the comment box was last opened on; send() takes its msgid. praiseObserver swaps it
	 * briefly while a like response is applied.
	 */
	private CommuntityRequestSportBean currentBean;
	/**
	 * Set by a footer pull and cleared by head refresh, onResume and a posted comment. getData
	 * reads it to ask for the next page, and update() reads it to append rather than replace.
	 */
	private boolean isFromfoot;
	
	  private LinearLayout image_layout;
		String faces[];
		/**
		 * 弹出表情列表
		 */
		private CheckBox  faceImageButton;
		/**
		 * 删除表情
		 */
		private ImageButton btnDell;
		/**
		 * 表情界面
		 */
		private ViewGroup layout;
		/**
		 * 用于承载表情图片的viewpage
		 */
		private ViewPager viewPager;
		/**
		 * 用于切换表情图片的每一屏
		 */
		private ArrayList<View> views = new ArrayList<View>();
		
	/**
	 * Row callbacks from the adapter; each one receives the post the tapped row belongs to.
	 */
	private OnViewClickListener ovcl =new OnViewClickListener() {
		
		@Override
		public void praise(View view, CommuntityRequestSportBean bean) {
			// The flag flips before the request goes out, so the row redraws at once; the like
			// list itself changes only when the response arrives.
			bean.setPraise(!bean.isPraise());
			// Praise and dispraise responses are applied to this post through praiseObserver, even
			// when another post's comment box or like comes in between.
			contentListAdapter.notifyDataSetChanged();
			// After the flip, true means the post was not liked before, so a like is sent; false
			// sends an unlike.
			if(bean.isPraise()){
				
				HttpManager.getInstance().praise(MyFriendCommunityActivity.this, Constants.PRAISE_NO,  Constants.userBean.sessionId,bean.getMsgid(),praiseObserver(bean));
			}else{
				
				HttpManager.getInstance().disPraise(MyFriendCommunityActivity.this, Constants.DIS_PRAISE_NO,  Constants.userBean.sessionId,bean.getMsgid(),praiseObserver(bean));
				
			}
			
		}
		
		@Override
		public void comment(View view, CommuntityRequestSportBean bean) {
			// While the box is open, any comment tap, even on another post, only closes it; a
			// second tap opens it on the new post.
			if(commentLayout.getVisibility()==View.VISIBLE){
				hideCommentLayout();
			}else{
				showCommentLayout(bean);
			}
		}

		@Override
		public void replay(View view, CommuntityRequestSportBean bean,CommentRequestBean commentRequest) {
			if(commentLayout.getVisibility()==View.VISIBLE){
				hideCommentLayout();
			}else{
				showReplayLayout(bean,commentRequest);
			}
		}
		
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView's findViewById calls find views only after this layout has been set.
		setContentView(R.layout.acitivity_myfriend_community);
	}
	/**
	 * Friend count shown in countTextView; 0 hides the badge.
	 */
	private int attentionnum2 = 0;
	@Override
	protected void initView(){
		
		commentLayout = (ViewGroup) findViewById(R.id.commentLayout);
		contentEditText = (EditText) findViewById(R.id.contentEditText);
		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		rightIconLayout =(FrameLayout) findViewById(R.id.rightIconLayout);
		countTextView = (TextView) findViewById(R.id.countTextView);
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.btn_back_normal);
	
		((TextView)findViewById(R.id.titleBarTextView)).setText(getString(R.string.my_friends));
		((TextView)findViewById(R.id.titleBarTextView)).setBackgroundDrawable(null);
		((TextView)findViewById(R.id.titleBarTextView)).setTextSize(getResources().getDimension(R.dimen.title_fontsize));
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		faceImageButton = (CheckBox) this.findViewById(R.id.faceImageButton);
		btnDell = (ImageButton) findViewById(R.id.btnDell);
		
		layout = (ViewGroup) this.findViewById(R.id.layout);
		image_layout = (LinearLayout) this.findViewById(R.id.imageview_layout);
		btnSend = (Button) findViewById(R.id.btnSend);
		contentEditText.setOnEditorActionListener(this);
		
		contentListView = (PullToRefreshListView) this.findViewById(R.id.contentListView);
		contentListAdapter = new FriendCommunityAdapter(this.communityBeanList, MyFriendCommunityActivity.this);
		contentListAdapter.setOnViewClickListener(ovcl);
		contentListView.refreshableView.setAdapter(contentListAdapter);
	
		contentListView.setOnRefreshListener(refreshListener);
		contentListView.setFooterRefreshingLabel(getString(R.string.footer_refreshing_label));
		contentListView.setFooterReleaseLabel(getString(R.string.footer_refresh_label));
		contentListView.setFooterPullLabel(getString(R.string.footer_pull_label));
		
		// The count passed by the opening screen is shown until getFriendCount's answer replaces
		// it in update().
		attentionnum2 = this.getIntent().getIntExtra("count", 0);
		if(attentionnum2==0){
			countTextView.setVisibility(View.GONE);
		}else{
			countTextView.setText(""+attentionnum2);
			countTextView.setVisibility(View.VISIBLE);
		}
		
		leftIconLayout.setOnClickListener(this);
		rightIconLayout.setOnClickListener(this);
		faceImageButton.setOnClickListener(this);
		btnDell.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		String[] faces1= getResources().getStringArray(R.array.face1);
		String[] faces2= getResources().getStringArray(R.array.face2);
		String[] faces3= getResources().getStringArray(R.array.face3);
		String[] faces4= getResources().getStringArray(R.array.face4);
		// Layout for the page-indicator dots, each with a 10 px right margin.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.rightMargin=10;
		// Builds four emoji pages, one seven-column grid per face array, plus one indicator dot
		// per page in image_layout, so pager page i is grid i and dot i.
		for (int i = 0; i < 4; i++) {
			GridView gridView = new GridView(this);
			gridView.setHorizontalSpacing(10);
			gridView.setVerticalSpacing(10);
			
			gridView.setNumColumns(7);
			
			
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setSelector(R.drawable.transparent); // 点击后的效果

            // All four grids share onItemClick, which works from the tapped grid's own adapter.
            gridView.setOnItemClickListener(this);
            ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.active_page_image);
			// Page 0 starts selected, so its dot gets inactive_page_image, the same image
			// onPageSelected gives the selected page.
			if (i == 0) {
				gridView.setAdapter(new FaceAdapter(this, faces1));
				iv.setImageResource(R.drawable.inactive_page_image);
			} else if (i == 1) {
				gridView.setAdapter(new FaceAdapter(this, faces2));
			} else if (i == 2) {
				gridView.setAdapter(new FaceAdapter(this, faces3));
			} else if (i == 3) {
				gridView.setAdapter(new FaceAdapter(this, faces4));
			}
			image_layout.addView(iv, lp);
			this.views.add(gridView);
		}
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// Relies on image_layout holding exactly one dot per page, in page order, as built
				// above.
				for (int i = 0; i < image_layout.getChildCount(); i++) {
					if (i==position){
						((ImageView) image_layout.getChildAt(i)).setImageResource(R.drawable.inactive_page_image);
	                        
					}else {
						((ImageView) image_layout.getChildAt(i)).setImageResource(R.drawable.active_page_image);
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
	}
	
	private void getData(){
		
		// A footer pull asks for the page after currentPage; update() counts it once it arrives.
		HttpManager.getInstance().getMyCommunitys(this, Constants.GETMYCOMMUNITY_NO,  Constants.userBean.sessionId,isFromfoot?currentPage+1:currentPage,PAGE_SIZE,this);
		
		
	}
	/**
	 * update() applies a like or unlike to currentBean, so while it runs currentBean is the liked
	 * post; afterwards it is again the post the comment box was opened on.
	 */
	private Observer praiseObserver(final CommuntityRequestSportBean bean){
		return new Observer() {
			@Override
			public void update(Observable o, BaseResponse r) {
				CommuntityRequestSportBean open = currentBean;
				currentBean = bean;
				MyFriendCommunityActivity.this.update(o, r);
				currentBean = open;
			}
		};
	}
	private void getFriendCount(){
		
		
		HttpManager.getInstance().getFriendsCount(this, Constants.GETFRIEND_COUNT_NO,  Constants.userBean.sessionId,this);
		
		
	}
	
	/**
	 * replyuserid is empty for a plain comment, and msgid names the post. The answer arrives in
	 * update() as a CommentResponse.
	 */
	private void comment(String replyuserid,String content,String msgid) {
		
		
		HttpManager.getInstance().comment(this, Constants.COMMENT_NO, Constants.userBean.sessionId,replyuserid,content,msgid,this);
	}
	

	@Override
	public void onClick(View clickedView) {
		if(clickedView.getId() == R.id.leftIcon||clickedView==leftIconLayout){
			
			this.finish();
			
		}else if (clickedView == faceImageButton) {
			// The emoji pager and the soft keyboard take turns: showing the pager hides the
			// keyboard, and hiding it brings the keyboard back.
			if (viewPager.getVisibility() == View.GONE) {
				
				
				viewPager.setVisibility(View.VISIBLE);
				layout.setVisibility(View.VISIBLE);

				
			this.hideIME();
				
			} else {
				viewPager.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
				this.showIME();
			}

		}else if(clickedView == this.btnSend){
			
			this.send();
			
		}else if(clickedView == rightIconLayout){
			
			Util.startActivity(this, MyFriendsActivity.class);
			
		}else if (clickedView == btnDell) {
			
			  if (contentEditText.getText() != null&&contentEditText.getText().length()>0) {
		            int index = contentEditText.getSelectionStart();
		            // 光标在开头或没有光标时无可删除内容
		            if (index > 0) {
		            Editable editable = contentEditText.getText();
		            String str=editable.toString();
		            // Finds the last "/s" before the cursor, so that a run starting with "/s"
		            // exactly five characters back is removed as one unit.
		            int last=str.substring(0, index).lastIndexOf("/s");
		            System.out.println(str+"==str,last="+last+" index="+index);
		            // Example: text "ab/sXYZ" with the cursor at 7 gives last 2, and 2+5 is 7, so
		            // delete(2,7) leaves "ab". With the cursor at 6 the check fails, and only the
		            // character before it goes, leaving "ab/sXZ".
		            if (last>-1&&index==last+5) {
		                editable.delete(last, index);
		            }else{
		            	editable.delete(index - 1, index);
		            }
		            }
		        } 
			
		}

	}
	/**
	 * Opens the box for a plain comment. currentRequestBean keeps any earlier reply target, but
	 * isReplay set to false stops send() from using it.
	 */
	private void showCommentLayout(CommuntityRequestSportBean bean){
			isReplay = false;
			currentBean = bean;
			commentLayout.setVisibility(View.VISIBLE);
			contentEditText.requestFocus();
			contentEditText.setHint(this.getString(R.string.comment_hit));
			InputMethodManager inputManager = (InputMethodManager) contentEditText.getContext()  
			            .getSystemService(Context.INPUT_METHOD_SERVICE);  
			    
			          inputManager.showSoftInput(contentEditText, 0);  
	}
	private void showReplayLayout(CommuntityRequestSportBean bean ,CommentRequestBean requestBean){
		currentBean = bean;
		currentRequestBean = requestBean;
		isReplay=true;
		commentLayout.setVisibility(View.VISIBLE);
		// The hint names the person being answered, built from the replay string plus the
		// comment's nickname and a colon.
		contentEditText.setHint(getString(R.string.replay)+requestBean.getNickname()+":");
		contentEditText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) contentEditText.getContext()  
		            .getSystemService(Context.INPUT_METHOD_SERVICE);  
		    
		 inputManager.showSoftInput(contentEditText, 0);  
}
	/**
	 * Closes the box and asks the input method to drop the keyboard for the edit field's window.
	 */
	private void hideCommentLayout(){
		commentLayout.setVisibility(View.GONE);
		InputMethodManager inputManager = (InputMethodManager) contentEditText.getContext()  
	            .getSystemService(Context.INPUT_METHOD_SERVICE);  
	          inputManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);

	}
	 /**
     * 隐藏输入法
     */
	private void hideIME(){
		InputMethodManager inputManager = (InputMethodManager) contentEditText.getContext()  
	            .getSystemService(Context.INPUT_METHOD_SERVICE);  
	          inputManager.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);

	}
	
	 /**
     * 显示输入法
     */
	private void showIME(){
		 InputMethodManager inputManager = (InputMethodManager) contentEditText.getContext()  
		            .getSystemService(Context.INPUT_METHOD_SERVICE);  
		    
		          inputManager.showSoftInput(contentEditText, 0);
	}
	/**
	 * Text stays in the box until a CommentResponse succeeds, so a failed post can be sent again
	 * without retyping.
	 */
	private void send(){
		// Empty input sends nothing and leaves the box open.
		if(contentEditText.getText()==null||contentEditText.getText().toString().equals(""))
			return;
		if(!isReplay){
			comment("",contentEditText.getText().toString(),currentBean.getMsgid());
			
		}else{
			comment(currentRequestBean.getUserid(),contentEditText.getText().toString(),currentBean.getMsgid());
		}
		// update() dismisses this dialog on success and in both error branches.
		showDialog(getString(R.string.dialog_submit));
		hideCommentLayout();
		
	}
	/**
	 * Every return to the screen closes the box, reloads page 1 with a loading dialog and
	 * refreshes the friend count.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		hideCommentLayout();
		showDialog(getString(R.string.dialog_loading));
		isFromfoot = false;
		currentPage = 1;
		getData();
		getFriendCount();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		System.out.println(actionId+"actionId");
		// IME_NULL, as sent by an Enter key that has no IME action, also sends. Returning true
		// consumes every editor action.
		if (EditorInfo.IME_ACTION_SEND == actionId) {
            
            this.send();
            
        } else if(actionId==EditorInfo.IME_NULL){
        	this.send();
        }
		return true;
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back with the box open only closes it and is consumed; otherwise the activity
			// handles it as usual. A repeat count of 0 makes a held key act once.
			if(commentLayout.getVisibility()==View.VISIBLE){
				commentLayout.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void update(Observable o, BaseResponse r) {
		if(r!=null&&r.errorCode == 0){
			
			if(r instanceof GetMyCommunityResponse){
				dismissDialog();
				contentListView.onRefreshComplete();
				// The page of a footer pull counts only once it has arrived, so a failed one is
				// asked again by the next pull.
				if(isFromfoot)
					currentPage++;
				GetMyCommunityResponse response  =(GetMyCommunityResponse)r;
				// An empty page leaves the list as it is, so a head refresh that returns nothing
				// keeps the old rows, and a footer page that returns nothing still moves
				// currentPage on.
				if(response.communityRequestBeans!=null&&response.communityRequestBeans.size()>0){
					if(isFromfoot){
						communityBeanList.addAll(response.communityRequestBeans);
					}else{
						dismissDialog();
						communityBeanList.clear();
						communityBeanList.addAll(response.communityRequestBeans);
					}
				}
				contentListAdapter.notifyDataSetChanged();
			}else if(r instanceof PraiseResponse){
				// currentBean here is the liked post, set by praiseObserver; the user is appended
				// as a new like, and a like list is created first if the post had none.
				List<LikeBean> likeBeans = currentBean.getLikeList();
				if(likeBeans ==null){
					likeBeans = new ArrayList<LikeBean>();
					currentBean.setLikeList(likeBeans);
				}
				LikeBean bean = new LikeBean();
				bean.setId(Constants.userBean.getUserid());
				bean.setNickname(Constants.userBean.nickName);
				bean.setPortrait(Constants.userBean.headImageUrl);
				likeBeans.add(bean);
				contentListAdapter.notifyDataSetChanged();
			}else if(r instanceof DisPraiseResponse){
				List<LikeBean> likeBeans = currentBean.getLikeList();
				if(likeBeans ==null){
					return;
				}
				// Removes only the first like with the user's id. If there is no such like,
				// nothing changes and the row is not redrawn.
				int index = -1;
				for(int i=0;i<likeBeans.size();i++){
					LikeBean bean = likeBeans.get(i);
					if(Constants.userBean.getUserid().equals(bean.getId())){
						index = i;
						break;
					}
				}
				if(index>=0){
					likeBeans.remove(index);
					currentBean.setPraise(false);
					contentListAdapter.notifyDataSetChanged();
				}
			}else if(r instanceof CommentResponse){
				// A posted comment clears the box and reloads page 1, replacing the list so that
				// the new comment appears.
				dismissDialog();
				contentEditText.getText().clear();
				GToast.show(this, R.string.publish_success);
				isFromfoot = false;
				currentPage = 1;
				getData();
			}else if(r instanceof GetFriendsCountResponse){
				// The badge is capped: a count of 150 is shown as "99", while 1 to 99 shows as is.
				attentionnum2 = ((GetFriendsCountResponse)r).count2;
				if(attentionnum2 == 0){
					countTextView.setVisibility(View.GONE);
				}else{
					if(attentionnum2>99){
						attentionnum2 = 99;
						countTextView.setText(""+attentionnum2);
					}else{
						countTextView.setText(""+attentionnum2);
					}
					countTextView.setVisibility(View.VISIBLE);
				}
			}
		
		}else if(r!=null&&r.errorCode == -1){
			GToast.show(this, R.string.network_error);
			dismissDialog();
			// Offline the response is a plain BaseResponse(-1), whichever request it answers, so
			// the refresh indicator ends here without asking its type.
			contentListView.onRefreshComplete();
			
		}else{
			dismissDialog();
			GToast.show(this, r.errorMessage);
			contentListView.onRefreshComplete();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 // The tapped face string is turned into an image span using the Constants.REGULAR pattern
		 // and added at the end of the text, not at the cursor; a null span adds nothing.
		 SpannableString  span= ExpressionUtil.getExpressionString(MyFriendCommunityActivity.this, parent.getAdapter().getItem(position).toString(), Constants.REGULAR);
		 
		 if (span != null) {
			
		
	
			contentEditText.getText().append(span);
		}
		
	}
	
	private OnRefreshListener refreshListener = new OnRefreshListener() {
		
		@Override
		public void onRefreshFromHead() {
			// A head pull starts over at page 1, and update() replaces the list with the answer.
			isFromfoot = false;
			currentPage = 1;
			getData();
		}
		
		@Override
		public void onRefreshFromFoot() {
			// The next page is asked for, and the response is appended to the list.
			isFromfoot = true;
			getData();
		}
	};
	class ViewHolder {
		TextView title;
	}

}
