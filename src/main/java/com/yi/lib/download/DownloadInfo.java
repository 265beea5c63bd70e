/*
 * Holds one download's state: source url, target directory, the full file path derived from them,
 * bytes already fetched, expected size and the callback. Identity rests on url alone, so a probe
 * built from just a url matches the full entry in lists and maps.
 */
package com.yi.lib.download;

import android.text.TextUtils;

import com.yi.lib.utils.FileUtils;

import java.io.File;

/**
 * 任务信息
 */
public class DownloadInfo {
	
	/**
	 * url
	 */
	public String	url;

	/**
	 * save path
	 */
	public String	saveFilePath;
	
	/**
	 * full path name
	 */
	public String fullPathName;
	
	/**
	 * downloaded size
	 */
	public long		downloaded	= 0;
	
	/**
	 * callback function
	 */
	public IDownloadCallback	callback;
	
	/**
	 * all file size
	 */
	public long fileSize;
	
	public DownloadInfo(String url) {
		this.url = url;
	}
	
	public DownloadInfo(String url, String saveFilePath, long downloaded, long fileSize, IDownloadCallback callback) {
		this.url = url;
		this.saveFilePath = saveFilePath;
		this.downloaded = downloaded;
		this.callback = callback;
		this.fileSize = fileSize;
		// The file name comes from FileUtils applied to the url; the url-only constructor leaves
		// fullPathName null.
		fullPathName = saveFilePath + File.separator + FileUtils.getFileName(url);
	}
	
	public DownloadInfo(String url, String filePath, long fileSize, IDownloadCallback callback) {
		this.url = url;
		this.saveFilePath = filePath;
		this.callback = callback;
		this.fileSize = fileSize;
		fullPathName = saveFilePath + File.separator + FileUtils.getFileName(url);
	}

	@Override
	public int hashCode() {
		// An empty or null url falls back to the identity hash.
		return TextUtils.isEmpty(url) ? super.hashCode() : url.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		// Only url is compared; sizes, paths and callback play no part.
		return url.equals(((DownloadInfo)o).url);
	}
	
}
