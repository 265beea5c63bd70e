/*
 * Shared base for the app's activities: onCreate registers the activity with the application,
 * fetches the manager, database helper, HTTP singleton and image loader, and builds the one
 * progress dialog that showDialog and dismissDialog reuse. update is an empty Observer hook for
 * subclasses, and onDestroy unregisters the activity from its manager.
 */
package com.dc.doss.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dc.doss.db.DBHelper;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.Observer;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.ui.MyProgressDialog;
import com.dc.doss.util.BaseApplication;
import com.dc.doss.util.BaseManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yi.lib.activity.LibBaseActivity;

public abstract class BaseActivity extends LibBaseActivity implements Observer{
	public BaseActivity mAct;
	public ImageLoader mImageLoader;
	public float scale;// density像素比例
	public int fontSize = 12;
	public Context mContext;
	public BaseApplication application;
	public BaseManager mManager;
	public MyProgressDialog mProgressDialog;
	protected DBHelper mDB;
	private long exitTime = 0;
	HttpManager http;
	public Display display;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mAct = this;
		application = (BaseApplication)this.getApplication();
		application.addTask(this);
		// Display density in pixels per dp, such as 2.0 where 1 dp spans 2 pixels; multiply a dp
		// size by it to get pixels.
		scale = getResources().getDisplayMetrics().density;
		mManager = BaseManager.createManager(this);
		mDB = DBHelper.getInstance(getApplication());
		http = HttpManager.getInstance();
		mImageLoader = application.mImageLoader;
		
		init();
		display = getWindowManager().getDefaultDisplay();
		int W=display.getWidth();
		int H=display.getHeight();
		Log.i("info","Width = "+W);
		Log.i("info","Height = "+H);
		

	}
	
	private void init() {
		// An activity embedded in a parent (getParent() non-null) builds the dialog on the parent
		// instead of on itself.
		mProgressDialog = new MyProgressDialog(getParent() == null ? mAct : getParent());
		mProgressDialog.setMyCancelable(true);
		mProgressDialog.setMyTouchOutside(false);
	}
	
	
	/**
	 * 隐藏输入法
	 */
	public void hideIME(View v) {
		InputMethodManager inputManager =
				(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// The view only supplies the window token, so any view in the same window works; flag 0
		// adds no extra conditions to hiding.
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	@Override
	protected void onDestroy() {
		Log.i("info","BaseActivity onDestory");
		// Removing this observer before super.onDestroy stops the manager from notifying a
		// finished activity.
		mManager.deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * Does nothing here; subclasses override it to react to responses, as CalendarActivity does.
	 */
	@Override
	public void update(Observable o, BaseResponse response) {
		
	}
	

	/** 隐藏软键盘 */
	protected void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void showDialog(String string){
		mProgressDialog.setMyMessage(string);
		mProgressDialog.myShow();
	}
	
	public void dismissDialog(){
		mProgressDialog.mydismiss();
	}
	
}
