/*
 * Downloads an app update in the background and reports its progress. onStart takes the version
 * record held by the application object and queues its download URL into the temp directory, with
 * this service as the callback, so the download manager then drives the callback methods below.
 * When the "isForce" extra is set, each stage is reported by broadcast with the ACTION_UPGRADE_*
 * strings. Otherwise a status-bar notification with id 0 shows the percentage and the outcome, and
 * completion is also broadcast. The static flags isUpgrade and downloadFinish expose the download
 * state to other code.
 */
package com.dc.doss.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dc.doos.R;
import com.dc.doss.bean.VersionBean;
import com.dc.doss.db.DBHelper;
import com.dc.doss.util.BaseApplication;
import com.dc.doss.util.BaseManager;
import com.dc.doss.util.Constants;
import com.dc.doss.util.Util;
import com.yi.lib.download.DownloadInfo;
import com.yi.lib.download.DownloadManager;
import com.yi.lib.download.IDownloadCallback;

/**
 * 升级下载服务
 */
public class UpgradeService extends Service implements IDownloadCallback {

    private DownloadManager mDownloadManager;
    private NotificationManager updateNotificationManagers = null;
    private Notification updateNotification = null;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    protected DBHelper mDB;
    protected BaseManager mManager;
    private VersionBean mVersionBean;

    /**
     * Process-wide flag. It is set true when a download is queued or reports progress, and cleared
     * on cancel, error, pause and finish.
     */
    public static boolean isUpgrade = false;
    //是否下载完成
    public static boolean downloadFinish = false;
    //是否强制升级
    public boolean  isForce;

    @Override
    public void onCreate() {
        updateNotificationManagers = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // This notification is reused for every stage: each stage only changes its text and posts
        // it again under id 0, replacing the one already shown.
        updateNotification = new Notification();
        updateIntent = new Intent();
        updatePendingIntent = PendingIntent.getActivity(this, 0,
                updateIntent, 0);
        updateNotification.icon = R.drawable.launcher;
        updateNotification.tickerText = "手环客户端更新";
        updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        updateNotification.flags |= Notification.FLAG_NO_CLEAR;
        updateNotification.setLatestEventInfo(this, "手环客户端", "0%",
                updatePendingIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            isForce = intent.getBooleanExtra("isForce", false);
            // In forced mode no notification is posted; progress goes out by broadcast instead.
            if(!isForce) {
                updateNotificationManagers.notify(0, updateNotification);
            }
            mVersionBean = ((BaseApplication)getApplication()).mVersionBean;
            // Without a version record there is nothing to download, so the service stops itself.
            if(mVersionBean ==null) {
                stopSelf();
            }else {
               isUpgrade = true;
               mDB = DBHelper.getInstance(getApplication());
               mDownloadManager = DownloadManager.getInstance(getApplication(), mDB);
               // The target directory is created before the task is queued so the download has
               // somewhere to write.
               Util.makeRootDirectory(Constants.TMP_PATH);
               mDownloadManager.addTask(mVersionBean.downLoadUrl, Constants.TMP_PATH, mVersionBean.apkSize, this);
            }
        }
    }

    /**
     * 取消下载
     * @param download
     */
    @Override
    public void onCancelDown(DownloadInfo download) {
        Intent intent = new Intent(ACTION_UPGRADE_ONCANCEL);
        sendBroadcast(intent);
        stopSelf();
        isUpgrade = false;
    }

    /**
     * 下载前调用
     */
    @Override
    public void onDownBefore() {
        Intent intent = new Intent(ACTION_UPGRADE_ONDOWNBEFORE);
        sendBroadcast(intent);
    }

    /**
     * 下载出错调用
     */
    @Override
    public void onDownError(long downed, float progress, DownloadInfo download) {
        if(isForce) {
            Intent intent = new Intent(ACTION_UPGRADE_ONDOWNERROR);
            sendBroadcast(intent);
        }else {
            updateNotification.setLatestEventInfo(this, "手环客户端", "下载失败",
                    updatePendingIntent);
            updateNotificationManagers.notify(0, updateNotification);
        }
        stopSelf();
        isUpgrade = false;
    }

    /**
     * 下载完成调用
     */
    @Override
    public void onDownFinished(DownloadInfo download) {
        ((BaseApplication)getApplication()).mVersionBean.filePathLocal = download.fullPathName;
        // The local file path was just stored on the shared version record, so other code can
        // reach the downloaded file through the application object.
        downloadFinish = true;
        if(isForce) {
            Intent intent = new Intent(ACTION_UPGRADE_ONDOWNEFINISH);
            intent.putExtra("filePath",download.fullPathName);
            sendBroadcast(intent);
        }else {
            Intent intent = new Intent(ACTION_UPGRADE_ONDOWNEFINISH);
            intent.putExtra("filePath",download.fullPathName);
            sendBroadcast(intent);
            updateNotification.setLatestEventInfo(this, "手环客户端", "下载完成。",
                    updatePendingIntent);
            updateNotificationManagers.notify(0, updateNotification);
        }

        isUpgrade = false;
        stopSelf();
    }

    /**
     * 正在下载调用
     */
    @Override
    public void onDowning(long downed, long total, float progress,DownloadInfo download) {
        isUpgrade = true;
        if(isForce) {
            Intent intent = new Intent(ACTION_UPGRADE_ONDOWNING);
            intent.putExtra("progress", progress);
            sendBroadcast(intent);
        }else {

            // The cast applies before the comparison. 100.6 casts to 100 and is shown as is, while
            // 101.2 casts to 101 and is capped at 99.
            int p = (int) progress >100? 99:(int) progress;
            updateNotification.setLatestEventInfo(this, "手环客户端正在下载", p + "%",
                    updatePendingIntent);
            updateNotificationManagers.notify(0, updateNotification);
        }
    }

    /**
     * 暂停下载
     */
    @Override
    public void onPauseDown(DownloadInfo download) {
        // A paused download ends the service the same way a cancel does, but sends no broadcast.
        isUpgrade = false;
       stopSelf();
    }

    @Override
    public void onResumeDown(DownloadInfo download) {

    }

    /**
     * Broadcast action names; receivers must register for these exact strings. The finish
     * broadcast carries the "filePath" extra and the progress broadcast carries "progress" as a
     * float.
     */
    public static String ACTION_UPGRADE_ONDOWNERROR = "com.dc.filter.upgradeOnError";
    public static String ACTION_UPGRADE_ONDOWNBEFORE = "com.dc.filter.upgradeOnDownBefore";
    public static String ACTION_UPGRADE_ONCANCEL = "com.dc.filter.upgradeOnCancel";
    public static String ACTION_UPGRADE_ONDOWNING = "com.dc.filter.upgradeOnDowning";
    public static String ACTION_UPGRADE_ONDOWNEFINISH = "com.dc.filter.upgradeOnDownFinish";
}
