/*
 * Shows a prompt screen before a data sync, choosing its background and text from the sport type
 * passed in the extras: 2 for sleep, 1 for sport, and 1 if none is given. "Sync now" opens
 * SyncDataActivity with the same type and closes this screen; the back area just closes it.
 */
package com.dc.doss.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.util.FontUtil;
import com.dc.doss.util.Util;

public class SyncHintActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton btnBack;
	private int sportType = 1;
	private Button btn_sync_rightnow;
	private ViewGroup layout;
	private LinearLayout leftIconLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			// The key is spelled "sprotType", matching SyncAlarmClockActivity.SPORTTYPE, and a
			// missing key gives 1.
			sportType = bundle.getInt("sprotType", 1);
		}
		setContentView(R.layout.activity_sync_hint_layout);
	}

    @Override
	protected void initView() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        leftIconLayout = (LinearLayout)findViewById(R.id.leftIconLayout);
        leftIconLayout.setOnClickListener(this);

        layout = (ViewGroup) findViewById(R.id.layout);
        // Any type other than 1 or 2 keeps the layout's own background and text.
        if (sportType == 2) {
        	layout.setBackgroundResource(R.drawable.sync_sleep_bg);
		    ((TextView)findViewById(R.id.tv)).setText(getString(R.string.sync_sleep_text));
        }else if (sportType == 1) {
        	layout.setBackgroundResource(R.drawable.sync_sport_bg);
            ((TextView)findViewById(R.id.tv)).setText(getString(R.string.sync_sport_text));
        }
		FontUtil.changeFonts(layout, this);
        btn_sync_rightnow = (Button)findViewById(R.id.btn_sync_rightnow);
        btn_sync_rightnow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_sync_rightnow) {
			 Bundle bundle = new Bundle();
			 bundle.putInt("sprotType", sportType);
			 // Finishing after the start removes this prompt from the back stack, so leaving the
			 // sync screen does not return here.
			 Util.startActivity(this, SyncDataActivity.class, bundle);
			 finish();
		}else if (v == leftIconLayout) {
          finish();
		}
    }	
 
}
