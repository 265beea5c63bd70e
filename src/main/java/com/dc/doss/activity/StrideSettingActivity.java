/*
 * Edits the user's walking and running stride lengths, sends them to the server, and stores them
 * on the shared user bean once the server accepts them. initView fills both fields from
 * Constants.userBean. The confirm click checks the input and calls mManager.publishWalkStep with
 * this activity as the listener. update then receives the response, closes the progress dialog and
 * reports the outcome.
 */
package com.dc.doss.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.WalkStepResponse;
import com.dc.doss.ui.GToast;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;

public class StrideSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout leftIconLayout;
	private ImageView leftIcon;
	private TextView mid_title;
	private TextView right_title;
	private EditText edit,runEdit;
	private LinearLayout linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stride_set);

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
		mid_title.setText("步幅设定");
		right_title.setText("确定");
		right_title.setOnClickListener(this);
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.break_icon);
		// Both the icon and its surrounding layout listen for clicks, so a tap on either one
		// closes the screen.
		leftIcon.setOnClickListener(this);
		edit = (EditText) findViewById(R.id.edit);
		runEdit= (EditText) findViewById(R.id.run_edit);
		edit.setText(Constants.userBean.getWalkStepLength());
		runEdit.setText(Constants.userBean.getRunStepLength());
		linear = (LinearLayout) findViewById(R.id.linear);
		FontUtil.changeFonts(linear, mAct);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftIcon:
		case R.id.leftIconLayout:
			this.finish();
			break;
		case R.id.rightTextView:
			// Both fields must hold non-blank text after trimming. Nothing else about the values
			// is checked before sending.
			if ("".equals(edit.getText().toString().trim()) ||"".equals(runEdit.getText().toString().trim()) ) {
				GToast.show(mContext, "请输入步幅数据");
				return;
			}
			showDialog("正在发布...");
			// Sends the request number, the session id from the user bean, the trimmed walk and
			// run values, and an empty final argument. The reply arrives in update.
			mManager.publishWalkStep(mContext, Constants.USER_WALKSTEP_NO, Constants.userBean.getSessionId(), edit.getText().toString().trim(),runEdit.getText().toString().trim(), "",
					this);
			break;
		}
	}

	@Override
	public void update(Observable o, BaseResponse response) {
		dismissDialog();
		// errorCode 0 with a WalkStepResponse means a reply arrived. Its own code then decides the
		// outcome, and any value of 0 or above counts as accepted.
		if (response != null && response.errorCode == 0) {
			if (response instanceof WalkStepResponse) {
				WalkStepResponse r = (WalkStepResponse) response;
				if (r.code >= 0) {
					GToast.show(mContext, "设置成功");
					// The bean changes only after the server accepts. It takes the field text as
					// it stands when the reply arrives, not a copy saved when the request was
					// sent.
					Constants.userBean.setWalkStepLength(edit.getText()
							.toString().trim());
					Constants.userBean.setRunStepLength(runEdit.getText().toString().trim());
					finish();

				} else {

					GToast.show(mContext, "设置失败");
				}
			}
		} else {
			// A null response, or an errorCode other than 0 or -1, closes the dialog without any
			// message.
			if (response != null
					&& response.errorCode == -1) {
				GToast.show(this, R.string.network_error);

			}
		}

	}
}
