/*
 * Shows the settings menu: a title bar with a back button and no right-hand action, and rows for
 * user settings, about, switching account and exit. initView looks up each row and registers this
 * activity as its click listener. onClick maps the clicked view's id either to the screen to open
 * or, for the back button, to closing this screen.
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

public class SettingActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout leftIconLayout;
	private ImageView leftIcon;
	private TextView mid_title;
	private TextView right_title;
	private LinearLayout userSettingLinear;// 用户设置
	private LinearLayout aboutLinear;// 关于
	private LinearLayout linear;
	private LinearLayout exitLinear;// 退出
	private LinearLayout logoutLinear;// 切换账号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

	}

	@Override
	protected void initView() {
		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		leftIconLayout.setOnClickListener(this);
		mid_title = (TextView) findViewById(R.id.titleBarTextView);
		right_title = (TextView) findViewById(R.id.rightTextView);
		mid_title.setTextSize(getResources()
				.getDimension(R.dimen.title_fontsize));
		mid_title.setBackgroundDrawable(null);
		mid_title.setText(getString(R.string.set));
		// The right-hand title bar text is hidden because this screen has no confirm action.
		right_title.setVisibility(View.GONE);
		userSettingLinear = (LinearLayout) findViewById(R.id.user_setting_linear);
		exitLinear = (LinearLayout) findViewById(R.id.exit_linear);
		linear = (LinearLayout) findViewById(R.id.linear);
		logoutLinear = (LinearLayout) findViewById(R.id.logout_linear);
		aboutLinear = (LinearLayout) findViewById(R.id.about_linear);
		aboutLinear.setOnClickListener(this);
		logoutLinear.setOnClickListener(this);
		FontUtil.changeFonts(linear, mAct);
		exitLinear.setOnClickListener(this);
		userSettingLinear.setOnClickListener(this);
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.break_icon);

	}

	@Override
	public void onClick(View view) {
		// Each case matches a view registered as a listener in initView. The container named
		// linear is not registered, so it never reaches this switch.
		switch (view.getId()) {
		case R.id.leftIconLayout:
			// Back closes only this settings screen.
			this.finish();
			break;
		case R.id.user_setting_linear:
			Util.startActivity(this, UserSettingActivity.class);
			break;
		case R.id.about_linear:
			Util.startActivity(this, AboutActivity.class);
			break;
		case R.id.logout_linear:
			// Same action as the other rows but launched with mContext; the target is the
			// account-switch screen.
			Util.startActivity(mContext, LogoutCurrentUserActivity.class);
			break;
		case R.id.exit_linear:
			Util.startActivity(this, ExitActivity.class);
			break;
		}
	}
}
