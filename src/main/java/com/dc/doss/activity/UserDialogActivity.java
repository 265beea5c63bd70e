/*
 * Shows the signed-in user's nickname and avatar and asks the server for census counts that label
 * the sports and sleep record buttons. initView binds the views, shows the loading dialog and
 * starts the request with this activity as the listener. update receives the reply and fills in
 * the button text or shows an error toast. Tapping the back icon or the layout around it closes
 * the screen.
 */
package com.dc.doss.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.GetCensusResponse;
import com.dc.doss.ui.GToast;
import com.dc.doss.ui.RoundedImageView;
import com.dc.doss.util.Constants;

public class UserDialogActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView leftIcon;
	private LinearLayout leftIconLayout;
	private RoundedImageView userImg;
	private TextView usernameTv;
	private Button sportsRecordBt;
	private Button sleepRecordBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_user_doss_info);
	}

	@Override
	protected void initView() {
		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		leftIconLayout.setOnClickListener(this);
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.break_icon);
		usernameTv = (TextView) findViewById(R.id.username_tv);
		leftIcon.setOnClickListener(this);
		sportsRecordBt = (Button) findViewById(R.id.sportsRecordBt); // 运动记录
		sleepRecordBt = (Button) findViewById(R.id.sleepRecordBt); // 睡眠记录
		userImg = (RoundedImageView) findViewById(R.id.userimg);
		// Both name and avatar come from Constants.userBean, so a user must already be set there
		// before this screen opens.
		usernameTv.setText(Constants.userBean.getNickName());
		mImageLoader.displayImage(Constants.userBean.getHeadImageUrl(),
				userImg);
		
		// update() dismisses the loading dialog on every census response, failed ones too.
		showDialog(getString(R.string.dialog_loading));
		// Passing this activity as the callback routes the server reply into update below.
		mManager.getCensus(mContext,
				Constants.userBean.getSessionId(), Constants.GET_CENSUS_NO, UserDialogActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftIcon:
		case R.id.leftIconLayout:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void update(Observable observable, BaseResponse data) {
		// errorCode describes the request as a whole, while response.code is the result inside a
		// census reply; both must be 0 before the labels change.
		if (data != null && data.errorCode == 0) {
			if (data instanceof GetCensusResponse) {
				dismissDialog();
				GetCensusResponse response = (GetCensusResponse) data;
				if (response.code == 0) {
					// The string resources are format strings, so a StepCount of 12 is substituted
					// into the sport record text as 12.
					sportsRecordBt.setText(getString(R.string.sport_record_days,
							response.StepCount));
					sleepRecordBt
							.setText(getString(R.string.sleep_record_days,
									response.SleepCount));
				}
			}
		} else if (data != null && data.errorCode == -1) {
			// errorCode -1 gets the fixed network error text instead of a server message.
			GToast.show(UserDialogActivity.this, R.string.network_error);
			dismissDialog();
		}else{
			// Any other outcome shows the message carried by the response itself.
			GToast.show(UserDialogActivity.this, data.errorMessage);
			dismissDialog();
		}

	}
}
