/*
 * Screen with one exit button that finishes every activity held by the application and stops
 * NotificeService, while its back icon and back area close only this screen.
 */
package com.dc.doss.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.service.NotificeService;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;

public class ExitActivity extends BaseActivity implements View.OnClickListener {
	private TextView mid_title;
	private TextView right_title;
	private LinearLayout linear;
	private LinearLayout leftIconLayout;
	private ImageView leftIcon;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout_current_user);
	}

	@Override
	protected void initView() {
		
		leftIconLayout = (LinearLayout)findViewById(R.id.leftIconLayout);
		leftIconLayout.setOnClickListener(this);
		
		mid_title = (TextView)findViewById(R.id.titleBarTextView);
		right_title=(TextView)findViewById(R.id.rightTextView);
		
		mid_title.setBackgroundDrawable(null);
		mid_title.setTextSize(getResources().getDimension(R.dimen.title_fontsize));
		mid_title.setText(getString(R.string.exit));
		right_title.setVisibility(View.GONE);
		
		linear = (LinearLayout)findViewById(R.id.linear);
		FontUtil.changeFonts(linear, mAct);
	    leftIcon = (ImageView)findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.break_icon);
		// The back icon has its own listener, while the surrounding layout goes through onClick;
		// both just finish.
		leftIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		sp = getSharedPreferences(Constants.USER_INFO, MODE_PRIVATE);
		
		Button exitBtn = (Button)findViewById(R.id.logout_bt);
		// The background is set in code, so it replaces whatever background the layout gives the
		// button.
		exitBtn.setBackgroundResource(R.drawable.ic_exit);
		exitBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Exit first asks the application to finish all its activities, this one included,
				// and then stops NotificeService through mContext; nothing in sp is changed here.
				application.finishAllActivity();
				
				stopService(new Intent(ExitActivity.this.mContext, NotificeService.class));
			}
		});
	}
	@Override
	public void onClick(View view) {
		if(view == leftIconLayout) {
			finish();
		}
	}
}
