/*
 * Drives one sync between the wristband and the server. It loads the last sync date and the two
 * alarm times over HTTP, then, when the sync button is pressed, sends the band a fixed chain of
 * commands and uploads the records it reads back. Commands leave as broadcasts through sendCmd,
 * and each reply arrives as a RECEIVER_DATA broadcast whose branch in receiver sends the next
 * command, so time, user info, record count, alarms and each record by number run strictly one
 * after another. Records gathered in resultBeans are then uploaded one at a time, each HTTP result
 * coming back through update and moving the handler on to the next upload. The RotateProgressBar
 * shows each step's share, and fields such as currentCount, currentIndex, isReceive and currentCMD
 * carry the state between these callbacks.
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
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.GetAlarmClockResponse;
import com.dc.doss.httpclient.response.GetLastSynDateResponse;
import com.dc.doss.httpclient.response.UploadSetpsResponse;
import com.dc.doss.httpclient.response.UploadSleepResqponse;
import com.dc.doss.service.BluetoothService;
import com.dc.doss.ui.GToast;
import com.dc.doss.ui.RotateProgressBar;
import com.dc.doss.util.CMDUtil;
import com.dc.doss.util.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Sync screen. Connection state broadcasts decide whether the scan or the sync button shows, and
 * the activity itself is the click listener and, through update, the callback passed to
 * HttpManager.
 */
public class SyncDataActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 命令发出后若未收到回复则每隔2秒重发，重发两次仍无回复则提示失败
     */
    private class ReSendThread implements Runnable {
        /**
         * Command this thread guards. It is compared by reference with currentCMD, so once sendCmd
         * stores a different array this thread ends at its next wake-up.
         */
        byte[] cmd;
        /**
         * Resends left. This counter belongs to the thread and is separate from the activity's
         * tryCount field used for uploads.
         */
        int tryCount = 2;

        public ReSendThread(byte[] cmd) {
            this.cmd = cmd;
        }

        public void run() {
            // Timeline with the starting value of 2: the first resend goes out 2 seconds after
            // sendCmd and the second at 4 seconds. REC_FAIL is posted right after that second
            // resend rather than after another wait.
            while (true) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // isReceive is set by any RECEIVER_DATA reply, whatever its command byte, so the
                // first reply of any kind stops the resending.
                if (SyncDataActivity.this.isReceive || cmd != SyncDataActivity.this.currentCMD) {
                    tryCount = -1;
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("com.example.android.BluetoothChat");
                intent.putExtra("sendcmd", cmd);
                SyncDataActivity.this.sendBroadcast(intent);
                tryCount--;
                if (tryCount <= 0) {
                    // Posted through the handler so the failure state is drawn on the main thread,
                    // not on this worker thread.
                    handler.sendEmptyMessage(REC_FAIL);
                    return;
                }
            }
        }
    }

    private Button btn_scan;
    private Button btn_sync;
    /**
     * Number of records read so far in this sync, which is also the number of the next record to
     * request. The sync button resets it to 0.
     */
    private int currentCount;
    /**
     * Position in resultBeans of the bean being uploaded; PUBLISH_SUCC moves it forward.
     */
    private int currentIndex;
    /**
     * Last array passed to sendCmd. ReSendThread checks it to learn whether its own command is
     * still the current one.
     */
    private byte[] currentCMD;
    private int currentTime;
    private long lastSynDate;
    private TextView tvHint;
    /**
     * Twice the count the band reports, so recordCount / 2 is the real number of records and
     * perTask splits the remaining progress over reading plus uploading.
     */
    private int recordCount;
    private int alarmFlag1;
    private int alarmFlag2;
    /**
     * Alarm hours and minutes as strings from the server. An empty value in any of the four keeps
     * sendAlarm from sending.
     */
    private String h1 = "";
    private String h2 = "";
    private String m1 = "";
    private String m2 = "";
    /**
     * Set to false by each sendCmd until a reply broadcast arrives; ReSendThread reads it from its
     * own thread.
     */
    private boolean isReceive;
    private ImageView leftIcon;
    private LinearLayout leftIconLayout;
    private LinearLayout hitLayout;
    private LinearLayout progressLayout;
    private ViewGroup rootLayout;
    private TextView rightTextView;

    RotateProgressBar progressBar;
    SimpleDateFormat sdf;

    private int sportType = 3; // 1:计步, 2:睡眠, 3:两个都同步
    private static final int PLAY_COMPLETE = 1000;
    private static final int PLAY_ERROR = 1001;
    private static final int REC_DATA = 1002;
    private static final int GET_DATA = 1003;
    private static final int PUBLISH_SUCC = 1004;
    private static final int PUBLISH_FAIL = 1005;
    private static final int SYN_USERINFO = 1006;
    private static final int REC_FAIL = 1007;
    private static final int FINISH = 1008; // 关闭页面
    private static final int REQUEST_ENABLE_BT = 2;
    public static final String CMD = "cmd";
    public static final String ISSUCC = "isSucc";
    public static final String DATA = "data";
    public static final String ISLAST = "isLast";
    private static final String RECEIVE_PACK = "com.dc.doss.packet";
    public static final String RECEIVER_DATA = "com.dc.data";
    public static final String MSG_SET_SYS_TIME_SUCC = "com.dc.settime_succ";
    public static final String MSG_SET_SYS_TIME_ERROR = "com.dc.settime_error";
    public static final String MSG_SET_USERINFO_SUCC = "com.dc.setuserinfo_succ";
    public static final String MSG_SET_USERINFO_ERROR = "com.dc.setuserinfo_error";
    public static final String MSG_SET_ALARM_SUCC = "com.dc.setalarm_succ";
    public static final String MSG_SET_ALARM_ERROR = "com.dc.setalarm_error";
    public static final int STATE_UNCONNECT = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final String STATE_ACTION = "com.dc.state";
    public static final String STATE = "state";
    public static final String SPORTTYPE = "sprotType";
    public static final String DEVICE_NAME = "device_name";
    private static final String TAG = "audio";


    private ArrayList<SportResultBean> resultBeans = new ArrayList<SportResultBean>();

    /**
     * Replaced by the bound service instance once onServiceConnected runs; until then it is this
     * locally built object.
     */
    BluetoothService bluetoothService = new BluetoothService();
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is expected to be BluetoothService.MyBind; any other binder type would
            // make this cast throw ClassCastException.
            BluetoothService.MyBind myBind = (BluetoothService.MyBind) service;
            bluetoothService = myBind.getMyService();
        }
    };

    // 蓝牙模块

    boolean isConnect;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(STATE_ACTION)) {
                int state = intent.getIntExtra(STATE, STATE_UNCONNECT);
                if (state == STATE_CONNECTED) {
                    rightTextView.setText(getString(R.string.connected));
                    String name = intent.getStringExtra(DEVICE_NAME);
                    // A connecting broadcast leaves isConnect as it is; an unconnected one clears
                    // it, and the sync button gives way to scan again.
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
                // Runs after every state broadcast so the scan and sync buttons follow isConnect.
                initBtnState();
            } else if (RECEIVER_DATA.equals(intent.getAction())) {
                // Marks the pending command as answered before the switch, so ReSendThread stops
                // even for a reply this switch ignores.
                isReceive = true;
                byte cmd = intent.getByteExtra(CMD, (byte) 0);
                switch (cmd) {
                    // Every failure branch below sets the ring to 0% with the error text and sends
                    // nothing more. The chain stops there until the sync button starts it again.
                    case CMDUtil.SET_SYS_TIME: // 设置系统时间的回复
                        boolean isSucc = intent.getBooleanExtra(ISSUCC, false);
                        if (isSucc) {
                            // Success moves the chain on: time, then user info, then the record
                            // count.
                            setUserInfo();
                        } else {
                            GToast.show(SyncDataActivity.this, getString(R.string.time_sync_error));
                            progressBar.sweepAngle(0.0f, "" + 0
                                    + "%", getString(R.string.sync_error));
                            progressBar.invalidate();
                        }
                        break;
                    case CMDUtil.SET_USERINFO: // 设置用户信息的回复
                        isSucc = intent.getBooleanExtra(ISSUCC, false);
                        if (isSucc) {
                            getRecordCount();
                        } else {
                            GToast.show(SyncDataActivity.this, getString(R.string.userinfo_sysc_error));
                            progressBar.sweepAngle(0.0f, "" + 0
                                    + "%", getString(R.string.sync_error));
                            progressBar.invalidate();
                        }
                        break;
                    case CMDUtil.SET_ALAMR: // 设置闹铃的回复
                        isSucc = intent.getBooleanExtra(ISSUCC, false);
                        if (isSucc) {
                            // recordCount was set by the count reply, which comes before the alarm
                            // command in the chain.
                            if (recordCount > 0) {
                                getRecord(currentCount);
                            } else {
                                progressBar.sweepAngle(1.0f, "" + 100
                                        + "%", getString(R.string.sync_succ));
                                progressBar.invalidate();
                                // The success state stays on screen for 2 seconds before FINISH
                                // closes the activity.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(FINISH);
                                    }
                                }, 2000);
                            }
                        } else {
                            GToast.show(SyncDataActivity.this, getString(R.string.alarm_sysc_error));
                            progressBar.sweepAngle(0.0f, "" + 0
                                    + "%", getString(R.string.sync_error));
                            progressBar.invalidate();
                        }
                        break;
                    case CMDUtil.GET_RECORD_COUNT: // 记录条数的回复
                        isSucc = intent.getBooleanExtra(ISSUCC, false);
                        if (isSucc) {
                            int count = intent.getIntExtra(DATA, 0);
                            // Example: a reply of 5 gives recordCount 10 and perTask 0.06. Reading
                            // then fills the ring from 40% to 70%, and uploading fills it from 70%
                            // to 100%.
                            recordCount = 2 * count;
                            // With a count of 0 this divides by zero in float math, giving
                            // Infinity instead of throwing. The branch that follows then finishes
                            // without using perTask.
                            perTask = 0.6f / recordCount;
                            taskCount += count;
                            // 开始同步之前先设置两个闹铃确保闹铃是正确的。
                            boolean flag = sendAlarm(h1, m1, alarmFlag1, h2, m2, alarmFlag2);
                            // No alarm command went out, so no reply 26 will arrive. This branch
                            // continues the chain itself, in the same way the alarm reply does.
                            if (!flag) {
                                if (recordCount > 0) {
                                    getRecord(currentCount);
                                } else {

                                    progressBar.sweepAngle(1.0f, "" + 100
                                            + "%", getString(R.string.sync_succ));
                                    progressBar.invalidate();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            handler.sendEmptyMessage(FINISH);
                                        }
                                    }, 2000);
                                }
                            }
                        } else {
                            GToast.show(SyncDataActivity.this, getString(R.string.getrecord_error));
                            progressBar.sweepAngle(0.0f, "" + 0
                                    + "%", getString(R.string.sync_error));
                            progressBar.invalidate();
                        }
                        break;
                    case CMDUtil.GET_RECORD_BY_NO: // 单条记录的回复
                        isReceive = true;
                        isSucc = intent.getBooleanExtra(ISSUCC, false);
                        if (isSucc) {
                            SportResultBean bean = (SportResultBean) intent.getSerializableExtra(DATA);
                            try {
                                // A null bean is not stored but still counts as read, so the loop
                                // still moves on to the next record number.
                                if (bean != null) {
                                    resultBeans.add(bean);
                                }
                                currentCount++;
                                System.out.println(currentCount + "==currentCount");
                                // recordCount / 2 is the band's own count. With a count of 5,
                                // records 0 to 4 are requested and the fifth reply starts the
                                // upload.
                                if (currentCount < (recordCount / 2)) {
                                    getRecord(currentCount);
                                } else {
                                    // Uploading starts from currentIndex, which the sync button
                                    // reset to 0. If no bean was stored, nothing more is sent and
                                    // the progress stays where it is.
                                    if (resultBeans.size() > 0) {
                                        publishData(currentIndex);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // currentCount + 1 turns the zero-based record number into the one
                            // shown to the user.
                            GToast.show(SyncDataActivity.this, getString(R.string.getrecord_bynum, currentCount + 1));
                            progressBar.sweepAngle(0.0f, "" + 0
                                    + "%", getString(R.string.sync_error));
                            progressBar.invalidate();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    private int taskCount = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When extras exist but lack SPORTTYPE, the type becomes 1 (steps only). With no
            // extras at all, it keeps the field's default of 3.
            sportType = bundle.getInt(SPORTTYPE, 1);
        }
        setContentView(R.layout.activity_sync_sport_layout);
        // update uses the same pattern to parse the server's last sync date.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse("2014-07-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // lastSynDate holds this fixed default until the last-sync-date response replaces it.
        lastSynDate = date.getTime();
        System.out.println(sportType + "   =type");

    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        findViewById(R.id.rightIcon).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.leftIcon)).setImageResource(R.drawable.btn_back_normal);
        leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
        hitLayout = (LinearLayout) findViewById(R.id.hitLayout);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvHint.setText(getString(R.string.sync_device, ""));
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        ((TextView) findViewById(R.id.titleBarTextView)).setText(R.string.sync);
        ((TextView) findViewById(R.id.titleBarTextView)).setTextSize(getResources().getDimension(
                R.dimen.title_fontsize));
        ((TextView) findViewById(R.id.titleBarTextView)).setBackgroundDrawable(null);
        rightTextView = (TextView) findViewById(R.id.rightTextView);
        rightTextView.setText(getString(R.string.sync_scan));
        rightTextView.setOnClickListener(this);
        leftIconLayout.setOnClickListener(this);
        // Type 2 colours the title bar and the ring blue; types 1 and 3 both use red.
        if (sportType == 2) {// 同步睡眠
            ((ViewGroup) findViewById(R.id.title_bar)).setBackgroundColor(getResources().getColor(
                    R.color.title_color_blue));
            progressBar = new RotateProgressBar(this, getResources().getColor(R.color.title_color_blue));
        } else {// 同步步数
            ((ViewGroup) findViewById(R.id.title_bar)).setBackgroundColor(getResources().getColor(
                    R.color.title_color_red));
            progressBar = new RotateProgressBar(this, getResources().getColor(R.color.title_color_red));
        }
        // The ring starts at 0% with the syncing label, and each step's sweepAngle call redraws
        // it.
        progressBar.sweepAngle(0, "" + 0
                + "%", getString(R.string.syncing));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.view_width),
                (int) getResources().getDimension(R.dimen.view_width));
        progressLayout.addView(progressBar, lp);
        btn_sync = (Button) findViewById(R.id.btn_sync);
        btn_scan = (Button) findViewById(R.id.btn_scan);
        btn_sync.setOnClickListener(this);
        btn_scan.setOnClickListener(this);
        // The dialog cannot be dismissed by the user. It closes when the alarm clock response
        // arrives at the end of the two-request chain started below, or when either request fails.
        mProgressDialog.setCancelable(false);
        showDialog(getString(R.string.dialog_loading));
        // The activity is passed as the callback, so the reply arrives in update, which then asks
        // for the alarm clock.
        HttpManager.getInstance().getLastSynDate(this, Constants.userBean.sessionId, Constants.LASHTIME_NO, this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVER_DATA);
        filter.addAction(STATE_ACTION);
        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // BIND_AUTO_CREATE starts the service if it is not running; onServiceConnected then swaps
        // in the bound instance.
        bindService(new Intent(this, BluetoothService.class), serviceConnection, BIND_AUTO_CREATE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // isConnect changes only through STATE_ACTION broadcasts, so returning to this screen
        // shows the buttons for the last known state.
        initBtnState();
    }

    private void initBtnState() {

        if (isConnect) {
            btn_scan.setVisibility(View.GONE);
            btn_sync.setVisibility(View.VISIBLE);
        } else {
            btn_scan.setVisibility(View.VISIBLE);
            btn_sync.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The back layout and the sync button share an if/else chain, while the scan check below
        // is a separate if. The views differ, so only one branch runs per click.
        if (v == leftIconLayout) {
            finish();
        } else if (v == btn_sync) {
            if (isConnect) {
                hitLayout.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);

                // Each sync reads the records, and uploads them, from the first one again.
                currentCount = 0;
                currentIndex = 0;
                resultBeans.clear();
                // sendTime starts the command chain. Each later step is sent from the receiver
                // once the previous reply reports success.
                sendTime();
            } else {
                GToast.show(this, getString(R.string.please_connect_device));
            }
        }
        if (v == rightTextView || v == btn_scan) {
            // Above API 10 the Bluetooth settings screen opens directly; older versions get the
            // wireless settings screen.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), REQUEST_ENABLE_BT);
            } else {
                startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), REQUEST_ENABLE_BT);
            }
        }
    }

    private void sendCmd(byte[] currentCmd) {
        // Stored before broadcasting, so any ReSendThread for an earlier command sees the change
        // and stops at its next check.
        currentCMD = currentCmd;
        // Cleared so the new thread keeps resending until a reply arrives after this send.
        isReceive = false;
        Intent intent = new Intent();
        // Same action and extra as in ReSendThread, so the first send and each resend carry
        // identical data.
        intent.setAction("com.example.android.BluetoothChat");
        intent.putExtra("sendcmd", currentCmd);
        sendBroadcast(intent);
        // One resend thread per command; its sleeps run off the main thread.
        new Thread(new ReSendThread(currentCmd)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the service binding and the receiver registration made in initView.
        unbindService(serviceConnection);

        unregisterReceiver(receiver);
    }

    /**
     * 矫正系统时间
     */
    private void sendTime() {
        progressBar.sweepAngle(0.1f, "" + 10
                + "%", getString(R.string.syncing));
        progressBar.invalidate();
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). On a Wednesday it is 4, so 3 is sent.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        System.out.println(week);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the calendar month, 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        // 0代表周日，1-6分别代表周一到周六
        byte[] b = CMDUtil.setSysTime(year, month, day, h, m, s, week - 1);
        System.out.println("send:" + CMDUtil.byte2HexStr(b));
        sendCmd(b);

    }

    /**
     * 上传闹铃给手环
     * 
     * @return 是否已发送闹铃命令
     */
    private boolean sendAlarm(String h1, String m1, int alarmFlag1, String h2, String m2, int alarmFlag2) {
        // Progress is set to 40% whether or not a command is sent, because the receiver moves on
        // to the records in both cases.
        progressBar.sweepAngle(0.4f, "" + 40
                + "%", getString(R.string.syncing));
        progressBar.invalidate();
        boolean flag = false;
        // All four strings must be non-empty. If either alarm is incomplete, no command is sent,
        // and false tells the caller to continue the chain itself.
        if (h1.equals("") || h2.equals("") || m1.equals("") || m2.equals("")) {
            flag = false;
        } else {
            flag = true;
            byte[] b = CMDUtil.setAlarm(h1, m1, alarmFlag1, h2, m2, alarmFlag2);
            sendCmd(b);
        }
        return flag;
    }

    /**
     * 设置用户信息
     */
    private void setUserInfo() {
        progressBar.sweepAngle(0.2f, "" + 20
                + "%", getString(R.string.syncing));
        progressBar.invalidate();
        int w = 0;
        int r = 0;
        try {
            // Step lengths arrive as strings, and null or empty leaves 0. A non-numeric walk
            // length throws before the run length is read, so both stay 0 in that case.
            if (Constants.userBean.getWalkStepLength() != null && !Constants.userBean.getWalkStepLength().equals("")) {
                w = Integer.parseInt(Constants.userBean.getWalkStepLength());
            }
            if (Constants.userBean.getRunStepLength() != null && !Constants.userBean.getRunStepLength().equals("")) {
                r = Integer.parseInt(Constants.userBean.getRunStepLength());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(Constants.userBean.weight + "," + Constants.userBean.getHeight() + "," + w + "," + r + ","
                + Constants.userBean.age + "," + Constants.userBean.sex + "," + Constants.userBean.nickName);
        // nickName + "" turns a null name into the text "null" rather than passing null.
        byte[] b = CMDUtil.setUserInfo(Constants.userBean.weight, Constants.userBean.getHeight(), w, r,
                Constants.userBean.age, Constants.userBean.sex, Constants.userBean.nickName + "");
        sendCmd(b);

    }

    /**
     * 获取记录
     * 
     * @param n
     *            记录序号
     */
    private void getRecord(int n) {
        System.out.println("获取第" + (n + 1) + "条记录");
        // With perTask 0.06, record number 0 draws 0.46 of the ring and number 4 draws 0.70. The
        // label is the same fraction times 100, cut to an int.
        progressBar.sweepAngle(perTask * (n + 1) + 0.4f, "" + (int) ((perTask * (n + 1) + 0.4f) * 100)
                + "%", getString(R.string.syncing));
        progressBar.invalidate();
        byte[] b = CMDUtil.getRecordByNo(n);
        System.out.println("send:" + CMDUtil.byte2HexStr(b));
        sendCmd(b);
    }

    private void getRecordCount() {
        progressBar.sweepAngle(0.3f, "" + 30
                + "%", getString(R.string.syncing));
        progressBar.invalidate();
        byte[] b = CMDUtil.getRecordCount();
        sendCmd(b);
    }

    /**
     * Share of the ring for each record read or uploaded; the count reply sets it to 0.6 /
     * recordCount.
     */
    private float perTask = 0.0f;

    private void publishData(int i) {
        // Adds perTask for each of the recordCount / 2 records already read, so uploading the last
        // record reaches 1.0. With 5 records, upload 0 draws 0.76.
        progressBar.sweepAngle(perTask * (i + 1) + 0.4f + perTask * (recordCount / 2), ""
                + (int) ((perTask * (i + 1) + perTask * (recordCount / 2) + 0.4f) * 100) + "%",
                getString(R.string.syncing));
        progressBar.invalidate();
        // An index at or past the end of the list sends nothing, so no callback follows.
        if (i < resultBeans.size()) {
            SportResultBean bean = resultBeans.get(i);
            // Type 3 uploads every bean according to its kind. Types 2 and 1 upload only sleep
            // beans or only step beans, and pass the others straight to PUBLISH_SUCC so the index
            // still advances.
            if (sportType == 3) {
                if (bean.isSteps()) {
                    HttpManager.getInstance().uploadSteps(this, Constants.userBean.sessionId, Constants.PUBLISH_STEP_NO, bean.getDistance(),
                            bean.getStep(), bean.getCalories(), bean.getCreatetime(), this);
                } else {
                    HttpManager.getInstance().uploadSleep(this, Constants.userBean.sessionId, Constants.PUBLISH_SLEEP_NO, bean.getMildsleep(),
                            bean.getDeepsleep(), bean.getSleeptime(), bean.getCreatetime(), this);
                }
            } else if (sportType == 2) {// 同步睡眠
                if (bean.isSteps()) {
                    handler.sendEmptyMessage(PUBLISH_SUCC);
                } else {
                    HttpManager.getInstance().uploadSleep(this, Constants.userBean.sessionId, Constants.PUBLISH_SLEEP_NO, bean.getMildsleep(),
                            bean.getDeepsleep(), bean.getSleeptime(), bean.getCreatetime(), this);
                }
            } else if (sportType == 1) {// 同步步数
                if (bean.isSteps()) {
                    HttpManager.getInstance().uploadSteps(this, Constants.userBean.sessionId, Constants.PUBLISH_STEP_NO, bean.getDistance(),
                            bean.getStep(), bean.getCalories(), bean.getCreatetime(), this);
                } else {
                    handler.sendEmptyMessage(PUBLISH_SUCC);
                }
            }
        }
    }

    /**
     * Upload retry budget for PUBLISH_FAIL. It starts at 2, and every PUBLISH_SUCC sets it to 0.
     */
    private int tryCount = 2;

    /**
     * Created on the main thread, so its messages, including REC_FAIL from ReSendThread, are
     * handled there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case PUBLISH_SUCC:
                    // Moves to the next bean. After the last one the ring shows success and the
                    // activity closes 2 seconds later.
                    currentIndex++;
                    tryCount = 0;
                    if (resultBeans.size() > currentIndex) {
                        publishData(currentIndex);
                    } else {
                        progressBar.sweepAngle(1.0f, "" + 100
                                + "%", getString(R.string.sync_succ));
                        progressBar.invalidate();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendEmptyMessage(FINISH);
                            }
                        }, 2000);
                    }
                    break;
                case PUBLISH_FAIL:
                    // Repeats the upload of the same bean while budget remains. With none left the
                    // ring shows the error and the sync stops.
                    if (tryCount > 0) {
                        publishData(currentIndex);
                        tryCount--;
                    } else {
                        progressBar.sweepAngle(0.0f, "" + 0
                                + "%", getString(R.string.sync_error));
                        progressBar.invalidate();
                    }
                    break;
                // Posted by ReSendThread after its resends go unanswered.
                case REC_FAIL:
                    progressBar.sweepAngle(0.0f, "" + 0
                            + "%", getString(R.string.sync_error));
                    progressBar.invalidate();
                    break;
                case FINISH:
                    finish();
                    break;
            }
        };
    };

    @Override
    public void update(Observable observable, BaseResponse response) {
        // A null response or any nonzero errorCode becomes PUBLISH_FAIL, unless the loading dialog
        // is still up: then it answers the last-sync-date or alarm request (no upload starts
        // before the dialog closes), and only the dialog is closed.
        if (response == null || response.errorCode != 0) {
            if (mProgressDialog.isShowing()) {
                dismissDialog();
            } else {
                handler.sendEmptyMessage(PUBLISH_FAIL);
            }
        } else {
            // Both upload responses lead to the same PUBLISH_SUCC; publishData has already decided
            // which kind was sent.
            if (response instanceof UploadSetpsResponse) {
                handler.sendEmptyMessage(PUBLISH_SUCC);
                System.out.println("第" + (currentIndex + 1) + "上传成功");
            } else if (response instanceof UploadSleepResqponse) {
                handler.sendEmptyMessage(PUBLISH_SUCC);
            } else if (response instanceof GetLastSynDateResponse) {
                try {
                    // The alarm request goes out before the date is parsed, so a date the parser
                    // rejects still lets the chain reach the alarm response that closes the
                    // dialog.
                    HttpManager.getInstance().getAlarmClock(this, Constants.userBean.sessionId, Constants.GET_ALARM_CLOCK_NO, this);
                    lastSynDate = sdf.parse(((GetLastSynDateResponse) response).getDate()).getTime();
                    System.out.println("上次同步记录日期：" + ((GetLastSynDateResponse) response).getDate());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (response instanceof GetAlarmClockResponse) {
                dismissDialog();
                GetAlarmClockResponse r = (GetAlarmClockResponse) response;

                try {
                    // A time such as 7:30 splits into hour 7 and minute 30. A value without a
                    // colon leaves the earlier strings, empty by default, in place.
                    if (r.oneclocktime != null && !r.oneclocktime.equals("") && r.oneclocktime.contains(":")) {
                        String[] oneClock = r.oneclocktime.split(":");
                        h1 = oneClock[0];
                        m1 = oneClock[1];
                    }
                    if (r.twoclocktime != null && !r.twoclocktime.equals("") && r.twoclocktime.contains(":")) {
                        String[] twoClock = r.twoclocktime.split(":");
                        h2 = twoClock[0];
                        m2 = twoClock[1];
                    }
                    // Flags are parsed as integers. A non-numeric flag throws, and the catch keeps
                    // whatever was set before it.
                    if (r.oneclock != null && !r.oneclock.equals("")) {
                        alarmFlag1 = Integer.parseInt(r.oneclock);
                    }
                    if (r.twoclock != null && !r.twoclock.equals("")) {
                        alarmFlag2 = Integer.parseInt(r.twoclock);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

}
