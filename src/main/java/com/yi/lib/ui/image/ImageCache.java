/*
 * Caches images at two levels: decoded drawables in an in-memory LRU keyed by url, and raw image
 * bytes in a directory-backed disk cache keyed by a file name derived from the url. Stream writes
 * copy the input to a temp file in the app cache dir, decode it, then optionally keep the drawable
 * in memory and copy the raw bytes to disk. Reads go through getFromMemoryCache, which drops
 * entries whose bitmap is no longer valid, and getFromDiskCache, which decodes the stored file.
 * Because getFileName depends on the name mode and extension settings, changing them after files
 * are written changes which files lookups find.
 */
package com.yi.lib.ui.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.yi.lib.activity.LibApplication;
import com.yi.lib.utils.FileUtils;
import com.yi.lib.utils.LibConstants;
import com.yi.lib.utils.LogUtils;
import com.yi.lib.utils.ToolUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageCache extends DiskCache<String, Bitmap> implements LibApplication.OnLowMemoryListener{
	public static final int MODE_FILE = 1; // file 模式; 文件名取url中最后一个"/"起的部分
	public static final int MODE_PATH = 2; // path 模式; 其文件名为： /pro/info?asdasd=asda 默认模式
	
	private static final String DEFAUL_CUSTOM_EXTENSION = ".cache";
	private static final int DEFAULT_MMEORY_CACHE_SIZE = 10; //10M byte
	private static final int MEGABYTE = 1024 * 1024;
	
	private int mNameMode = MODE_PATH; 
	private boolean isCustomExtension = true;// extension=是否自定义后缀，默认为true
	private String mCustomExtension = DEFAUL_CUSTOM_EXTENSION;
	
	/**
	 * The limit is 10 × 1048576 = 10485760, in the units that sizeOf returns through
	 * getMemorySize.
	 */
	private final BitmapMemoryLruCache mMemoryCache = new BitmapMemoryLruCache(DEFAULT_MMEORY_CACHE_SIZE*MEGABYTE);
	private Resources mRe;
	private File mTempDir;//临时目录
	
	/**
	 * Keeps the default path naming and .cache extension, and registers with the application so
	 * its low-memory callback trims the memory cache.
	 */
	public ImageCache(Context context, String dirPath){
		super(new File(dirPath));
		mRe = context.getResources();
		mTempDir = context.getCacheDir();
		
		LibApplication app = LibApplication.getQllApplication(context);
		app.registerOnLowMemoryListener(this);
	}
	
	/**
	 * The extension is stored as given; an empty one still becomes .cache because getFileName
	 * falls back to the default when building names.
	 */
	public ImageCache(Context context, String dirPath, boolean isCustomExtension, String extension){
		super(new File(dirPath));
		mRe = context.getResources();
		this.isCustomExtension = isCustomExtension;
		this.mCustomExtension = extension;
		mTempDir = context.getCacheDir();
		
		LibApplication app = LibApplication.getQllApplication(context);
		app.registerOnLowMemoryListener(this);
	}
	
	/**
	 * Returns the application's shared instance rather than building a new one.
	 */
	public static ImageCache from(Context context) {
		return LibApplication.getImageCache(context);
	}
	
	/*
	 * 设置是否自定义后缀
	 * @param extension @example extension=false使用原始后缀，始后缀，extension=true，修改为自定义后缀
	 * @param customExtension 自定义后缀名, @example .cached
	 */
	public void setCustomExtension(boolean extension, String customExtension){
		this.isCustomExtension = extension;
		// The fallback applies only when the extension is enabled; with it disabled the value is
		// stored but getFileName ignores it.
		this.mCustomExtension = extension && TextUtils.isEmpty(customExtension)? DEFAUL_CUSTOM_EXTENSION : customExtension;
	}
	
	public void setNameMode(int mode){
		this.mNameMode = mode;
	}
	
	public CacheableBitmapDrawable getFromMemoryCache(String url){
		CacheableBitmapDrawable drawable = null;
		
		if (mMemoryCache != null) {
			// Locked so the lookup and the removal of a stale entry happen as one step.
			synchronized (mMemoryCache) {
				drawable = mMemoryCache.get(url);
				if(drawable != null) {
					if(!drawable.hasValidBitmap()){
						mMemoryCache.remove(url);
						drawable = null;
					}
				}
			}
		}
		return drawable;
	}
	
	public CacheableBitmapDrawable getFromDiskCache(String url){
		// Returns a new drawable on each call without adding it to the memory cache; null when the
		// file is missing or cannot be decoded.
		if (contains(getFileName(url))) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(getFile(getFileName(url)));
				Bitmap bitmap = BitmapFactory.decodeStream(fis);
				if (bitmap != null) {
					return new CacheableBitmapDrawable(url, mRe, bitmap);
				}
			} catch (FileNotFoundException fnfe) {
				return null;
			} catch(OutOfMemoryError oom){
				throw new OutOfMemoryError();
			} finally {
				FileUtils.closeStream(fis);
			}
		}
		return null;
	}
	
	public CacheableBitmapDrawable getFromDiskCache(String url,
			BitmapFactory.Options options) throws OutOfMemoryError {
		if (contains(getFileName(url))) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(getFile(getFileName(url)));
				// The caller's options are passed straight to the decoder, unlike the overload
				// above, which decodes with defaults.
				Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
				if (bitmap != null) {
					return new CacheableBitmapDrawable(url, mRe, bitmap);
				}
			} catch (FileNotFoundException fnfe) {
				return null;
			} catch(OutOfMemoryError oom){
				throw new OutOfMemoryError();
			} finally {
				FileUtils.closeStream(fis);
			}
		}
		return null;
	}
	
	
	/*
	 * 处理文件名
	 */
	public String getFileName(String url){
		String fileName = url;
		
		switch (mNameMode) {
		case MODE_FILE:
			if(!TextUtils.isEmpty(url)){
				int position = url.lastIndexOf("/");
				if(position != -1){
					fileName = url.substring(position);
				}
			}
			break;
		case MODE_PATH:
			if(isUrl(url)){
				URL myURL = null;
				try {
					myURL = new URL(url);
					fileName = myURL.getFile(); // 获取文件名，默认为MODE_PATH模式
				} catch (MalformedURLException e) {
				}
			}
			break;
		}
		// 是否自定义后缀
		if(this.isCustomExtension){
			// The extension is appended, so that every url keeps a name of its own: /img/p.jpg?v=2
			// becomes /img/p.jpg?v=2.cache, and /p.png becomes /p.png.cache.
			fileName = fileName+(TextUtils.isEmpty(mCustomExtension)? DEFAUL_CUSTOM_EXTENSION : mCustomExtension);
		}
		return fileName;
	}
	
	/** 是否为http请求*/
	private boolean isUrl(String url){
		return !TextUtils.isEmpty(url) && url.startsWith("http://");
	}
	
	/*
	 * 存入提前创建的CacheableBitmapDrawable实例
	 */
	public void put(String url, CacheableBitmapDrawable drawable){
		// The drawable is flagged before insertion; if it replaces one under the same url,
		// entryRemoved clears the old one's flag.
		if(drawable != null){
			drawable.setCached(true);
			mMemoryCache.put(url, drawable);
		}
	}
	
	public CacheableBitmapDrawable put(String url, InputStream inputStream, BitmapFactory.Options options, boolean isCache2Mem, boolean isCache2SD){
		CacheableBitmapDrawable drawable = null;
		File tmp = null;
		FileInputStream fis = null;
		try {
			// Copying to a temp file first lets the same bytes be decoded once and still be copied
			// to disk afterwards; the caller's stream is closed here.
			tmp = File.createTempFile("bitmapcache_", null, mTempDir);
			FileUtils.copyStream(inputStream, tmp);
			FileUtils.closeStream(inputStream);
			
			fis = new FileInputStream(tmp.getAbsolutePath());
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
			drawable = new CacheableBitmapDrawable(url, mRe, bitmap);
			
			if(isCache2Mem){
				drawable.setCached(true);
				mMemoryCache.put(url, drawable);
			}
			if(isCache2SD && FileUtils.hasSD() && FileUtils.hasSDSpace(LibConstants.MIN_SD_SPACE)){
				// The original downloaded bytes are stored, not a re-encoded bitmap, and only when
				// an SD card with at least MIN_SD_SPACE free is present.
				FileUtils.copy(tmp, getFile(getFileName(url)));
			}
		} catch (Exception e) {
			// Failures are logged rather than thrown; the result is null unless the drawable was
			// already built before the failure.
			LogUtils.w(e);
		}finally{
			// Removes the temp copy on success and failure alike, once it has been created.
			if(tmp != null) tmp.delete();
			FileUtils.closeStream(fis);
		}
		return drawable;
	}
	
	public CacheableBitmapDrawable put(String url, InputStream inputStream, BitmapFactory.Options options, boolean isCache2Mem, boolean isCache2SD, int width, int height){
		CacheableBitmapDrawable drawable = null;
		File tmp = null;
		FileInputStream fis = null;
		try {
			tmp = File.createTempFile("bitmapcache_", null, mTempDir);
			FileUtils.copyStream(inputStream, tmp);
			FileUtils.closeStream(inputStream);
			
			fis = new FileInputStream(tmp.getAbsolutePath());
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
			bitmap.getWidth();
			// The decoded bitmap is scaled to the requested width and height before wrapping, but
			// the disk copy below still holds the unscaled original bytes.
			bitmap = ToolUtils.scaleBitmap(bitmap.getWidth(), bitmap.getHeight(), width, height, bitmap) ;
			drawable = new CacheableBitmapDrawable(url, mRe, bitmap);
			
			if(isCache2Mem){
				drawable.setCached(true);
				mMemoryCache.put(url, drawable);
			}
			if(isCache2SD && FileUtils.hasSD() && FileUtils.hasSDSpace(LibConstants.MIN_SD_SPACE)){
				FileUtils.copy(tmp, getFile(getFileName(url)));
			}
		} catch (Exception e) {
			LogUtils.w(e);
		}finally{
			if(tmp != null) tmp.delete();
			FileUtils.closeStream(fis);
		}
		return drawable;
	}
	
	/**
	 * Drops every memory entry not currently displayed, then asks the VM to collect the released
	 * bitmaps.
	 */
	public void flush(){
		mMemoryCache.trimMemory();
		System.gc();
	}
	public void destory(){
		// Unlike flush, recycles the bitmap of every entry, displayed or not, before removing it.
		mMemoryCache.destoryMemory();
		System.gc();
	}

	@Override
	public void onLowMemory() {
		// Registered in both constructors, so the application's low-memory signal trims the memory
		// cache.
		flush();
	}
	
	@Override
	protected Bitmap fromDisk(String key, InputStream in) {
		// Decode hook for the DiskCache base; on OutOfMemoryError the memory cache is trimmed and
		// null is returned, so the caller sees a miss instead of an error.
		LogUtils.d("disk cache hit");
		Bitmap result;
		try {
			result = BitmapFactory.decodeStream(in);
		} catch (OutOfMemoryError e) {
			flush();
			result = null;
		} 
		return result;
	}

	@Override
	protected void toDisk(String key, Bitmap image, OutputStream out) {
		LogUtils.d("cache write for key " + key);
		// Writes lossless PNG at quality 100 only when an SD card with enough free space exists;
		// otherwise nothing is written to out and only a log line records why.
		if (FileUtils.hasSD() && FileUtils.hasSDSpace(LibConstants.MIN_SD_SPACE)) {
			if (image != null){
				boolean compressed = image.compress(Bitmap.CompressFormat.PNG, 100, out);
				if (!compressed) {
					LogUtils.d("error writing compressed image to disk for key " + key);
				}
			}else{
				LogUtils.d("attempting to write null image to cache");
			}
		} else {
			LogUtils.d("it must has a sd card and sd card free space morth than "+LibConstants.MIN_SD_SPACE + "M");
		}
		
	}

}
