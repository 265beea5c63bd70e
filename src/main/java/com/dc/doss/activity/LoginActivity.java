/*
 * Login screen: the trimmed name and password are sent through HttpManager.userLogin with this
 * activity as the receiver, and update handles the reply. On success it fills the shared
 * Constants.userBean, saves the credentials when remembering is on, and moves to MainActivity. Two
 * checkboxes keep flags in the USER_INFO preferences: "ischeck" for remembering the password and
 * "auto_ischeck" for auto-login. When both flags are set, initView refills the fields and logs in
 * without a tap.
 */
package com.dc.doss.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.LoginResponse;
import com.dc.doss.ui.GToast;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;
import com.dc.doss.util.Util;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private EditText nameEt;
	private EditText passwordEt;

	private CheckBox pwCheckBox;
	private CheckBox autoLoginCheckbox;
	/**
	 * USER_INFO preferences holding both checkbox flags and, after a remembered login, the
	 * username and password.
	 */
	private SharedPreferences sp;
	private TextView toRegisterTextView;
	private Button login_btn;// 登陆
	private LinearLayout linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
	}

	@Override
	public void onClick(View v) {

		if (v == toRegisterTextView) {
			Util.startActivity(this, RegisterActivity.class);
			hideIME(v);
		} else if (v == login_btn) {
			hideIME(v);
			// Both trimmed fields must be non-empty. Input "  bob " is sent as "bob", while a
			// field of only spaces shows the null_name toast and sends no request.
			if (!"".equals(nameEt.getText().toString().trim())
					&& !"".equals(passwordEt.getText().toString().trim())) {
				showDialog(getString(R.string.logining));
				HttpManager httpManager = HttpManager.getInstance();
				httpManager.userLogin(this, Constants.LOGIN_NO, nameEt.getText().toString()
						.trim(), passwordEt.getText().toString().trim(), "",
						this);
			} else {
				GToast.show(this, getString(R.string.null_name));
			}
		}
	}

	@Override
	protected void initView() {

		toRegisterTextView = (TextView) findViewById(R.id.toRegisterTextView);
		toRegisterTextView.setOnClickListener(this);
		nameEt = (EditText) findViewById(R.id.name);
		passwordEt = (EditText) findViewById(R.id.password);
		
		View view =findViewById(R.id.leftIcon);
		view.setVisibility(View.GONE);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		
		pwCheckBox = (CheckBox) findViewById(R.id.pw_checkbox);
		autoLoginCheckbox = (CheckBox) findViewById(R.id.autoLoginCheckbox);
		pwCheckBox.setOnCheckedChangeListener(this);
		autoLoginCheckbox.setOnCheckedChangeListener(this);
		
		linear = (LinearLayout) findViewById(R.id.linear);
		FontUtil.changeFonts(linear, mAct);
		sp = getSharedPreferences(Constants.USER_INFO, Context.MODE_PRIVATE);
		if(sp.getBoolean("ischeck", false)) {
			// 设置默认是记录密码状态
			pwCheckBox.setChecked(true);
			nameEt.setText(sp.getString("username", ""));
			passwordEt.setText(sp.getString("password", ""));
			// 判断登录状态
			if(sp.getBoolean("auto_ischeck", false)) {
				// 设置默认是自动登录状态
				autoLoginCheckbox.setChecked(true);
				// Checking the auto-login box just above also fires onCheckedChanged and stores
				// auto_ischeck as true. The request then sends the restored username and password,
				// as a tap on the button would.
				showDialog(getString(R.string.logining));
				HttpManager httpManager = HttpManager.getInstance();
				httpManager.userLogin(this, Constants.LOGIN_NO, nameEt.getText().toString()
						.trim(), passwordEt.getText().toString().trim(), "",
						this);
			}
		}
	}

	@Override
	public void update(Observable observable, BaseResponse response) {

		// The progress dialog is closed on every reply, including a null one, which otherwise does
		// nothing.
		dismissDialog();
		if (response != null && response.errorCode == 0) {
			if (response instanceof LoginResponse) {
				LoginResponse r = (LoginResponse) response;
				// Even with errorCode 0, the login fails unless the reply carries a session id and
				// a non-negative code; otherwise r.msg is shown.
				if (r.sessionId != null && r.code >= 0) {
					Log.i("info", "userid==================>>>>" + r.userid);
					Constants.userBean.setSessionId(r.sessionId);
					Constants.userBean
							.setNickName(nameEt.getText().toString().trim());
					Constants.userBean.setHeadImageUrl(r.portrait);
					Constants.userBean.setUserid(r.userid);
					Constants.userBean.setUserName(nameEt.getText().toString()
							.trim());
					// 记住用户名、密码、
					if (pwCheckBox.isChecked()) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("username", nameEt
								.getText().toString().trim());
						editor.putString("password",
								passwordEt.getText().toString().trim());
						editor.commit();
					}
					Util.startActivity(this, MainActivity.class);
					// Finishing takes the login screen off the back stack, so pressing Back in
					// MainActivity does not return here.
					finish();
				} else {
					Util.showRequestFail(this, R.string.login_fail, r.msg);
				}
			} else {
				GToast.show(this, R.string.login_fail);
			}
		} else if (response != null && response.errorCode == -1) {
			GToast.show(this, R.string.network_error);
		} else if (response != null) {
			GToast.show(this, response.errorMessage);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.pw_checkbox:
			// The boxes are linked: unchecking remember also unchecks auto-login, checking
			// auto-login checks remember, and unchecking auto-login unchecks remember. Each
			// setChecked that changes a box re-enters this method, so unchecking auto-login ends
			// with both flags false.
			if (pwCheckBox.isChecked()) {
				sp.edit().putBoolean("ischeck", true).commit();
			} else {
				autoLoginCheckbox.setChecked(false);
				sp.edit().putBoolean("ischeck", false).commit();
			}
			break;
		case R.id.autoLoginCheckbox:
			if (autoLoginCheckbox.isChecked()) {
				pwCheckBox.setChecked(true);
				sp.edit().putBoolean("auto_ischeck", true).commit();
			} else {
				pwCheckBox.setChecked(false);
				sp.edit().putBoolean("auto_ischeck", false).commit();

			}
			break;

		default:
			break;
		}
	}
}
