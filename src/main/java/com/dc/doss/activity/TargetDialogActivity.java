/*
 * Lets the user confirm a step target passed in through the extras as stepnum, together with a
 * target id. Confirm sends a setTarget request through mManager with this activity as the
 * observer. The screen stays open until update receives the response, then closes on success or
 * shows a toast.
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
import com.dc.doss.httpclient.response.SetTargetResponse;
import com.dc.doss.ui.GToast;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;

public class TargetDialogActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout leftIconLayout;
	private LinearLayout linear;
	private ImageView leftIcon;
	private TextView mid_title;
	private TextView right_title;
	private int stepnum;
	private Button confimBt;
	private Button canclBt;
	private String id;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_dialog);
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt gives 0 when the key is missing, and confirm rejects 0.
		stepnum = bundle.getInt("stepnum");
		id = bundle.getString("id");
	}
 
	@Override
	protected void initView() {
        leftIconLayout = (LinearLayout)findViewById(R.id.leftIconLayout);
        leftIconLayout.setOnClickListener(this);
		mid_title = (TextView) findViewById(R.id.titleBarTextView);
		right_title = (TextView) findViewById(R.id.rightTextView);
		mid_title.setTextSize(getResources().getDimension(
				R.dimen.title_fontsize));
		mid_title.setBackgroundDrawable(null);
		mid_title.setText(getString(R.string.target_label));
		right_title.setText(getString(R.string.sure));
		linear = (LinearLayout) findViewById(R.id.linear);
		FontUtil.changeFonts(linear, mAct);
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.break_icon);
		leftIcon.setOnClickListener(this);
		confimBt = (Button) findViewById(R.id.confim_bt); 
		canclBt = (Button) findViewById(R.id.cancl_bt); 
		confimBt.setOnClickListener(this);
		canclBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back arrow and its surrounding layout both close the screen, as does the cancel
		// button.
		switch (v.getId()) {
		case R.id.leftIcon:
		case R.id.leftIconLayout:
			 finish();
			break;
		case R.id.confim_bt:
			 // A zero target is refused with a toast and no request is sent.
			 if (stepnum == 0) {
				  GToast.show(this, getString(R.string.target_cannot_null));
				  return;
			 }
		     // The reply arrives later through update, because this activity is passed as the
		     // callback.
		     mManager.setTarget(mContext, Constants.SET_TARGET_NO,Constants.userBean.getSessionId(), "-1", stepnum+"", id,this);
		     break;
		case R.id.cancl_bt: 
		     finish();
		     break;
		default:break;
		}
	}
  
	@Override
	public void update(Observable o, BaseResponse response) {
		// errorCode 0 means the request completed; the target's own code then decides the result.
		// Zero or above closes the screen, and a negative code keeps it open so the user can try
		// again. Other response types are ignored. errorCode -1 shows a network error, and any
		// other code shows the response's errorMessage.
		if (response != null && response.errorCode == 0) {
			if (response instanceof SetTargetResponse) {
				SetTargetResponse r = (SetTargetResponse) response;
				if (r.code >= 0) {
					 GToast.show(mContext, getString(R.string.set_target_succ));
					 finish();
				}else {
					 GToast.show(this, getString(R.string.set_target_fail));
				}
			}
		} else if (response != null
				&& response.errorCode == -1) {
			GToast.show(this, R.string.network_error);
		} else {
			GToast.show(this, response.errorMessage);
		}
	}
}
