/*
 * Tracks two facts about its bitmap: whether a cache holds it, and how many displays use it. Both
 * setters are synchronized and call checkState afterwards. The bitmap is recycled once it is
 * uncached and the count is at or below zero. A recycled bitmap stays recycled, so hasValidBitmap
 * is false from then on.
 */
package com.yi.lib.ui.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 记得自己的 url 的图片；既不在内存缓存里、也没有界面在显示时回收位图
 */
public class CacheableBitmapDrawable extends BitmapDrawable {

	private final String mUrl;
	private boolean mCached;
	private int mDisplayingCount;

	public CacheableBitmapDrawable(String url, Resources resources, Bitmap bitmap) {
		super(resources, bitmap);
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	/** 位图占用的字节数 */
	public int getMemorySize() {
		Bitmap bitmap = getBitmap();
		// Row bytes times height, e.g. 100 rows of 400 bytes each give 40000.
		return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
	}

	public synchronized void setCached(boolean cached) {
		mCached = cached;
		checkState();
	}

	public void clearCached() {
		setCached(false);
	}

	/** 每显示一次加一，不再显示时减一 */
	public synchronized void setBeingUsed(boolean beingUsed) {
		mDisplayingCount += beingUsed ? 1 : -1;
		checkState();
	}

	public synchronized boolean isBeingDisplayed() {
		return mDisplayingCount > 0;
	}

	public synchronized boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}

	private void checkState() {
		if (!mCached && mDisplayingCount <= 0 && hasValidBitmap()) {
			getBitmap().recycle();
		}
	}
}
