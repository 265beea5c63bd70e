/*
 * Callers drive the link through start, connect, stop and write, and all state changes happen
 * under the instance lock. connect replaces any running threads with a ConnectThread, which on
 * success calls connected to swap in a ConnectedThread. That thread reads until the socket fails
 * and then reports back through connectionEnded. Every state change goes to mHandler as
 * MESSAGE_STATE_CHANGE with the new state in arg1. The device name and address go out once per
 * connection as MESSAGE_DEVICE_NAME.
 */
package com.dc.doss.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 与手环的串口(SPP)连接：连接线程建立RFCOMM套接字，读线程把收到的数据按帧(0x01...0x02)
 * 拆开，每帧一条MESSAGE_READ交给BluetoothService，写数据回显MESSAGE_WRITE。
 * 状态：0 无，1 监听，2 正在连接，3 已连接；每次改变都以MESSAGE_STATE_CHANGE通知。
 */
public class BluetoothChatService {
	private static final String TAG = "BluetoothChatService";

	// 串口服务的标准UUID
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	// 发给BluetoothService的消息，与其MESSAGE_*一致
	private static final int MESSAGE_STATE_CHANGE = 1;
	private static final int MESSAGE_READ = 2;
	private static final int MESSAGE_WRITE = 3;
	private static final int MESSAGE_DEVICE_NAME = 4;

	private final Handler mHandler;
	/**
	 * Read and written only under the instance lock, and changed only through setState, so each
	 * change is also posted to mHandler.
	 */
	private int mState;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	public BluetoothChatService(Context context, Handler handler) {
		mHandler = handler;
		mState = STATE_NONE;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * 进入监听状态(手环由本机主动连接，不等待外来连接)
	 */
	public synchronized void start() {
		cancelThreads();
		setState(STATE_LISTEN);
	}

	/**
	 * 连接设备
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		// Any earlier attempt or live link is closed first, so the two thread fields only ever
		// hold the newest threads.
		cancelThreads();
		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		// Cleared before cancelThreads so the socket this thread just opened is not closed but
		// handed to the ConnectedThread.
		mConnectThread = null;
		cancelThreads();
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString("device_name", device.getName());
		bundle.putString("device_mac", device.getAddress());
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelThreads();
		setState(STATE_NONE);
	}

	/**
	 * 发送数据(已连接时)
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		// The thread is fetched under the lock but written to outside it, so a slow socket write
		// does not hold up getState, stop or connect; when not connected the bytes are dropped
		// without notice.
		synchronized (this) {
			if (mState != STATE_CONNECTED)
				return;
			r = mConnectedThread;
		}
		r.write(out);
	}

	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	// 连接失败或断开后回到监听状态，以便之后重新连接
	private synchronized void connectionEnded(Thread thread) {
		// A thread already replaced or cancelled by connect or stop no longer matches either
		// field, so its late failure does not move the state back to LISTEN.
		if (thread == mConnectThread || thread == mConnectedThread) {
			mConnectThread = null;
			mConnectedThread = null;
			setState(STATE_LISTEN);
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private final boolean mmSecure;
		private BluetoothSocket mmSocket;

		ConnectThread(BluetoothDevice device, boolean secure) {
			mmDevice = device;
			mmSecure = secure;
		}

		public void run() {
			// Discovery is cancelled first because an active scan slows down connecting.
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			try {
				mmSocket = mmSecure ? mmDevice.createRfcommSocketToServiceRecord(SPP_UUID)
						: mmDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
				mmSocket.connect();
			} catch (IOException e) {
				Log.e(TAG, "connect failed", e);
				// Closes the half-open socket before the failure is reported.
				cancel();
				connectionEnded(this);
				return;
			}
			connected(mmSocket, mmDevice);
		}

		void cancel() {
			try {
				if (mmSocket != null)
					mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private InputStream mmInStream;
		private OutputStream mmOutStream;

		ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			try {
				mmInStream = socket.getInputStream();
				mmOutStream = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "streams not available", e);
			}
		}

		public void run() {
			byte[] buffer = new byte[1024];
			// 帧以0x01开始、0x02结束(转义后帧内不会出现这两个字节)，跨读拼接；帧外的数据(如HELLO)原样传出
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			boolean inFrame = false;
			try {
				while (true) {
					// Blocks until data arrives; -1 means the other side closed the stream, which
					// ends the loop just as an IOException does.
					int n = mmInStream.read(buffer);
					if (n < 0)
						break;
					// Bytes outside a frame gather here for each read and are sent before any
					// frame that follows them, keeping arrival order; e.g. a read of 41 01 05 02
					// 42 sends 41, then 01 05 02 as one frame, then 42 after the loop. A frame not
					// yet closed stays in frame and continues with the next read.
					ByteArrayOutputStream loose = new ByteArrayOutputStream();
					for (int i = 0; i < n; i++) {
						byte b = buffer[i];
						// A new 0x01 restarts the frame, so an unfinished earlier frame is
						// dropped.
						if (b == 0x01) {
							inFrame = true;
							frame.reset();
						}
						if (inFrame) {
							frame.write(b);
							if (b == 0x02) {
								inFrame = false;
								send(loose);
								send(frame);
							}
						} else {
							loose.write(b);
						}
					}
					send(loose);
				}
			} catch (IOException e) {
				Log.e(TAG, "disconnected", e);
			}
			connectionEnded(this);
		}

		// 每条消息一个新数组，主线程稍后才读取
		private void send(ByteArrayOutputStream bytes) {
			// Empty buffers send nothing, and reset lets the same stream collect the next piece.
			if (bytes.size() > 0) {
				byte[] data = bytes.toByteArray();
				mHandler.obtainMessage(MESSAGE_READ, data.length, -1, data).sendToTarget();
				bytes.reset();
			}
		}

		void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
				mmOutStream.flush();
				// The echo carries the caller's own array, not a copy.
				mHandler.obtainMessage(MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				Log.e(TAG, "write failed", e);
			}
		}

		void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
		}
	}
}
