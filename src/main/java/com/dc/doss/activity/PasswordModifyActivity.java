/*
 * Lets the signed-in user change the password. onClick checks the three fields, then sends the old
 * and new passwords with the session id and user name through mManager, and update handles the
 * reply. A successful change shows a message, sets two stored boolean flags in the USER_INFO
 * preferences to false and closes the screen. Other outcomes show an error and keep the screen
 * open so the user can try again.
 */
package com.dc.doss.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.ModifyPasswordResponse;
import com.dc.doss.ui.GToast;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;

public class PasswordModifyActivity extends BaseActivity implements View.OnClickListener{
    //修改密码
    private TextView mid_title;
    private LinearLayout linear;
	private TextView right_title;
	private LinearLayout leftIconLayout;
	private ImageView leftIcon;
    private EditText oldEt, newEt, confirmNewEt;
    /**
     * Trimmed copies of the inputs, refreshed on every confirm tap.
     */
    private String oldPw, newPw, confirmPw;
    /**
     * The USER_INFO preferences, opened once in initView and written in update after a successful
     * change.
     */
    private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_modify);
	}
    @Override
    protected void initView() {
    	mid_title = (TextView) findViewById(R.id.titleBarTextView);
    	right_title = (TextView) findViewById(R.id.rightTextView);
    	mid_title.setText(getString(R.string.modify_psw_title));
		mid_title.setBackgroundDrawable(null);
    	mid_title.setTextSize(getResources().getDimension(R.dimen.title_fontsize));
    	right_title.setText(getString(R.string.sure));
        right_title.setOnClickListener(this);
    	leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
    	leftIconLayout.setOnClickListener(this);
    	leftIcon = (ImageView) findViewById(R.id.leftIcon);
    	leftIcon.setImageResource(R.drawable.break_icon);
    	linear = (LinearLayout) findViewById(R.id.linear);
    	FontUtil.changeFonts(linear, mAct);
        oldEt = (EditText) findViewById(R.id.old_edit);
        newEt = (EditText) findViewById(R.id.new_edit);
        confirmNewEt = (EditText) findViewById(R.id.confirm_new_edit);
        sp = getSharedPreferences(Constants.USER_INFO, MODE_PRIVATE);
    }
    
    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.leftIconLayout:
			finish();
			break;
		case R.id.rightTextView:
			// Inputs are trimmed, so spaces around a password are dropped before the checks and
			// before sending.
			oldPw = oldEt.getText().toString().trim();
			newPw = newEt.getText().toString().trim();
			confirmPw = confirmNewEt.getText().toString().trim();
			// Any empty field blocks the request; for example, an input of only spaces trims to
			// empty and is rejected here.
			if (TextUtils.isEmpty(oldPw) || TextUtils.isEmpty(newPw) || TextUtils.isEmpty(confirmPw)) {
				GToast.show(mContext, getString(R.string.psw_not_null));
				return;
			}
			// Only the new and confirm fields are compared; the old password is sent as typed and
			// not compared locally.
			if (!confirmPw.equals(newPw)) {
				GToast.show(mContext, getString(R.string.password_not_same));
				return;
			}
			// The dialog stays up until update dismisses it, whatever the reply.
			showDialog(getString(R.string.modify_loading));
			mManager.modifyPassword(mContext, Constants.USER_MODIFYPASSWORD_NO, Constants.userBean.getSessionId(), oldPw, newPw, Constants.userBean.getUserName(), this);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void update(Observable o, BaseResponse response) {
		// Dismissed first, so every outcome, including a null reply, clears the loading dialog.
		dismissDialog();
		if(response!=null&&response.errorCode == 0){
			if(response instanceof ModifyPasswordResponse){
				ModifyPasswordResponse r = (ModifyPasswordResponse)response;
				// errno also fills errorCode, so a refused change never reaches here; it lands in
				// the last branch below.
				if (r.errno >= 0) {
					GToast.show(mContext, getString(R.string.modify_succ));
					// Both flags are set to false with separate commits before finish, and commit
					// writes synchronously, so they are stored before the screen closes.
					sp.edit().putBoolean("auto_ischeck", false).commit();
					sp.edit().putBoolean("ischeck", false).commit();
					finish();
				}else {
					GToast.show(mContext, getString(R.string.modify_fail));
				}
			}
		}else if (response != null && response.errorCode == -1) {
			// -1 marks a network failure, as in the other screens.
			GToast.show(this, R.string.network_error);
		}else if (response instanceof ModifyPasswordResponse) {
			// A refusal (such as a wrong old password) carries its errno in errorCode.
			GToast.show(mContext, getString(R.string.modify_fail));
		}
		
	}
}
