/*
 * Keeps decoded drawables in memory keyed by url, weighing each entry by getMemorySize so the cap
 * counts memory rather than entries. Entries are flagged cached when added and unflagged whenever
 * LruCache drops them, so every removal path goes through entryRemoved.
 */
package com.yi.lib.ui.image;

import android.support.v4.util.LruCache;

import java.util.Map;
import java.util.Set;

public final class BitmapMemoryLruCache extends LruCache<String, CacheableBitmapDrawable> {
	
	BitmapMemoryLruCache(int maxSize) {
		super(maxSize);
	}
	
	/**
	 * Keys by the drawable's own url and returns the drawable it replaced, or null when there was
	 * none or value is null.
	 */
	CacheableBitmapDrawable put(final CacheableBitmapDrawable value) {
		CacheableBitmapDrawable item = null;
		if(value != null) {
			value.setCached(true);
			item = put(value.getUrl(), value);
		}
		return item;
	}
	
	@Override
	protected int sizeOf(String key, CacheableBitmapDrawable value)
	{
		return value.getMemorySize();
	}

	@Override
	protected void entryRemoved(boolean evicted, String key,
			CacheableBitmapDrawable oldValue, CacheableBitmapDrawable newValue)
	{
		// LruCache calls this for eviction, remove() and replacement by put alike, so only the
		// outgoing value loses its flag.
		oldValue.clearCached();
	}
	
	/*
	 * 回收部分CacheableBitmapDrawable，删除了非当前使用的全部对象
	 */
	void trimMemory()
	{
		// Iterating a snapshot copy lets remove() run inside the loop without touching the live
		// map being walked.
		Set<Map.Entry<String, CacheableBitmapDrawable>> tempValues = snapshot().entrySet();
		CacheableBitmapDrawable bitmapDrawable;

		for (Map.Entry<String, CacheableBitmapDrawable> value : tempValues) {
			bitmapDrawable = value.getValue();
			if(bitmapDrawable != null){
				if(bitmapDrawable.isBeingDisplayed()) continue;
			}
			remove(value.getKey());
		}
	}
	
	/*
	 * 清除所有CacheableBitmapDrawable
	 */
	void destoryMemory(){
		Set<Map.Entry<String, CacheableBitmapDrawable>> tempValues = snapshot().entrySet();
		CacheableBitmapDrawable bitmapDrawable;
		for (Map.Entry<String, CacheableBitmapDrawable> value : tempValues) {
			bitmapDrawable = value.getValue();
			if(bitmapDrawable.getBitmap() != null && ! bitmapDrawable.getBitmap().isRecycled()) bitmapDrawable.getBitmap().recycle();
			remove(value.getKey());
		}
	}
}
