/*
 * Polls the server for notices every 15 minutes while on Wi-Fi, stores them and raises a system
 * notification. onStartCommand replaces any running Timer with a new one; its task checks the
 * network on the timer thread and then posts to handler, which starts the HTTP call. The Observer
 * callback writes each returned notice into the "notice" table keyed by id and posts notification
 * 0, which opens NoticeActivity. runnning only mirrors bind and unbind, and onDestroy cancels the
 * timer.
 */
package com.dc.doss.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dc.doos.R;
import com.dc.doss.activity.NoticeActivity;
import com.dc.doss.bean.NoticeBean;
import com.dc.doss.db.DBHelper;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.Observer;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.NotificeResponse;
import com.dc.doss.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotificeService extends Service {
	private HttpManager http;
	private DBHelper mDbHelper;
	protected DBHelper mDB;
	// 通知事件
	private Notification notification;
	private NotificationManager mNotificationManager;
	private Timer timer;
	public static final String SERVICE_ACTION = "com.dc.doss.service.NOTIFICESERVICE";
	public static boolean runnning = false;
	private List<NoticeBean> tempList = new ArrayList<NoticeBean>();
	/**
	 * 1000*60*15 = 900000 ms is both the first delay and the period, so the first poll comes 15
	 * minutes after start.
	 */
	private int TimeDelay =  1000*60*15 ;

	@Override
	public void onCreate() {
		Log.i("info", "onCreate");
		super.onCreate();
		http = HttpManager.getInstance();
		mDbHelper = DBHelper.getInstance(getApplication());
		mDB = DBHelper.getInstance(this.getApplication());
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("info", "onBind");
		runnning = true;
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		runnning = false;
		return super.onUnbind(intent);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("info", "onStartCommand");
		if (timer != null)// 再次启动时先停掉上一次的定时器
			timer.cancel();
		timer = new Timer();
		// Fixed-delay schedule; a tick without Wi-Fi is skipped, not queued for later.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
			if(hasWifiInternet(NotificeService.this)){
				Log.i("info","=========================执行定时任务=======================");
				handler.sendEmptyMessage(0);
			}else{
				Log.i("info","不存在网络....");
			}
			}
		}, TimeDelay, TimeDelay);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 请求通知并处理网络回调
	 */
	private Handler handler = new Handler() {
		// Reads Constants.userBean for the session id and the user id, so it must be set before
		// the first tick.
		public void handleMessage(Message msg) {
			http.getNotice(NotificeService.this,
					Constants.NOTICE_NO,
					Constants.userBean.getSessionId(), new Observer() {
						@Override
						public void update(Observable observable,
								BaseResponse data) {
							if (data != null) {
								if (data.errorCode == 0
										&& data instanceof NotificeResponse) {
									NotificeResponse response = (NotificeResponse) data;
									// Only a reply with errorCode 0, errno 0 and at least one
									// notice is stored; any other reply is ignored.
									if (response.errno == 0
											&& response.datalist.size() > 0) {
										for (NoticeBean bean : response.datalist) {
											ContentValues contentValues = new ContentValues();
											contentValues.put("id",
													bean.getId());
											contentValues.put("title",
													bean.getTitle());
											contentValues.put("content",
													bean.getContent());
											contentValues.put("createtime",
													bean.getCreatetime());
											contentValues
													.put("userid",
															Constants.userBean
																	.getUserid());

											mDbHelper.updateOrInsert("notice",
													contentValues, "id");

											//创建一个通知
											notification = new Notification(
													R.drawable.logo_ico,
													"您好，您有"+response.datalist.size()+"条通知，请查收"
													, System.currentTimeMillis());
											notification.flags = Notification.FLAG_AUTO_CANCEL;
											notification.defaults |= Notification.DEFAULT_SOUND;
											//创建"点击通知"产生的意图
											Intent intent = new Intent(
													getApplicationContext(),
													NoticeActivity.class);
											intent.setFlags(
													Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
											// Request code 0 with FLAG_UPDATE_CURRENT reuses the
											// same PendingIntent on every post.
											PendingIntent contentIntent = PendingIntent
													.getActivity(
															getApplicationContext(),
															0, intent,
															PendingIntent.FLAG_UPDATE_CURRENT);
											//设置通知的标题与内容，
											notification.setLatestEventInfo(
													getApplicationContext(),
													"", "您好，您有"+response.datalist.size()+"条通知，请查收",
													contentIntent);

											// 通知
											mNotificationManager.notify(0,
													notification);

										}
									}
								} else if (data != null
										&& data.errorCode == -1) {
								}
							}
						}
					});
		}

	};
	/**
	 * 是否存在WiFi网络；
	 * 
	 * @param context
	 * @return
	 */
	public boolean hasWifiInternet(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// True only if the active network is connected, available and Wi-Fi; mobile data or no
		// network returns false.
		return info != null && info.isConnected() && info.isAvailable()&&info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	@Override
	public void onDestroy() {
		Log.i("info", "service onDestroy");
		super.onDestroy();
		// The timer is null if onStartCommand never ran.
		if (timer != null) {
			Log.i("info", "hahasha onDestroy");
			timer.cancel();
		}
	}

}
