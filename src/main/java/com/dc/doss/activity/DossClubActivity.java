/*
 * Menu screen whose three rows open RankActivity, FriendCommunityActivity and MusicActivity, with
 * a back area that closes it.
 */
package com.dc.doss.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.util.FontUtil;
import com.dc.doss.util.Util;

public class DossClubActivity extends BaseActivity implements View.OnClickListener {

	private TextView mid_title;
	private TextView right_title;
	private ImageView leftIcon;
	private LinearLayout leftLayout;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear3;
	private LinearLayout linear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doss_club);

	}

	@Override
	protected void initView() {
		
		mid_title = (TextView)findViewById(R.id.titleBarTextView);
		right_title=(TextView)findViewById(R.id.rightTextView);
		mid_title.setBackgroundDrawable(null);
		mid_title.setTextSize(getResources().getDimension(R.dimen.title_fontsize));
		mid_title.setText(R.string.doss_club);
		// The right title is hidden, so only the back area and the three rows react to taps.
		right_title.setVisibility(View.GONE);
		leftIcon = (ImageView)findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.btn_back_normal);
		leftLayout =(LinearLayout)findViewById(R.id.leftIconLayout);
		
		linear1 = (LinearLayout)findViewById(R.id.linear1);
		linear2 = (LinearLayout)findViewById(R.id.linear2);
		linear3 = (LinearLayout)findViewById(R.id.linear3);
		
		linear = (LinearLayout)findViewById(R.id.linear);
		FontUtil.changeFonts(linear, mAct);
		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Dispatch is by view id, so it works only for views whose click listener was set to this
		// activity above.
		switch (view.getId()) {
			case R.id.leftIconLayout:
				finish();
				break;
			// Rows start the next screen without finishing this one, so pressing back returns to
			// this menu.
			case R.id.linear1:
				Util.startActivity(this,RankActivity.class);
				break;
			case R.id.linear2:
				Util.startActivity(this,FriendCommunityActivity.class);
				break;
			case R.id.linear3:
				Util.startActivity(this,MusicActivity.class);
				break;

		}
	}
}
