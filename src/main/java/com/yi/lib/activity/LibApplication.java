package com.yi.lib.activity;

import android.app.Application;
import android.content.Context;

import com.dc.doss.ui.GLRequestExecutor;
import com.dc.doss.util.Constants;
import com.yi.lib.ui.image.ImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 应用级单例：共用线程池（GLRequestExecutor 的）、图片缓存，并把低内存通知转给登记的监听者
 */
public class LibApplication extends Application {

	public interface OnLowMemoryListener {
		void onLowMemory();
	}

	private ImageCache mImageCache;
	private final List<OnLowMemoryListener> mLowMemoryListeners = new ArrayList<OnLowMemoryListener>();

	public static LibApplication getQllApplication(Context context) {
		return (LibApplication) context.getApplicationContext();
	}

	public static ExecutorService getExecutor(Context context) {
		return GLRequestExecutor.getThreadPool();
	}

	public static ImageCache getImageCache(Context context) {
		LibApplication app = getQllApplication(context);
		if (app.mImageCache == null) {
			app.mImageCache = new ImageCache(app, Constants.CACHE_PATH + Constants.CACHDIR);
		}
		return app.mImageCache;
	}

	public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
		mLowMemoryListeners.add(listener);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		for (OnLowMemoryListener listener : mLowMemoryListeners) {
			listener.onLowMemory();
		}
	}
}
