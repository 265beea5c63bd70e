/*
 * Keeps an SPP serial link to a paired Bluetooth device and relays commands and replies over it.
 * onCreate registers one receiver for adapter events and command broadcasts, starts a
 * BluetoothChatService whose events come back to mHandler, and asks for headset and A2DP profile
 * proxies. When a connected or bonded device is seen, a timer posts MESSAGE_WAIT_CON_SPP, and
 * checkconnect opens the SPP link unless one is already pending or up, as tracked in a2dpstatus.
 * Link state is re-broadcast as "com.dc.state", incoming packets go to CMDUtil.parseData, and
 * outgoing commands arrive as byte arrays in the BluetoothChat broadcast.
 */
package com.dc.doss.service;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dc.doos.BuildConfig;
import com.dc.doss.activity.music.MainApplication;
import com.dc.doss.util.CMDUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 接收发送服务
 */
public class BluetoothService extends Service {

	/**
	 * Mirror of the chat link state, written by checkconnect and by MESSAGE_STATE_CHANGE;
	 * checkconnect only connects while it is neither CONNECTING nor CONNECTED.
	 */
	private int a2dpstatus = 0;
	private static String TAG = "DOSS_BTMainService";
	private static String tag = TAG;
	private boolean D = BuildConfig.DEBUG;

	public static final String SEND_BT_STATUS = "com.doss.doss2014.send_status";

	/*
	 * 以下是蓝牙操作类的接口变量
	 */
	private BluetoothHeadset Headset = null;// 蓝牙耳机类对象
	private BluetoothDevice myDevice = null;
	private BluetoothA2dp a2dp = null;

	/*
	 * 以下通讯状态标志变量，处理接收到数据的临时变量
	 */
	private int packetct = 0;
	/**
	 * Partial packet length, cleared by mRunnable when PacketDelay counts down to zero.
	 */
	private int readbytelength = 0;
	private byte[] readbytebuf = new byte[300];
	private MyBind mBind = new MyBind();
	/**
	 * Countdown measured in mRunnable ticks of 830 ms.
	 */
	private int PacketDelay = 0;

	// 定时递减包延时，归零时清空已接收长度
	Handler mHandler1 = new Handler();
	/**
	 * Once posted, the runnable reschedules itself before doing anything else, so the tick keeps
	 * going; each tick lowers PacketDelay by one and clears readbytelength when it reaches zero,
	 * e.g. PacketDelay 3 clears it on the third tick, about 2.5 s later.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mHandler1.postDelayed(mRunnable, 830);
			if (PacketDelay > 0) {
				PacketDelay--;
				if (PacketDelay == 0) {
					if (readbytelength != 0) {
						Log.e(tag, "mRunnable Run" + Thread.currentThread().getId());
					}
					readbytelength = 0;
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBind;
	}

	/*
	 * 内部类，用于服务向程序绑定
	 */
	public class MyBind extends Binder {

		/**
		 * Returns the outer service, so a client bound in the same process calls its methods
		 * directly.
		 */
		public BluetoothService getMyService() {
			return BluetoothService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter
				.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		// Adapter and device events need no permission, so they go in this registration; the
		// command action is registered separately below so that it can require a sender
		// permission.
		this.registerReceiver(mReceiverMain, intentFilter);
		// 发送指令的广播只收持有签名级权限（清单中声明）的发送方，即本应用
		this.registerReceiver(mReceiverMain, new IntentFilter("com.example.android.BluetoothChat"),
				"com.dc.doos.permission.SEND_CMD", null);

		// 创建聊天服务线程
		mChatService = new BluetoothChatService(this, mHandler);

		// 聊天服务尚未启动时启动
		if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
			// Start the Bluetooth chat services
			mChatService.start();
		}

		// 配置蓝牙设备管理接口
		adapter = BluetoothAdapter.getDefaultAdapter();
		// 开启蓝牙设置设备
		if (!adapter.isEnabled())
			adapter.enable();// 开启蓝牙设备
		// 获取耳机和A2DP配置文件代理
		adapter.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);
		// Both proxy requests complete asynchronously in mProfileListener, which may start the SPP
		// link for a device that is already connected.
		adapter.getProfileProxy(this, mProfileListener, BluetoothProfile.A2DP);


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiverMain);
		// 停止聊天服务线程
		if (mChatService != null)
			mChatService.stop();
		// A proxy is closed only if its callback has already delivered it.
		if (adapter != null) {// 释放代理类
			if (Headsetproxy != null) {// 释放耳机代理
				adapter.closeProfileProxy(BluetoothProfile.HEADSET, Headsetproxy);
			}
			if (A2DPproxy != null) {// 释放A2dp代理
				adapter.closeProfileProxy(BluetoothProfile.A2DP, A2DPproxy);
			}
		}
	}

	/*
	 * 以下是BroadcastReceiver广播接收器对象，用于接收蓝牙状态变化和发送指令的广播
	 */
	private final BroadcastReceiver mReceiverMain = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 显示搜到的设备名称
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					if (D)
						Log.i(TAG, device.getName() + " mac=" + device.getAddress());

				} else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
					// Only a bonded device becomes the SPP target; after 800 ms the timer posts to
					// mHandler, so checkconnect runs on the handler's thread rather than the timer
					// thread.
					myDevice = device;
					new Timer().schedule(new TimerTask() {

						@Override
						public void run() {
							mHandler.sendEmptyMessage(MESSAGE_WAIT_CON_SPP);
						}
					}, 800);
				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				if (D)
					Log.e(tag, "搜索蓝牙设备结束");
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				if (D)
					Log.e(tag, "蓝牙设备BOND_STATE_CHANGED");

			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				//蓝牙建立连接后等待服务连接
			} else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED
					.equals(action)) {
				// Missing extras default to -1, which matches no case in the switch below, so no
				// state broadcast is sent.
				int status = intent.getIntExtra(
						BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
				int prestatus = intent
						.getIntExtra(
								BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE,
								-1);
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (D)
					Log.e(tag, "蓝牙设备状态改变：" + prestatus + "->" + status);

				// Every adapter connection change, disconnects included, replaces the SPP target
				// and schedules a connect attempt; checkconnect skips it while a link is pending
				// or up.
				myDevice = device;
				Log.e(TAG, "蓝牙设备：" + myDevice.getName());
				new Timer().schedule(new TimerTask() {

					@Override
					public void run() {
						mHandler.sendEmptyMessage(MESSAGE_WAIT_CON_SPP);
					}
				}, 800);

				// Maps the adapter state to the "com.dc.state" codes: disconnected or connecting
				// give 0, connected gives 1, and disconnecting gives 2 with the device name.
				switch (status) {
					case BluetoothAdapter.STATE_DISCONNECTED:
					case BluetoothAdapter.STATE_CONNECTING:
						Intent intent1 = new Intent("com.dc.state");
						intent1.putExtra("state", 0);
						sendBroadcast(intent1);


						break;
					case BluetoothAdapter.STATE_CONNECTED:
						Intent intent2 = new Intent("com.dc.state");
						intent2.putExtra("state", 1);
						sendBroadcast(intent2);
						break;
					case BluetoothAdapter.STATE_DISCONNECTING:
						Intent intent3 = new Intent("com.dc.state");
						intent3.putExtra("state", 2);
						intent3.putExtra("device_name", device.getName());
						sendBroadcast(intent3);

						break;
				}
			} else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED
					.equals(action)) {
				int status = intent
						.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
				if (status == BluetoothA2dp.STATE_CONNECTED) {
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				}
				status = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
				int prestatus = intent.getIntExtra(
						BluetoothProfile.EXTRA_PREVIOUS_STATE, -1);
				if (D)
					Log.e(tag, "A2DP状态改变：" + prestatus + "->" + status);
			} else if ("com.example.android.BluetoothChat".equals(action)) {// 接收并发送指令
				byte[] cmd = intent.getByteArrayExtra("sendcmd");
				if (D)
					Log.e(tag, "将发送信息：com.example.android.BluetoothChat:"
							+ CMDUtil.byte2HexStr(cmd));

				if (cmd != null && !cmd.equals("")) {
					// Sent only while the link is up; otherwise sendMessageToBluetooth shows a
					// toast and drops the bytes.
					sendMessageToBluetooth(cmd);
				}
			}
		}
	};

	BluetoothAdapter adapter = null;

	public static final String DEVICE_NAME = "device_name";
	public static final String DEVICE_MAC = "device_mac";
	public static final String TOAST = "toast";

	// 耳机配置代理器，用于获取耳机设备服务
	BluetoothProfile Headsetproxy = null;
	// A2DP配置代理器
	BluetoothProfile A2DPproxy = null;
	/**
	 * Holds the device picked by the profile listener; the A2DP branch does not reset it, so with
	 * an empty A2DP list it keeps the headset pick.
	 */
	private BluetoothDevice Device = null;
	// 配置代理服务监听
	private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {

		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {

			if (profile == BluetoothProfile.HEADSET) {// 蓝牙耳机配置文件
				System.out.println("headset proxy");
				Headsetproxy = proxy;
				Headset = (BluetoothHeadset) proxy;
				List<BluetoothDevice> lDevice = proxy.getConnectedDevices();// 取已经连接的蓝牙设备
				Device = null;
				// Stops at the device whose address matches lastBluetoothMAC; otherwise the last
				// device in the list wins, e.g. [X, Y] with no match leaves Device as Y.
				for (BluetoothDevice idevice : lDevice) {// 遍历连接蓝牙设备
					Device = idevice;
					System.out.println("headset con:" + Device.getAddress());
					if (Device.getAddress().equals(MainApplication.lastBluetoothMAC))
						break;
				}
				// Only a headset in the CONNECTED state triggers the SPP connect, 1 s later.
				int status = Headset.getConnectionState(Device);
				if (status == BluetoothHeadset.STATE_CONNECTED) {
					myDevice = Device;
					new Timer().schedule(new TimerTask() {

						@Override
						public void run() {
							mHandler.sendEmptyMessage(MESSAGE_WAIT_CON_SPP);
						}
					}, 1000);
				}
			}

			// Uses the same selection for A2DP; both profiles may schedule a connect, and the
			// a2dpstatus guard in checkconnect drops the second while the first is pending.
			if (profile == BluetoothProfile.A2DP) {
				System.out.println("A2DPproxy proxy");
				A2DPproxy = proxy;
				List<BluetoothDevice> lDevice = proxy.getConnectedDevices();// 取已经连接的蓝牙设备
				for (BluetoothDevice idevice : lDevice) {// 遍历连接蓝牙设备
					Device = idevice;
					System.out.println("a2dp con:" + Device.getAddress());
					if (Device.getAddress().equals(MainApplication.lastBluetoothMAC))
						break;
				}
				int status = A2DPproxy.getConnectionState(Device);
				if (status == BluetoothProfile.STATE_CONNECTED) {
					myDevice = Device;
					new Timer().schedule(new TimerTask() {

						@Override
						public void run() {
							mHandler.sendEmptyMessage(MESSAGE_WAIT_CON_SPP);
						}
					}, 1000);
				}
			}
		}

		@Override
		public void onServiceDisconnected(int profile) {
			System.out.println("proxy disconnect!");
		}
	};

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;// 聊天服务状态改变
	public static final int MESSAGE_READ = 2;// 读数据
	public static final int MESSAGE_WRITE = 3;// 发送数据
	public static final int MESSAGE_DEVICE_NAME = 4;// 设备名称
	public static final int MESSAGE_TOAST = 5;// 消息
	public static final int MESSAGE_GET_EQ_STATUS = 12;// 获得均衡器首选项
	public static final int MESSAGE_GET_SPK_STATUS = 13;// 获得放大器首选项
	public static final int MESSAGE_WAIT_CON_SPP = 14;// 等待连接SPP

	/*
	 * 聊天服务（接收发送）管理器
	 */
	BluetoothChatService mChatService;

	// 聊天服务总控制
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created when the service is constructed, so messages from the chat service and from
			// the Timer threads are all handled on that thread.
			switch (msg.what) {
				case MESSAGE_STATE_CHANGE:// 聊天服务状态监听
					if (D)
						Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
					switch (msg.arg1) {
						case BluetoothChatService.STATE_CONNECTED:// 已连接
							a2dpstatus = BluetoothChatService.STATE_CONNECTED;
							packetct = 0;
							new Timer().schedule(new TimerTask() {

								@Override
								public void run() {
									mHandler.sendEmptyMessage(MESSAGE_GET_SPK_STATUS);
								}
							}, 1000);

							if (D)
								Log.e(tag, "已经连上SPP");

							// When the SPP link comes up it broadcasts state 2 with the device
							// name and, while connecting, 1; the adapter receiver uses 2 for
							// disconnecting and 1 for connected, so listeners get both codings.
							Intent intent = new Intent("com.dc.state");
							intent.putExtra("state", 2);
							intent.putExtra("device_name", myDevice.getName());
							sendBroadcast(intent);

							break;
						case BluetoothChatService.STATE_CONNECTING:// 正在连接
							a2dpstatus = BluetoothChatService.STATE_CONNECTING;
							if (D)
								Log.e(tag, "正在连接SPP...");

							Intent intent1 = new Intent("com.dc.state");
							intent1.putExtra("state", 1);
							sendBroadcast(intent1);


							break;
						// Listen and none both reset a2dpstatus to STATE_NONE, which lets the next
						// MESSAGE_WAIT_CON_SPP start a new connect.
						case BluetoothChatService.STATE_LISTEN:
						case BluetoothChatService.STATE_NONE:// 未连接
							a2dpstatus = BluetoothChatService.STATE_NONE;
							if (D)
								Log.e(tag, "已经断开SPP连接");

							Intent intent2 = new Intent("com.dc.state");
							intent2.putExtra("state", 0);
							sendBroadcast(intent2);

							break;
					}
					break;
				case MESSAGE_WRITE:// 写一个成功的数据
					byte[] writeBuf = (byte[]) msg.obj;
					if (D)
						Log.e(tag, "发送数据:  " + CMDUtil.byte2HexStr(writeBuf));
					break;
				case MESSAGE_READ:// 接收数据
					Log.e("read", "read");
					byte[] readrx = (byte[]) msg.obj;
					// construct a string from the valid bytes in the buffer
					int readbytelength = msg.arg1;
					byte[] readBufk = new byte[readbytelength];
					if (readbytelength != 0) {
						for (int i = 0; i < readbytelength; i++) {
							readBufk[i] = readrx[i];
						}

						// A packet that renders to exactly this hex text is logged as UTF-8 and
						// answered with the fixed ASCII command; any other packet goes to
						// CMDUtil.parseData.
						if (CMDUtil.byte2HexStr(readBufk).equals("00 05 48 45 4C 4C 4F 00")) {
							try {
								Log.e(TAG,
										"接收到数据:  " + new String(readBufk, "utf-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							sendMessageToBluetooth("ak0113".getBytes());
						} else {
							Log.e(TAG,
									"接收到数据:  " + CMDUtil.byte2HexStr(readBufk));
							CMDUtil.parseData(readBufk, BluetoothService.this);
						}
					}
					break;

				case MESSAGE_WAIT_CON_SPP:
					// Reads myDevice when the message is handled, not when the timer was set, so a
					// later event may have changed the target.
					checkconnect(myDevice);
					break;
				case MESSAGE_DEVICE_NAME:// 设备名称
					// save the connected device's name
					String mac = msg.getData().getString(DEVICE_MAC);
					// The MAC is stored both in memory, where the profile listener uses it to
					// prefer this device, and under "bluetooth_mac" in shared preferences through
					// a synchronous commit.
					MainApplication.lastBluetoothMAC = mac;
					Log.e("mac", mac);
					((MainApplication)getApplicationContext()).getSharedPreferences().edit().putString("bluetooth_mac", MainApplication.lastBluetoothMAC).commit();
					String mConnectedDeviceName = msg.getData().getString(
							DEVICE_NAME);

					Toast.makeText(getApplicationContext(),
							"Connected to " + mConnectedDeviceName,
							Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * Sets CONNECTING right after calling connect, so the several timers that post
	 * MESSAGE_WAIT_CON_SPP start only one attempt; a null device is skipped without changing the
	 * state.
	 */
	final private void checkconnect(BluetoothDevice device) {

		if (a2dpstatus != BluetoothChatService.STATE_CONNECTING && a2dpstatus != BluetoothChatService.STATE_CONNECTED) {
			if (device != null) {
				mChatService.connect(device, false);
				a2dpstatus = BluetoothChatService.STATE_CONNECTING;
			}
		}
	}

	/**
	 * 发送指令
	 */
	private void sendMessageToBluetooth(byte[] dataBuf) {

		// Check that we're actually connected before trying anything
		if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {// 判断已经和设备建立连接
			Toast.makeText(this, "未连接设备", Toast.LENGTH_SHORT).show();
			return;
		}
		// Get the message bytes and tell the BluetoothChatService to write
		if (dataBuf.length > 0) {
			// Empty arrays are dropped; a MESSAGE_WRITE that comes back for the sent bytes is only
			// logged.
			mChatService.write(dataBuf);
		}
	}

}
