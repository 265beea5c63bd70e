package com.dc.doss.util;

import android.app.Activity;
import android.graphics.Typeface;

import com.dc.doss.bean.VersionBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.controller.UMSocialService;
import com.yi.lib.activity.LibApplication;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用基类：图片加载器、升级信息，并记下打开的界面以便一起关闭
 */
public class BaseApplication extends LibApplication {

	/** 分享服务（分享SDK的替身，见 stubs/） */
	public static UMSocialService mController = new UMSocialService();
	public Typeface typeface;
	public ImageLoader mImageLoader;
	public VersionBean mVersionBean;
	private final List<Activity> mActivities = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	public void addTask(Activity activity) {
		mActivities.add(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : mActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivities.clear();
	}
}
