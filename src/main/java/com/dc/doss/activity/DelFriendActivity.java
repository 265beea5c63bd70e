/*
 * Shows one friend's portrait and name and deletes the friendship after a confirmation step.
 * onCreate reads the FriendRequestBean passed as "user". initView chooses which side of that
 * request to display by comparing its userid with the logged-in user's id. The delete button
 * reveals delLayout, whose OK sends delFriend and whose cancel hides it again. The server's answer
 * arrives in an anonymous observer that toasts the outcome and closes the screen on success.
 */
package com.dc.doss.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.FriendRequestBean;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.Observer;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.DelFriendResponse;
import com.dc.doss.ui.GToast;
import com.dc.doss.ui.RoundedImageView;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;

public class DelFriendActivity extends BaseActivity implements View.OnClickListener {
	private RoundedImageView headImageView;
	private Button btnDel;
	private TextView tv_user;
	private Button btnOk;
	private Button btnCancel;
	
	private TextView rightTextView;
	private ImageView leftIcon;
	private LinearLayout leftIconLayout;
	private ViewGroup delLayout;
	private ViewGroup rootLayout;
	private FriendRequestBean user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extras, user stays null, so the header is left blank and OK sends nothing.
		Bundle bundle = getIntent().getExtras();
	    if(bundle != null) {
	    	user = (FriendRequestBean)bundle.getSerializable("user");
		}
		setContentView(R.layout.activity_delfriend);
	}

	@Override
	protected void initView() {
		headImageView=(RoundedImageView)findViewById(R.id.headImageView);
		leftIconLayout=(LinearLayout)findViewById(R.id.leftIconLayout);
		tv_user=(TextView)findViewById(R.id.tv_user);
		btnDel=(Button)findViewById(R.id.btn_del);
		btnOk=(Button)findViewById(R.id.btn_ok);
		btnCancel=(Button)findViewById(R.id.btn_cancel);
		delLayout = (ViewGroup) findViewById(R.id.delLayout);
		rootLayout = (ViewGroup) findViewById(R.id.rootLayout);

		rightTextView = (TextView) findViewById(R.id.rightTextView);
		rightTextView.setVisibility(View.GONE);
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.btn_back_normal);
		((TextView) findViewById(R.id.titleBarTextView))
				.setText(R.string.del_friend);
		((TextView) findViewById(R.id.titleBarTextView))
				.setTextSize(getResources().getDimension(
						R.dimen.title_fontsize));
		((TextView) findViewById(R.id.titleBarTextView))
				.setBackgroundDrawable(null);
		
		if(user!=null){
			// 被申请的一方看到的是申请人(nickname2/portrait2)，同FriendsAdapter
			boolean asked = user.getUserid().equals(Constants.userBean.getUserid());
			mImageLoader.displayImage(asked ? user.getPortrait2() : user.getPortrait(),headImageView);
			tv_user.setText(asked ? user.getNickname2() : user.getNickname());
		}
		btnDel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		leftIconLayout.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

        FontUtil.changeFonts(rootLayout, this);
	}

	@Override
	public void onClick(View v) {
		if(v==leftIconLayout){
			finish();
		}else if(v==btnDel){
			delLayout.setVisibility(View.VISIBLE);
		}else if(v==btnOk){
			if(user!=null){
				// The request uses the bean's id, not its userid.
				delFriend(user.getId());
			}
		}else if(v==btnCancel){
			delLayout.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * The response goes to this anonymous Observer rather than to the activity's own update
	 * method.
	 */
	private void delFriend(String userid) {
		HttpManager.getInstance().delFriend(this, Constants.DEL_FRIEND_NO, Constants.userBean.sessionId, 
				userid,new Observer(){
			@Override
			public void update(Observable observable, BaseResponse response) {
				if (response != null
						&& response.errorCode == 0) {
					// Success finishes the activity; errorCode 0 with any other response type only
					// shows the failure toast and leaves delLayout open.
					if (response instanceof DelFriendResponse) {
						GToast.show(DelFriendActivity.this, R.string.del_success);
						DelFriendActivity.this.finish();
					} else {
						GToast.show(DelFriendActivity.this, R.string.del_failed);
					}
				} else if (response != null
						&& response.errorCode == -1) {
					// Only -1 is reported; other nonzero codes produce no message.
					GToast.show(DelFriendActivity.this, R.string.network_error);
				}
			}
		});
	}

}
