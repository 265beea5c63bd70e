/*
 * Schedules downloads keyed by url across three collections: a first-in-first-out waiting list, a
 * running map capped by maxNumber, and a paused map. Adding a task builds a DownloadInfo and a
 * DownloadThread, registers the shared observer on the thread, queues the task and calls doTask.
 * doTask starts tasks from the head of the queue until the cap is reached. Each thread reports
 * status changes to DownloadObserver, which moves paused, cancelled, failed or finished tasks out
 * of the running map, calls the caller's callback, records or clears the breakpoint row and calls
 * doTask to fill the free slot. The mutating methods lock the manager, the same lock each thread
 * holds while notifying.
 */
package com.yi.lib.download;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.yi.lib.db.LibDBHelper;
import com.yi.lib.db.LibDBHelper.Download;
import com.yi.lib.utils.LibConstants;
import com.yi.lib.utils.LogUtils;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * 下载管理器
 * 
 */
@SuppressWarnings("deprecation")
public class DownloadManager {
	
	/**
	 * Returned by the three lookups when no collection holds the url; it differs from every
	 * DownloadThread status, where START is -1.
	 */
	public static final int UNKNOWN = -2;
	
	private static final String TAG = "DownloadManager";
	private static final int DEFAULT_MAX_NUMBER = 3;
	
	private static DownloadManager manager = null;
	
	private int maxNumber = DEFAULT_MAX_NUMBER;
	
	private Application mApplication;
	private LibDBHelper mDB;
	
	// 任务队列
	private Vector<DownloadTask> mTasks = new Vector<DownloadTask>(10);
	// 正在执行的任务队列
	private HashMap<String, DownloadTask> mDoingTasks = new HashMap<String, DownloadTask>(
			maxNumber);
	// 暂停的任务队列
	private HashMap<String, DownloadTask> mPauseTasks = new HashMap<String, DownloadTask>();
	
	/**
	 * One observer serves every thread and finds the task by the notifying thread's url.
	 */
	private DownloadObserver downloadObserver = new DownloadObserver();
	
	private DownloadManager(Application application, LibDBHelper db) {
		mApplication = application;
		mDB = db;
	}
	
	
	/**
	 * 获得下载管理中心
	 * @return 
	 */
	public static synchronized DownloadManager getInstance(Application application, LibDBHelper db) {
		if (manager == null) {
			manager = new DownloadManager(application, db);
		}
		return manager;
	}

	/**
	 * 添加下载内容
	 * @param url 下载地址
	 */
	public void addTask(String url, IDownloadCallback callback) {
		// A size of 0 means unknown; the thread then takes the size from the response.
		addTask(url, 0, callback);
	}
	
	/**
	 * 添加下载内容
	 * @param url 下载地址
	 */
	public void addTask(String url, long fileSize, IDownloadCallback callback) {
		addTask(url, LibConstants.TMP_PATH, fileSize, callback);
	}

	/**
	 * 添加下载内容
	 * @param url 下载地址
	 * @param filePath 文件保存路径
	 */
	public void addTask(String url, String filePath, IDownloadCallback callback) {
		addTask(url, filePath, 0, callback);
	}
	
	/**
	 * Puts an existing task at the back of the waiting list, so a resumed task waits behind tasks
	 * already queued.
	 */
	private synchronized void addTask(DownloadTask task) {
		mTasks.add(task);
		doTask();
	}
	
	/**
	 * 添加下载内容
	 * @param url 下载地址
	 * @param savePath 文件保存路径
	 * @param callback 下载回调
	 */
	public synchronized void addTask(String url, String savePath, long size, IDownloadCallback callback) {
		LogUtils.d(TAG, "addTask");
		// A url already waiting, running or paused gets no second task; only its callback is
		// replaced.
		if (!isExist(url)) {
			// The stored breakpoint becomes the downloaded count, so the thread asks for the rest
			// from that offset.
			DownloadInfo downloadInfo = new DownloadInfo(url, savePath, getBreakpoint(url), size, callback);
			DownloadThread downloadThread = new DownloadThread(this, downloadInfo);
			// The thread's constructor has already notified START before this registration, so
			// that first notification reaches no observer.
			downloadObserver.addObserver(downloadThread);
			mTasks.add(new DownloadTask(downloadThread, downloadInfo));
			doTask();
		} else {
			setCallback(url, callback);
		}
	}
	
	/**
	 * 添加下载内容，用于APP启动时检查下载
	 * @param url 下载地址
	 * @param savePath 文件保存路径
	 * @param breakpoint 断点
	 */
	public void addTask(String url, String savePath, long breakpoint) {
		// Used at startup: no callback and size 0, and a known url is skipped without changing its
		// callback.
		addTask(url, savePath, 0, breakpoint);
	}
	
	public synchronized void addTask(String url, String savePath, long size, long breakpoint) {
		if (!isExist(url)) {
			DownloadInfo downloadInfo = new DownloadInfo(url, savePath, breakpoint, size, null);
			DownloadThread downloadThread = new DownloadThread(this, downloadInfo);
			downloadObserver.addObserver(downloadThread);
			mTasks.add(new DownloadTask(downloadThread, downloadInfo));
			doTask();
		}
	}

	/**
	 * Returns the breakpoint of the first row whose url matches, or 0 when there is no row or the
	 * query throws.
	 */
	private long getBreakpoint(String url) {
		long breakpoint  = 0;
		Cursor cursor = null;
		try {
			cursor = mDB.queryAndAll(LibDBHelper.TB_DOWNLOAD, Download.URL, url);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				breakpoint = cursor.getLong(cursor.getColumnIndexOrThrow(Download.BREAKPOINT));
			}
		} catch (Exception e) {
			return breakpoint;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return breakpoint;
	}
	
	private boolean isExist(String url) {
		boolean isExist = false;
		if (getTask(url, false) != null)
			isExist = true;
		else if (getDoingTask(url, false) != null)
			isExist = true;
		else if (getPauseTask(url, false) != null)
			isExist = true;
		return isExist;
	}


	/**
	 * 暂停下载内容
	 * 
	 * @param url 
	 */
	public synchronized void pause(String url) {
		//首先检测使用Tasks，若有，那么需要将任务暂停
		DownloadTask pauseTask = getTask(url, true);
		// A waiting task moves straight to the paused map with no callback. A running task is
		// paused through its thread, whose PAUSED notification lets the observer move it. A url
		// that is only paused is left as is.
		if (pauseTask != null) {
			mPauseTasks.put(pauseTask.downloadInfo.url, pauseTask);
		} else {
			//若没有，然后去查正在运行的任务，若存在，那么需要暂停其线程
			pauseTask = getDoingTask(url, false);
			if (pauseTask != null)
				pauseTask.downloadThread.pause();
		}
		
	}
	
	public int getStatus(String url) {
		DownloadTask task = getTask(url, false);
		if (task == null) {
			task = getDoingTask(url, false);
		}
		if (task == null) {
			task = getPauseTask(url, false);
		}
		return task == null ? UNKNOWN : task.downloadThread.getStatus();
	}
	
	public float getProgress(String url) {
		DownloadTask task = getTask(url, false);
		if (task == null) {
			task = getDoingTask(url, false);
		}
		if (task == null) {
			task = getPauseTask(url, false);
		}
		// UNKNOWN widens to -2.0 here.
		return task == null ? UNKNOWN : task.downloadThread.getProgress();
	}
	
	public long getDowned(String url) {
		DownloadTask task = getTask(url, false);
		if (task == null) {
			task = getDoingTask(url, false);
		}
		if (task == null) {
			task = getPauseTask(url, false);
		}
		return task == null ? UNKNOWN : task.downloadThread.getDownloaded();
	}

	/**
	 * 取消下载内容
	 * 
	 * @param url 
	 */
	public synchronized void cancel(String url) {
		//首先检测使用Tasks，若有，那么需要将任务删除
		DownloadTask cancelTask = getTask(url, true);
		// The search order is waiting (removed), then paused (removed), then running (kept,
		// because the observer removes it when the CANCELLED notification arrives).
		if (cancelTask == null) {
			cancelTask = getPauseTask(url, true);
			if (cancelTask == null) {
				//若没有，然后去查正在运行的任务，若存在，那么需要删除任务改变状态，使任务自然退出
				cancelTask = getDoingTask(url, false);
			}
		}
		
		if (cancelTask != null) {
			// A running task gets its callback, with its info, from the CANCELLED notification.
			boolean running = getDoingTask(url, false) != null;
			cancelTask.downloadThread.cancel();
			// A waiting or paused task also notifies CANCELLED, but the observer finds it in no
			// running map and skips the callback, so it is called here without info.
			if (!running && cancelTask.downloadInfo.callback != null)
				cancelTask.downloadInfo.callback.onCancelDown(null);
		}
	}

	public synchronized void resume(String url) {
		//启动恢复下载任务
		DownloadTask pauseTask = getPauseTask(url, true);
		// Only paused tasks resume, and they queue again rather than start at once.
		if (pauseTask != null) {
			addTask(pauseTask);
		}
	}
	
	
	/**
	 * 服务启动的时候检查是否有未完成的下载任务
	 */
	public void checkUncompleteTasks() {
		Cursor cursor = null;
		try {
			mDB.queryLike(LibDBHelper.TB_DOWNLOAD, null, Download.URL, "http://");
			// Every row is requeued through the three-argument addTask, so urls already known are
			// skipped and the new tasks have no callback until setCallback. An exception ends the
			// loop and leaves the rows already read in the queue.
			cursor = mDB.queryAll(LibDBHelper.TB_DOWNLOAD);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String url = cursor.getString(cursor.getColumnIndexOrThrow(Download.URL));
					String filePath = cursor.getString(cursor.getColumnIndexOrThrow(Download.SAVE_PATH));
					long breakpoint = cursor.getLong(cursor.getColumnIndexOrThrow(Download.BREAKPOINT));
					addTask(url, filePath, breakpoint);
				} while (cursor.moveToNext());
				doTask();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Looks in waiting, then running, then paused; an unknown url is ignored.
	 */
	public synchronized void setCallback(String url, IDownloadCallback callback) {
		//代表Tasks任务还没开起且需要设置callback
		DownloadTask doingTask = getTask(url, false);
		if (doingTask != null) {
			doingTask.downloadInfo.callback = callback;
		} else {
			//代表已经开始的任务
			doingTask = getDoingTask(url, false);
			if (doingTask != null) {
				doingTask.downloadInfo.callback = callback;
			} else {
				//代表已暂停的任务
				DownloadTask pauseTask = getPauseTask(url, false);
				if (pauseTask != null) {
					pauseTask.downloadInfo.callback = callback;
				}
			}
		}
	}
	
	/** 
	 * 获取等待下载的内容
	 *  
	 * @param remove
	 * @return 
	 */
	private DownloadTask getTask(String url, boolean remove) {
		// The probe has only a url, which is enough because DownloadTask equality delegates to the
		// url comparison in DownloadInfo; the search is a linear scan.
		int index = mTasks.indexOf(new DownloadTask(url));
		if (index != -1) {
			if (remove) {
				return mTasks.remove(index);
			} else
				return mTasks.get(index);
		}
		return null;
	}

	/** 
	 * 获取正在下载的内容
	 *  
	 * @param remove
	 * @return 
	 */
	private DownloadTask getDoingTask(String url, boolean remove) {
		DownloadTask task = mDoingTasks.get(url);
		if (task != null) {
			if (remove) {
				return mDoingTasks.remove(url);
			} 
			return task;
		}
		return null;
	}
	
	/**
	 * 任务列表是否为空
	 * @return
	 */
	public boolean isTask() {
		// True only when nothing is waiting, running or paused.
		return mDoingTasks.size() == 0 && mTasks.size() == 0 && mPauseTasks.size() == 0;
	}
	
	/** 
	 * 获取已经暂停的内容
	 *  
	 * @param remove
	 * @return 
	 */
	private DownloadTask getPauseTask(String url, boolean remove) {
		DownloadTask pauseTask = mPauseTasks.get(url);
		if (pauseTask != null) {
			if (remove) {
				return mPauseTasks.remove(url);
			} else {
				return pauseTask;
			}
		}
		return null;
	}
	
	/** 
	 * 处理队列
	 *  
	 */
	private synchronized void doTask() {
		LogUtils.d(TAG, "doTask");

		// Example: maxNumber 3, 2 running and 5 waiting gives n = min(5, 3 - 2) = 1, so one task
		// starts from the head. If setMax drops below the running count, nothing new starts and
		// the running tasks continue.
		if (!mTasks.isEmpty() && mDoingTasks.size() < maxNumber) {
			LogUtils.d(TAG, "doTasking");
			int n = Math.min(mTasks.size(), maxNumber - mDoingTasks.size());
			for (int i = 0; i < n; i++) {
				LogUtils.d(TAG, "downloading");
				DownloadTask task = mTasks.remove(0);
				// The task enters the running map before resume(), because resume() notifies
				// DOWNLOADING right away and the observer looks the task up there.
				mDoingTasks.put(task.downloadInfo.url, task);
				task.downloadThread.resume();
			}
		}
	}

	/**
	 * 最大任务数
	 * @param num 
	 */
	public void setMax(int num) {
		maxNumber = num;
	}
	
	/**
	 * 是否含有该url任务或已经在下载
	 * @param url
	 * @return true在，false不在
	 */
	public boolean hasTask(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (null != getDoingTask(url, false)) {
				return true;
			} else if (null != getTask(url, false)) {
				return true;
			} else if (null != getPauseTask(url, false)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Lowercases the active network's extra info, cuts it at the first colon when that colon sits
	 * past index 1, and checks for a "wap" ending; for example "abcwap:1" gives "abcwap", which is
	 * true. A missing network or any exception gives false.
	 */
	public boolean isWap() {
		if (null == mApplication) {
			return false;
		}
		final ConnectivityManager conMgr = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			String extraInfo = conMgr.getActiveNetworkInfo().getExtraInfo();
			if (extraInfo != null && extraInfo.trim().length() > 0) {
				extraInfo = extraInfo.toLowerCase();
				int iIndex = extraInfo.indexOf(":");
				if (iIndex > 1) {
					extraInfo = extraInfo.substring(0, iIndex);
				}
				if (extraInfo.endsWith("wap")) {
					return true;
				}
			}
		} catch (Exception e) {
		}

		return false;
	}


	public static class DownloadTask {
		public DownloadThread downloadThread;
		public DownloadInfo		downloadInfo;
		
		public DownloadTask(DownloadThread downloadThread, DownloadInfo downloadInfo) {
			this.downloadThread = downloadThread;
			this.downloadInfo = downloadInfo;
		}
		
		/**
		 * Builds a lookup probe only; its downloadThread stays null.
		 */
		public DownloadTask(String url) {
			downloadInfo = new DownloadInfo(url);
		}
		
		@Override
		public boolean equals(Object o) {
			return downloadInfo.equals(((DownloadTask)o).downloadInfo);
		}
		
		@Override
		public int hashCode() {
			return downloadInfo.hashCode();
		}
	}

	/**
	 * Runs on whichever thread called notifyObservers, usually the download worker, so callbacks
	 * fire off the caller's thread. DownloadThread notifies under this manager's lock.
	 */
	class DownloadObserver implements Observer {

		@Override
		public void update(Observable observable, Object object) {
			DownloadThread download = (DownloadThread)observable;
			DownloadTask task;
			
			
			// START needs no work, since it is sent before any observer is attached.
			switch (download.getStatus()) {
			case DownloadThread.START:
				break;
			case	DownloadThread.PAUSED:
				// Moves the task from running to paused, calls the callback, then lets the next
				// waiting task take the freed slot.
				task = getDoingTask(download.getUrl(), true);
				if (task != null)
					mPauseTasks.put(task.downloadInfo.url, task);
				if (task != null && task.downloadInfo.callback != null) {
					task.downloadInfo.callback.onPauseDown(task.downloadInfo);
				}
				doTask();
				break;
			case	DownloadThread.DOWNLOADING:
				// Reports each written chunk; resume() also sends one of these before the worker
				// starts, with the count the task started from.
				task = getDoingTask(download.getUrl(), false);
				if (task != null && task.downloadInfo.callback != null) {
					task.downloadInfo.callback.onDowning(download.getDownloaded(), download.getSize(), download.getProgress(), task.downloadInfo);
				}
				break;
			case	DownloadThread.CANCELLED:
				// The task leaves the running map and goes nowhere else; its stored breakpoint row
				// is left as it was.
				task = getDoingTask(download.getUrl(), true);
				if (task != null && task.downloadInfo.callback != null) {
					task.downloadInfo.callback.onCancelDown(task.downloadInfo);
				}
				doTask();
				break;
			case	DownloadThread.ERROR:
				// The task is dropped rather than requeued, and its current count is saved by url,
				// so a later addTask or checkUncompleteTasks resumes from that offset.
				task = getDoingTask(download.getUrl(), true);
				LogUtils.d("--------error----------" + (task == null));
				ContentValues cv = new ContentValues();
				cv.put(Download.URL, download.getUrl());
				cv.put(Download.BREAKPOINT, download.getDownloaded());
				cv.put(Download.SAVE_PATH, download.getSavePath());
				mDB.updateOrInsert(LibDBHelper.TB_DOWNLOAD, cv, Download.URL);
				if (task != null && task.downloadInfo.callback != null) {
					task.downloadInfo.callback.onDownError(download.getDownloaded(), download.getProgress(), task.downloadInfo);
				}
				doTask();
				break;
			case	DownloadThread.FINISHED:
				// The finished url's row is removed, so startup will not queue it again.
				mDB.deleteAll(LibDBHelper.TB_DOWNLOAD, Download.URL, download.getUrl());
				task = getDoingTask(download.getUrl(), true);
				if (task != null && task.downloadInfo.callback != null) {
					LogUtils.d("---------finish---");
					task.downloadInfo.callback.onDownFinished(task.downloadInfo);
				}
				doTask();
				break;
			}
		}
		
		public void addObserver(DownloadThread downloadThread) {
			downloadThread.addObserver(this);
		}
	}
}
