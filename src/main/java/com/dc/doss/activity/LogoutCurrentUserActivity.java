/*
 * Logout screen: the back arrow and the layout around it both close the screen, and the logout
 * button ends the session. Logout clears the auto-login flag and blanks the profile fields of the
 * shared Constants.userBean. It then opens the login screen, finishes the activities held by the
 * application, and stops NotificeService.
 */
package com.dc.doss.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.service.NotificeService;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;
import com.dc.doss.util.Util;

public class LogoutCurrentUserActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout  leftIconLayout;	//左边返回箭头的布局
	private TextView mid_title, right_title;
	private LinearLayout linear;
	private ImageView leftIcon;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout_current_user);
	}
	@Override
	protected void initView() {
		//返回按钮
		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		leftIconLayout.setOnClickListener(this);
		mid_title = (TextView) findViewById(R.id.titleBarTextView);
		right_title = (TextView) findViewById(R.id.rightTextView);
		
		// Removes the title's background so that only its text shows.
		mid_title.setBackgroundDrawable(null);
		mid_title.setTextSize(this.getResources().getDimension(
				R.dimen.title_fontsize));
		mid_title.setText(getString(R.string.logout));

		right_title.setVisibility(View.GONE);

		// 字体
		linear = (LinearLayout) findViewById(R.id.linear);
		
		FontUtil.changeFonts(linear, mAct);

		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.break_icon);
		// A tap on the arrow itself finishes the screen, just as a tap on the surrounding
		// leftIconLayout does.
		leftIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sp = getSharedPreferences(Constants.USER_INFO, Context.MODE_PRIVATE);
		findViewById(R.id.logout_bt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only auto_ischeck is cleared, so LoginActivity will not log in by itself next
				// time. "ischeck" and the saved username and password stay, and they still fill
				// the login fields.
				sp.edit().putBoolean("auto_ischeck", false).commit();
				// Only profile fields are reset here; the session id, user id and user name set at
				// login are left unchanged.
				Constants.userBean.setCity("");
				Constants.userBean.setAge(0);
				Constants.userBean.setHeight(0);
				Constants.userBean.setWeight(0);
				Constants.userBean.setNickName("");
				Constants.userBean.setProvince("");
				Constants.userBean.setSex(0);
				Constants.userBean.setHeadImageUrl("");
				Util.startActivity(mContext, LoginActivity.class);
				application.finishAllActivity();
				stopService(new Intent(mContext,NotificeService.class));
			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v == leftIconLayout){
			finish();
		}
	}

}
