/*
 * Runs the user settings screen: a title bar, three rows that open the base info, password and
 * stride screens, and a checkbox for the auto-login flag. initView binds the views and loads the
 * stored flag from shared preferences. onCheckedChanged writes each change of the checkbox back
 * under the same key. The flag is the only state this screen keeps between launches.
 */
package com.dc.doss.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;
import com.dc.doss.util.Util;

public class UserSettingActivity extends BaseActivity implements
		View.OnClickListener , CompoundButton.OnCheckedChangeListener{
	
	private TextView mid_title, right_title;
	private RelativeLayout relative1, relative2,relative3;
	private ImageView leftIcon;
	private LinearLayout linear;
	private LinearLayout leftIconLayout;
	private CheckBox autoLoginCheckBox;
	/**
	 * Assigned in initView and used by onCheckedChanged, so initView must run before the checkbox
	 * can fire.
	 */
	private SharedPreferences sp; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
	}

	@Override
	protected void initView() {
		mid_title = (TextView) findViewById(R.id.titleBarTextView);
		right_title = (TextView) findViewById(R.id.rightTextView);
		mid_title.setTextSize(getResources().getDimension(
				R.dimen.title_fontsize));
		mid_title.setBackgroundDrawable(null);
		mid_title.setText(getString(R.string.user_set));
		// The right text view in the shared title bar is hidden on this screen.
		right_title.setVisibility(View.GONE);

		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		leftIconLayout.setOnClickListener(this);
		linear = (LinearLayout) findViewById(R.id.linear);
		FontUtil.changeFonts(linear, mAct);
		relative1 = (RelativeLayout) findViewById(R.id.relative1);
		relative2 = (RelativeLayout) findViewById(R.id.relative2);
		relative3 = (RelativeLayout) findViewById(R.id.relative3);
		relative1.setOnClickListener(this);
		relative2.setOnClickListener(this);
		relative3.setOnClickListener(this);

		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.break_icon);
		leftIcon.setOnClickListener(this);
	   autoLoginCheckBox = (CheckBox) findViewById(R.id.auto_login_cb);
	    // The listener is attached before the stored value is applied, so setChecked(true) below
	    // fires onCheckedChanged and writes true back; sp is already set by then.
	    autoLoginCheckBox.setOnCheckedChangeListener(this);
	    // The file name "userInfo" and key "auto_ischeck" must
	    // match wherever the auto-login flag is read.
	    sp = getSharedPreferences(Constants.USER_INFO, MODE_PRIVATE);
	    // A missing key reads as false, so on first use the box stays unchecked and nothing is
	    // written.
	    if (sp.getBoolean("auto_ischeck", false)) {
			autoLoginCheckBox.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftIcon:
		case R.id.leftIconLayout:
			finish();
			break;
		// relative1 opens base info, relative2 password change and relative3 stride settings, each
		// through Util.startActivity.
		case R.id.relative1:
			Util.startActivity(UserSettingActivity.this,
					UserBaseSettingActivity.class);
			break;
		case R.id.relative2:
			Util.startActivity(UserSettingActivity.this,
					PasswordModifyActivity.class);
			break;
		
		case R.id.relative3:
			Util.startActivity(UserSettingActivity.this,
					StrideSettingActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// The box state is read again instead of using isChecked; both hold the new value here.
		// commit writes synchronously, so the flag is stored before this method returns.
		if(autoLoginCheckBox.isChecked()){
	    	      sp.edit().putBoolean("auto_ischeck", true).commit();
		}else{
			sp.edit().putBoolean("auto_ischeck", false).commit();
		}
	}
}
