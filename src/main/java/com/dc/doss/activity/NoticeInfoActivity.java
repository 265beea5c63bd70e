/*
 * Shows one notice's title, creation time and content, taken from the NoticeBean passed under
 * "bean" in the starting intent; the back area closes the screen.
 */
package com.dc.doss.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.NoticeBean;
import com.dc.doss.util.FontUtil;

public class NoticeInfoActivity extends BaseActivity implements View.OnClickListener{
    
	private TextView mid_title;
    private LinearLayout linear;
	private TextView right_title;
	private LinearLayout leftIconLayout;
	private ImageView leftIcon;
    private TextView titleTv, timeTv, contentTv;
    private NoticeBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_info);
	}
    @Override
    protected void initView() {
    	// Requires the starting intent to carry extras with a NoticeBean under "bean", as
    	// NoticeActivity sends. Without them this line or the setText calls below throw.
    	bean = (NoticeBean) getIntent().getExtras().getSerializable("bean");
    	leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
    	leftIconLayout.setOnClickListener(this);
    	mid_title = (TextView) findViewById(R.id.titleBarTextView);
    	right_title = (TextView) findViewById(R.id.rightTextView);
    	mid_title.setTextSize(getResources().getDimension(R.dimen.title_fontsize));
    	mid_title.setBackgroundDrawable(null);
        mid_title.setText(getString(R.string.notify_detail_title));
    	linear = (LinearLayout) findViewById(R.id.linear);
    	FontUtil.changeFonts(linear, mAct);
    	leftIcon = (ImageView) findViewById(R.id.leftIcon);
    	leftIcon.setImageResource(R.drawable.break_icon);
	    leftIcon.setOnClickListener(this);
        right_title.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        timeTv = (TextView) findViewById(R.id.timeTv);
        contentTv = (TextView) findViewById(R.id.contentTv);

        titleTv.setText(bean.getTitle());
        timeTv.setText(bean.getCreatetime());
        contentTv.setText(bean.getContent());

    }

	@Override
	public void onClick(View v) {
		// Only the back area is matched by id; taps on leftIcon and right_title fall to default
		// and do nothing.
		switch (v.getId()) {
		case R.id.leftIconLayout:
			finish();
			break;

		default:
			break;
		}
	}

}
