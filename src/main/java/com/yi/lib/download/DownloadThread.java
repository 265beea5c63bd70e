package com.yi.lib.download;

import android.util.Log;

import com.yi.lib.utils.FileUtils;
import com.yi.lib.utils.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Observable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 下载线程
 * 
 */
public class DownloadThread extends Observable implements Runnable {

	/**
	 * 下载标志
	 */
	public static final int START = -1;
	public static final int DOWNLOADING = 0;
	public static final int PAUSED = 1;
	public static final int FINISHED = 2;
	public static final int CANCELLED = 3;
	public static final int ERROR = 4;
	/**
	 * 缓冲区大小
	 */
	private static final int MAX_BUFFER_SIZE = 8092;
	/**
	 * 连接超时时间
	 */
	private static final int TIME_OUT = 30000;
	private static final String TAG = "DownloadThread";

	private DownloadManager mManager;
	/**
	 * 下载文件信息大小
	 */
	private long size;
	/**
	 * 已下载文件大小
	 */
	private long downloaded;
	/**
	 * 下载标志
	 */
	private int status;
	private DownloadInfo mDownload;
	/**
	 * The current worker. After a quick pause and resume the old worker stops at its next read,
	 * and the new one waits on mRunning until the old one has left run().
	 */
	private volatile Thread mWorker;
	private final ReentrantLock mRunning = new ReentrantLock();
	
	/**
	 * 构造函数
	 * @param manager 下载管理器
	 * @param download 任务信息
	 */
	public DownloadThread(DownloadManager manager, DownloadInfo download) {
		mManager = manager;
		downloaded = download.downloaded;
		size = download.fileSize;
		status = START;
		mDownload = download;
		// Fires before any observer is registered, so nobody sees START.
		stateChanged();
	}

	public String getUrl() {
		return mDownload.url;
	}

	public long getDownloaded() {
		return downloaded;
	}
	
	public String getSavePath() {
		return mDownload.saveFilePath;
	}
	
	public long getSize() {
		return size;
	}
	
	public float getProgress() {
		// 0 while the size is unknown, before the response has given it.
		return size <= 0 ? 0 : (float)downloaded / size * 100;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * 暂停线程
	 */
	public void pause() {
		status = PAUSED;
		stateChanged();
	}

	/**
	 * 恢复线程
	 */
	public void resume() {
		status = DOWNLOADING;
		stateChanged();
		download();
	}

	/**
	 * 退出线程
	 */
	public void cancel() {
		status = CANCELLED;
		stateChanged();
	}

	private void error() {
		status = ERROR;
		stateChanged();
	}

	/**
	 * 下载
	 */
	private void download() {
		Thread thread = mWorker = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		LogUtils.d(TAG, "--------thread---------");
		if (null != mDownload.callback) {
			mDownload.callback.onDownBefore();
		}
		FileOutputStream file = null;
		InputStream stream = null;
		mRunning.lock();
		try {
			// A saved offset without its partial file means starting again from byte 0.
			if (downloaded != 0) {
				if (!FileUtils.isExist(mDownload.fullPathName)) {
					downloaded = 0;
				}
			} else {
				if (FileUtils.isExist(mDownload.fullPathName)) {
					// A file whose length equals a known size is reported FINISHED without any
					// network access. Otherwise the stale file is deleted.
					if (size > 0 && size == FileUtils.fileSize(mDownload.fullPathName)) {
						downloaded = size;
						status = FINISHED;
						stateChanged();
						return;
					}
					FileUtils.delete(mDownload.fullPathName);
				}
			}
			HttpURLConnection connection = getConnection();
			LogUtils.d("----------thread-connection-" + mDownload.url);
			LogUtils.d("----------thread-connection0:"
					+ connection.getResponseCode() + " | " + status);
			// getConnection signals its own failures by setting status to ERROR.
			if (status >= ERROR) {
				error();
				return;
			}
			// Any 2xx is accepted, such as 200 for a whole body and 206 for a range.
			if (connection.getResponseCode() / 100 != 2) {
				error();
				return;
			}
			String contentRange = connection.getHeaderField("Content-Range");
			// Without a "/" in Content-Range, the existing partial file is deleted and the whole
			// body is counted from 0.
			if ((contentRange == null || !contentRange.contains("/")) // 如果服务器不支持断点续传
					&& FileUtils.isExist(mDownload.fullPathName)) {
				FileUtils.delete(mDownload.fullPathName);
				downloaded = 0;
			}
			if (size <= 0) {
				int length = connection.getContentLength();
				if (length < 1 && contentRange != null && contentRange.contains("/")) {
					// Example: "bytes 100-999/1000" gives 1000 - 100 = 900 bytes still to come.
					length = Integer.parseInt(contentRange
							.substring(contentRange.lastIndexOf("/") + 1)) - (int) downloaded;
				}
				if (length < 1) {
					error();
					return;
				}
				size = downloaded + length;
			}
			// Opened in append mode, so resumed bytes land after the partial data.
			file = new FileOutputStream(mDownload.fullPathName, true);
			stream = connection.getInputStream();
			byte buf[] = new byte[MAX_BUFFER_SIZE];
			// Loops until end of stream, until pause() or cancel() changes status from another
			// thread, or until resume() has started a newer worker.
			while (status == DOWNLOADING && mWorker == Thread.currentThread()) {
				int read = stream.read(buf);
				if (read == -1) {
					break;
				}
				LogUtils.d(TAG, "--------------------" + read);
				file.write(buf, 0, read);
				downloaded += read;
				stateChanged();
				// Sleeping 200 ms per read caps speed at about 8092 × 5 = 40460 bytes/s.
				Thread.sleep(200);
			}
			// Only a stream that ended while still DOWNLOADING counts as FINISHED. A pause, a
			// cancel or a newer worker's DOWNLOADING is re-notified unchanged.
			if (status == DOWNLOADING && mWorker == Thread.currentThread()) {
				downloaded = 0;
				status = FINISHED;
			}
			stateChanged();
		} catch (Exception e) {
			LogUtils.w(e);
			error();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
			mRunning.unlock();
		}
	}

	private HttpURLConnection getConnection() {
		HttpURLConnection httpConnection = null;
		OutputStream dos = null;
		try {
			LogUtils.d(TAG, "pad download resource url = " + mDownload.url); 
			if (mManager.isWap()) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
				URL url = new URL(mDownload.url);
				httpConnection = (HttpURLConnection) url.openConnection(proxy);
			} else {
				URL url = new URL(mDownload.url);
				httpConnection = (HttpURLConnection) url.openConnection(); 
		    }
			
			httpConnection.setDoOutput(false);
			httpConnection.setRequestMethod("GET");
			httpConnection.setConnectTimeout(TIME_OUT);
			httpConnection.setReadTimeout(TIME_OUT);
			// Example: downloaded 5000 sends "bytes=5000-", asking the server to send from byte
			// 5000 onwards.
			if (downloaded != 0)
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ String.valueOf(downloaded) + "-");

		} catch (Exception e) {
			Log.w("", e);
			error();
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException ioexception) {
				}
			}
		}
		
		return httpConnection;
	}

	/**
	 * 通知Observer有变化
	 */
	private void stateChanged() {
		// The manager's observer changes its task maps, so it runs under the manager's lock.
		synchronized (mManager) {
			setChanged();
			notifyObservers();
		}
	}
}
