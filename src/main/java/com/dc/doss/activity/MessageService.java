/*
 * Background service that, on creation, builds a BaseManager and starts a thread that posts
 * message 1 to uiHandler and then sleeps twelve hours (1000*60*60*12 ms), repeating while the
 * static GET_MESSAGE flag is true. uiHandler passes the MessageBean stored under the DATA key of
 * message 0 to showNotification; message 1 does nothing.
 */
package com.dc.doss.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dc.doss.bean.MessageBean;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.Observer;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.util.BaseManager;

public class MessageService extends Service implements Observer {

	protected BaseManager mManager;
	private NotificationManager updateNotificationManagers = null;
	public static boolean GET_MESSAGE=true;
	private Intent toInent = null;
	private PendingIntent updatePendingIntent = null;
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can be started but not bound.
		return null;
	}

	@Override
	public void onCreate() {
		mManager = BaseManager.createManager(this);
		new Thread(new Runnable() {
			public void run() {
				// Clearing GET_MESSAGE stops the loop only after the current sleep ends or is
				// interrupted, since the flag is checked at the top of each pass.
				while (GET_MESSAGE) {
					uiHandler.sendEmptyMessage(1);
					try {
						Thread.sleep(1000*60*60*12);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				MessageBean mb = (MessageBean) msg.getData().get("DATA");
				showNotification(mb);
			} else if (msg.what == 1) {
			}
		}
	};
	
	private void showNotification(MessageBean mb) {
		
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public void update(Observable o, BaseResponse response) {
		if (response != null && response.errorCode == 0) {

		}
	}
}
