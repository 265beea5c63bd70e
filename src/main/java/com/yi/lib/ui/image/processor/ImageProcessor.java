/*
 * Defines a single hook for reworking a cached bitmap drawable after it loads.
 */
package com.yi.lib.ui.image.processor;

import com.yi.lib.ui.image.CacheableBitmapDrawable;

/**
 * 加载后对图片再加工；返回 null 时保留原图
 */
public interface ImageProcessor {

	/**
	 * Receives the loaded drawable and may return a replacement drawable.
	 */
	CacheableBitmapDrawable processImage(CacheableBitmapDrawable drawable);
}
