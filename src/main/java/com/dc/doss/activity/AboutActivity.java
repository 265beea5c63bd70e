/*
 * Shows the app's about screen with its installed version name. onCreate sets the layout and
 * initView looks up views in it, so initView must run after setContentView or every findViewById
 * returns null. initView sets up the title bar and the back button, and onClick finishes the
 * activity when the back area is tapped.
 */
package com.dc.doss.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.util.FontUtil;

/**
 * 关于：应用名称与版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout leftIconLayout;
	private ImageView leftIcon;
	private TextView mid_title;
	private TextView right_title;
	private TextView versionTv;
	private LinearLayout linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initView() {
		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		leftIconLayout.setOnClickListener(this);
		mid_title = (TextView) findViewById(R.id.titleBarTextView);
		right_title = (TextView) findViewById(R.id.rightTextView);
		mid_title.setTextSize(getResources().getDimension(R.dimen.title_fontsize));
		mid_title.setBackgroundDrawable(null);
		mid_title.setText(getString(R.string.about));
		right_title.setVisibility(View.GONE);
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.break_icon);
		linear = (LinearLayout) findViewById(R.id.linear);
		FontUtil.changeFonts(linear, mAct);
		versionTv = (TextView) findViewById(R.id.v_version);
		// The version name is read from this package's own manifest entry; flag 0 asks for no
		// extra package data. If the lookup throws, the text view keeps whatever the layout gave
		// it.
		try {
			versionTv.setText(getString(R.string.about_soft_vison,
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back area has this listener, so no other view reaches this method.
		if (v == leftIconLayout) {
			finish();
		}
	}
}
