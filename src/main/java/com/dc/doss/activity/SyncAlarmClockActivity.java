/*
 * Pushes the phone's current time and then two alarm settings to a Bluetooth device, showing
 * progress on a rotating ring. Commands go out as broadcasts carrying raw bytes, and results come
 * back as RECEIVER_DATA broadcasts handled by the receiver. The sync button calls sendTime. A
 * successful time reply animates the ring from 0 to 50% and then calls sendAlarm. A successful
 * alarm reply animates it from 50 to 100% and closes the screen two seconds later. Every sendCmd
 * also starts a ReSendThread, which shares the isReceive and currentCMD flags with the receiver
 * and posts REC_FAIL to the handler if no reply arrives.
 */
package com.dc.doss.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.SportResultBean;
import com.dc.doss.service.BluetoothService;
import com.dc.doss.ui.GToast;
import com.dc.doss.ui.RotateProgressBar;
import com.dc.doss.util.CMDUtil;
import com.dc.doss.util.FontUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class SyncAlarmClockActivity extends BaseActivity implements View.OnClickListener {

	public static final String CMD = "cmd";
	public static final String DATA = "data";
	public static final String DEVICE_NAME = "device_name";
	private static final int FINISH = 1008;
	public static final String ISLAST = "isLast";
	public static final String ISSUCC = "isSucc";
	public static final String MSG_SET_ALARM_ERROR = "com.dc.setalarm_error";
	public static final String MSG_SET_ALARM_SUCC = "com.dc.setalarm_succ";
	public static final String MSG_SET_SYS_TIME_ERROR = "com.dc.settime_error";
	public static final String MSG_SET_SYS_TIME_SUCC = "com.dc.settime_succ";
	public static final String MSG_SET_USERINFO_ERROR = "com.dc.setuserinfo_error";
	public static final String MSG_SET_USERINFO_SUCC = "com.dc.setuserinfo_succ";
	private static final int PUBLISH_FAIL = 1005;
	private static final int PUBLISH_SUCC = 1004;
	public static final String RECEIVER_DATA = "com.dc.data";
	private static final int REC_FAIL = 1007;
	private static final int REQUEST_ENABLE_BT = 2;
	public static final String SPORTTYPE = "sprotType";
	public static final String STATE = "state";
	public static final String STATE_ACTION = "com.dc.state";
	/**
	 * Values of the STATE extra on STATE_ACTION broadcasts; a broadcast without that extra is read
	 * as STATE_UNCONNECT.
	 */
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_UNCONNECT = 0;

	private LinearLayout leftIconLayout;
	private LinearLayout progressLayout;
	private LinearLayout hitLayout;
	private TextView tvHint;
	RotateProgressBar progressBar;
	private Button btn_sync;
	private Button btn_scan;
	private int sportType = 3;

	private int recordCount = 0;
	private int currentCount = 0;
	private int taskCount = 4;
	private int currentIndex = 0;

	/**
	 * Filled in initView from the h1, h2, m1 and m2 intent extras, and passed to sendAlarm once
	 * the time step succeeds.
	 */
	private String h1 = "";
	private String h2 = "";
	private String m1 = "";
	private String m2 = "";

	private ArrayList<SportResultBean> resultBeans = new ArrayList<SportResultBean>();

	/**
	 * Replaced by the bound service's instance when the bindService call in initView connects.
	 */
	BluetoothService bluetoothService = new BluetoothService();

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BluetoothService.MyBind myBind = (BluetoothService.MyBind) service;
			bluetoothService = myBind.getMyService();
		}
	};

	private TextView rightTextView;

	/**
	 * Cleared by sendCmd before each send and set by any RECEIVER_DATA broadcast; ReSendThread
	 * reads it from its own thread to decide whether to resend.
	 */
	private boolean isReceive = false;
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(STATE_ACTION)) {
				int state = intent.getIntExtra(STATE, STATE_UNCONNECT);
				if (state == STATE_CONNECTED) {
					rightTextView.setText(getString(R.string.connected));
					String name = intent.getStringExtra(DEVICE_NAME);
					isConnect = true;
					tvHint.setText(getString(R.string.sync_device, "" + name));
				} else if (state == STATE_CONNECTING) {
					rightTextView.setText(getString(R.string.connecting));
					tvHint.setText(getString(R.string.sync_device, ""));

				} else if (state == STATE_UNCONNECT) {
					isConnect = false;
					rightTextView.setText(getString(R.string.unconnect));
					tvHint.setText(getString(R.string.sync_device, ""));
				}
				// Runs after every state broadcast so the scan/sync button pair always matches
				// isConnect.
				initBtnState();
			}

			else if (RECEIVER_DATA.equals(intent.getAction())) {
				// Any data broadcast counts as a reply, whatever its command, so the pending
				// ReSendThread stops resending.
				isReceive = true;
				byte cmd = intent.getByteExtra(CMD, (byte) 0x00);
				switch (cmd) {
				case CMDUtil.SET_SYS_TIME: { // result of setting the system time
					boolean isSucc = intent.getBooleanExtra(ISSUCC, false);
					if(isSucc){
						// The time step fills the first half of the ring: the value runs from 0 to
						// 50 over one second.
						ValueAnimator animator = ObjectAnimator.ofFloat(0.0f,50);
						animator.setDuration(1000);
						animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {

							float percent = (Float)animation.getAnimatedValue();
							// Only the last animation frame is exactly 50. The alarm command is
							// therefore sent once, 10 ms after the ring shows 50%, which chains
							// the second step to the first.
							if(percent == 50){
								progressBar.sweepAngle(0.5f,"50%",getString(R.string.syncing));
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										sendAlarm(h1,m1,alarmMode1,h2,m2,alarmMode2);
									}
								},10);

							}
							else
								progressBar.sweepAngle(percent/100.0f,((int)percent)+"%",getString(R.string.syncing));

						progressBar.invalidate();
						}
					});
					animator.start();


				} else {
						// On failure the ring drops back to 0% with an error label and the alarm
						// step is never started.
						GToast.show(SyncAlarmClockActivity.this,getString(R.string.time_sync_error));
						progressBar.sweepAngle(0f,"0%",getString(R.string.sync_error));
						progressBar.invalidate();
					}


					break;
				}
				case CMDUtil.SET_ALAMR: { // result of setting the alarms
					boolean isSucc = intent.getBooleanExtra(ISSUCC, false);
					if(isSucc){

						// The alarm step fills the second half of the ring, from 50 to 100.
						ValueAnimator animator = ObjectAnimator.ofFloat(50f,100);
						animator.setDuration(1000);
						animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {

								float percent = (Float)animation.getAnimatedValue();
								// At exactly 100 the ring shows success, and FINISH is posted two
								// seconds later so the user sees it before the screen closes.
								if(percent == 100){
									progressBar.sweepAngle(1.0f,"100%",getString(R.string.sync_succ));
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											handler.sendEmptyMessage(FINISH);
										}
									},2000);
								}
								else
									progressBar.sweepAngle(percent/100.0f,((int)percent)+"%",getString(R.string.syncing));

								progressBar.invalidate();
							}
						});
						animator.start();

					}else{
						// An alarm failure resets the ring to 0% even though the time step already
						// succeeded.
						GToast.show(SyncAlarmClockActivity.this,getString(R.string.alarm_sysc_error));
						progressBar.sweepAngle(0f,"0%",getString(R.string.sync_error));
						progressBar.invalidate();
					}

					break;
				}
				default:
					break;
				}
			}

		}
	};

	/**
	 * Built while the activity is constructed on the main thread, so REC_FAIL sent from
	 * ReSendThread is handled on the UI thread, where the ring may be redrawn.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent only when ReSendThread has used up its resends without any reply.
			case REC_FAIL:
				progressBar.sweepAngle(0f,"0%",getString(R.string.sync_error));
				progressBar.invalidate();
				break;

			case FINISH:
				finish();
				break;
					default:break;
				}
			};
		};

	/**
	 * Alarm modes come from the a1 and a2 intent extras and default to 0 when those are absent.
	 */
	private int alarmMode1;
	private int alarmMode2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_sport_layout);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		findViewById(R.id.rightIcon).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.leftIcon))
				.setImageResource(R.drawable.btn_back_normal);
		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		hitLayout = (LinearLayout) findViewById(R.id.hitLayout);

		tvHint = (TextView) findViewById(R.id.tv_hint);
		tvHint.setText(getString(R.string.sync_device, ""));

		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);

		((TextView) findViewById(R.id.titleBarTextView))
				.setText(R.string.sync_alarm);

		((TextView) findViewById(R.id.titleBarTextView)).setTextSize(
				getResources().getDimension(R.dimen.title_fontsize));
		((TextView) findViewById(R.id.titleBarTextView))
				.setBackgroundDrawable(null);

		rightTextView = (TextView) findViewById(R.id.rightTextView);
		rightTextView.setText(getString(R.string.sync_scan));
		rightTextView.setOnClickListener(this);

		leftIconLayout.setOnClickListener(this);

		((ViewGroup) findViewById(R.id.title_bar))
				.setBackgroundColor(getResources().getColor(
						R.color.title_color_red));

		progressBar = new RotateProgressBar(this, getResources().getColor(
				R.color.title_color_red));
		FontUtil.changeFonts((ViewGroup)findViewById(R.id.rootLayout), this);

		progressBar.sweepAngle(0f,"0%",getString(R.string.syncing));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											(int) getResources().getDimension(R.dimen.view_width),
											(int) getResources().getDimension(R.dimen.view_width));
		progressLayout.addView(progressBar, lp);

		btn_sync = (Button) findViewById(R.id.btn_sync);
		btn_scan = (Button) findViewById(R.id.btn_scan);

		btn_sync.setOnClickListener(this);
		btn_scan.setOnClickListener(this);

		// Concatenating with "" turns a missing extra into the text "null" rather than a null
		// reference, so the equals calls in sendAlarm cannot throw.
		h1 = "" + getIntent().getStringExtra("h1");
		h2 = "" + getIntent().getStringExtra("h2");

		m1 = "" + getIntent().getStringExtra("m1");
		m2 = "" + getIntent().getStringExtra("m2");

		alarmMode1 = getIntent().getIntExtra("a1",0);
		alarmMode2 = getIntent().getIntExtra("a2",0);

		// The receiver and service binding set up here are undone in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(RECEIVER_DATA);
		filter.addAction(STATE_ACTION);
		registerReceiver(receiver, filter);
		bindService(new Intent(SyncAlarmClockActivity.this,
				BluetoothService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The connection state may change while the user is in the system settings, so the buttons
		// are refreshed on every resume.
		initBtnState();
	}

	private void initBtnState(){
		if(isConnect){
			btn_scan.setVisibility(View.GONE);
			btn_sync.setVisibility(View.VISIBLE);
		}else{
			btn_scan.setVisibility(View.VISIBLE);
			btn_sync.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Returning here skips the settings check below once the screen is closing.
		if (v == leftIconLayout) {
			finish();
			return;
		} else if(v == btn_sync){
			// Sync starts only after a connected broadcast has set isConnect. It hides the hint
			// and shows the ring before sending the time.
			if(isConnect){
				hitLayout.setVisibility(View.INVISIBLE);
				progressLayout.setVisibility(View.VISIBLE);
				sendTime();
			}else{
				GToast.show(SyncAlarmClockActivity.this, getString(R.string.please_connect_device));
			}
		}

		// Both the title text and the scan button open system settings: the Bluetooth page above
		// API 10, the wireless page otherwise.
		if (v == rightTextView || v == btn_scan) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				startActivityForResult(new Intent(
						Settings.ACTION_BLUETOOTH_SETTINGS), REQUEST_ENABLE_BT);
			} else {
				startActivityForResult(new Intent(
						Settings.ACTION_WIRELESS_SETTINGS), REQUEST_ENABLE_BT);
			}
		}
	}


	/**
	 * Written only by STATE_ACTION broadcasts and false by default, so the screen starts in scan
	 * mode.
	 */
	boolean isConnect;

	/**
	 * The flags are updated before the broadcast goes out. If isReceive were cleared afterwards, a
	 * fast reply could be wiped out and the command resent needlessly.
	 */
	private void sendCmd(byte[] currentCmd) {
		currentCMD = currentCmd;
		isReceive = false;
		Intent intent = new Intent();
		intent.setAction("com.example.android.BluetoothChat");
		intent.putExtra("sendcmd", currentCmd);
		sendBroadcast(intent);
		new Thread(new ReSendThread(currentCmd)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(serviceConnection);
		unregisterReceiver(receiver);
	}

	private void sendAlarm(String h1,String m1,int alarmMode1,
						   String h2,String m2,int alarmMode2) {

		// All four parts must be non-empty; otherwise nothing is sent and the ring stays at 50%.
		if(h1.equals("")||h2.equals("")||m1.equals("")||m2.equals("")){
			System.out.println("未设置闹钟或闹钟设置错误");
		}else{
			byte[] alarmCmd = CMDUtil.setAlarm(h1, m1, alarmMode1, h2, m2, alarmMode2);
			sendCmd(alarmCmd);
		}

	}

	SimpleDateFormat sdf;

	private void sendTime() {
		progressBar.sweepAngle(0f,"0%",getString(R.string.syncing));
		progressBar.invalidate();
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week - 1 sends 0 to 6.
		// Calendar.MONTH is zero-based, so March, read as 2, is sent as 3.
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		System.out.println(week);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		byte[] timeCmd = CMDUtil.setSysTime(year, month, day, hour, minute,
				second, week - 1);
		System.out.println("send:" + CMDUtil.byte2HexStr(timeCmd));
		sendCmd(timeCmd);
	}

	/**
	 * Holds the latest command sent. ReSendThread compares it by reference, so a newer sendCmd
	 * makes an older watcher stop quietly.
	 */
	private byte[] currentCMD;

	/**
	 * With no reply at all, the watcher resends at 2 s and again at 6 s, ends its loop at 8 s with
	 * tryCount 0, and posts REC_FAIL. A reply or a newer command sets tryCount to -1 instead.
	 */
	private class ReSendThread implements Runnable {
		int tryCount = 2;
		byte[] cmd;

		public ReSendThread(byte[] cmd) {
			this.cmd = cmd;
		}

		@Override
		public void run() {
			while (tryCount > 0) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isReceive) {
					// A different array means another sendCmd has replaced this command. For
					// example, sendAlarm called after the time reply makes the time watcher stop
					// without reporting failure.
					if (cmd == currentCMD) {
						Intent intent = new Intent();
						intent.setAction("com.example.android.BluetoothChat");
						intent.putExtra("sendcmd", cmd);
						sendBroadcast(intent);
						tryCount--;
					} else {
						tryCount = -1;
					}
				} else {
					tryCount = -1;
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Only running out of resends leaves tryCount at 0; -1 means a reply arrived or the
			// command was replaced.
			if (tryCount == 0) {
				handler.sendEmptyMessage(REC_FAIL);
			}

		}
	}

}
