package com.yi.lib.download;

/**
 * 下载回调
 */
public interface IDownloadCallback {

	/**
	 * 开始下载前
	 */
	void onDownBefore();

	/**
	 * 下载中
	 */
	void onDowning(long downed, long total, float progress, DownloadInfo download);

	/**
	 * 下载出错
	 */
	void onDownError(long downed, float progress, DownloadInfo download);

	/**
	 * 下载完成
	 */
	void onDownFinished(DownloadInfo download);

	/**
	 * 取消下载，download 可能为 null
	 */
	void onCancelDown(DownloadInfo download);

	/**
	 * 暂停下载
	 */
	void onPauseDown(DownloadInfo download);

	/**
	 * 恢复下载
	 */
	void onResumeDown(DownloadInfo download);
}
