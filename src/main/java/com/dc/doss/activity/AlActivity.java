/*
 * Shows two alarm times with on/off switches, keeps them in the shared preferences file named by
 * AlarmFileName and hands them on for syncing. onCreate reads the system 12/24-hour setting and
 * loads the stored alarms before the layout is set, and initView fills the checkboxes and time
 * texts from those fields. Tapping a time opens TimeSetActivity with that alarm's hour and minute
 * under a request code that names the alarm; onActivityResult stores a changed time and redraws
 * its text. Each checkbox change and each time change writes all six values back, and the button
 * passes them to SyncAlarmClockActivity as extras.
 */
package com.dc.doss.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.GetAlarmClockResponse;
import com.dc.doss.ui.GToast;
import com.dc.doss.util.FontUtil;
import com.dc.doss.util.Util;

import java.util.Locale;

public class AlActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes that tell onActivityResult which alarm a picked time belongs to: this one for
     * the first alarm, the next for the second.
     */
    public static final int ALARM_CLOCK_REQUEST_CODE = 10001;
    public static final int ALARM_CLOCK_REQUEST_CODE2 = 10002;
    private LinearLayout leftIconLayout;
    private LinearLayout relative; 
    private ImageView leftIcon;
    private TextView alarmText1;
    private TextView alarmText2;
    private TextView rightTextView;
    private TextView mid_title;
    private CheckBox oneCheckBox;
    private CheckBox twoCheckBox;
    /**
     * True only when the system time format setting reads "24"; a missing or "12" setting gives
     * 12-hour text.
     */
    private boolean is24Hour;
    private int hour;
    private int hour2;
    private int minute;
    private int minute2;
    /**
     * Whether the first and second alarms are switched on; mirrored by the two checkboxes and
     * stored under the flag keys.
     */
    private boolean one;
    private boolean two;
    private Button button;
    /**
     * Preference file name and keys for the two alarms; hours and minutes are stored as ints, the
     * flags as booleans.
     */
    public static String AlarmFileName = "alarm";
    public static String Alarm1HourName = "alarm1hour";
    public static String Alarm1MinuteName = "alarm1minute";
    public static String Alarm1FlagName = "alarm1flag1";
    public static String Alarm2HourName = "alarm2hour";
    public static String Alarm2MinuteName = "alarm2minute";
    public static String Alarm2FlagName = "alarm2flag1";
    public static String GOALS_STEP_NAME="goals_step_name";
    public static String STRIDE_RUN_LEN="stride_run_len";
    public static String STRIDE_STEP_LEN="stride_step_len";
    public static String USER_GENDER="user_gender";
    public static String USER_AGE="user_age";
    public static String USER_HEIGHT="user_height";
    public static String USER_WEIGHT="user_weight";
    public static String USER_NAME="user_name";
    public static String USER_IMAGE_NAME="head.jpg";
    
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MODE_MULTI_PROCESS has the platform reload the file if another process changed it; the
        // one editor is kept for every later save.
        preferences = getSharedPreferences(AlarmFileName, MODE_MULTI_PROCESS);
        editor = preferences.edit();
        String strTimeFormat = android.provider.Settings.System.getString(getContentResolver(),
                android.provider.Settings.System.TIME_12_24);
        is24Hour = "24".equals(strTimeFormat);

        getAlarm();
        setContentView(R.layout.activity_alarm_clock);
    }

    /**
     * Get the time that saved in SharedPreferences
     */
    private void getAlarm() {
        // Defaults when nothing is stored yet: first alarm 6:30, second 7:30, both off.
        hour = preferences.getInt(Alarm1HourName, 6);
        minute = preferences.getInt(Alarm1MinuteName, 30);
        hour2 = preferences.getInt(Alarm2HourName, 7);
        minute2 = preferences.getInt(Alarm2MinuteName, 30);
        one = preferences.getBoolean(Alarm1FlagName, false);
        two = preferences.getBoolean(Alarm2FlagName, false);
    }

    /**
     * Save data to SharedPreferences
     */
    private void saveAlarm() {
        // All six values are written each time, so a change to one alarm also rewrites the other's
        // values; commit writes synchronously.
        editor.putBoolean(Alarm1FlagName, one);
        editor.putBoolean(Alarm2FlagName, two);
        editor.putInt(Alarm1HourName, hour);
        editor.putInt(Alarm1MinuteName, minute);
        editor.putInt(Alarm2HourName, hour2);
        editor.putInt(Alarm2MinuteName, minute2);
        editor.commit();
    }

    /**
     * Convert hour and min to string
     * 
     * @param hour
     * @param minute
     * @return the string that represent the time
     */
    private String timeToText(int hour, int minute) {
        // Hours arrive as 0 to 23. In 12-hour mode 13:05 gives hour 1 and PM, 0:30 gives 12:30 AM
        // and 12:00 gives 12 PM, since 12 drops to 0 and 0 becomes 12.
        boolean am = true;
        if (!is24Hour) {
            if (hour >= 12) {
                am = false;
                hour = hour - 12;
            }

            if (hour == 0) {
                hour = 12;
            }
        }
        // The suffix already starts with a space and the format adds another, so 13:05 prints as
        // "1:05  PM"; in 24-hour mode it prints "13:05". Locale.US keeps the digits ASCII.
        return is24Hour ? String.format(Locale.US, "%d:%02d", hour, minute) : String.format(Locale.US, "%d:%02d %s",
                hour, minute, am ? " AM" : " PM");
    }

    @Override
    protected void initView() {

        leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
        leftIconLayout.setOnClickListener(this);
        mid_title = (TextView) findViewById(R.id.titleBarTextView);
        mid_title.setBackgroundDrawable(null);
        mid_title.setTextSize(getResources().getDimension(R.dimen.title_fontsize));
        mid_title.setText(getString(R.string.alarmTitle).toUpperCase(Locale.US));
        button = (Button) findViewById(R.id.button);
        rightTextView = (TextView) findViewById(R.id.rightTextView);
        rightTextView.setVisibility(View.GONE);
        button.setOnClickListener(this);
        oneCheckBox = (CheckBox) findViewById(R.id.one_check);
        twoCheckBox = (CheckBox) findViewById(R.id.two_check);
        // Listeners are attached before setChecked, so a box flipped here reaches onCheckedChanged
        // with the stored value, which the comparison there ignores; loading the screen saves
        // nothing.
        oneCheckBox.setOnCheckedChangeListener(this);
        twoCheckBox.setOnCheckedChangeListener(this);
        oneCheckBox.setChecked(one);
        twoCheckBox.setChecked(two);
        relative = (LinearLayout) findViewById(R.id.relative);
        FontUtil.changeFonts(relative, mAct);
        leftIcon = (ImageView) findViewById(R.id.leftIcon);
        leftIcon.setImageResource(R.drawable.break_icon);
       
        alarmText1 = (TextView) findViewById(R.id.alarm_text1);
        alarmText2 = (TextView) findViewById(R.id.alarm_text2);
        alarmText1.setOnClickListener(this);
        alarmText2.setOnClickListener(this);
        alarmText1.setText(timeToText(hour, minute));
        alarmText2.setText(timeToText(hour2, minute2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftIconLayout:
            finish();
            break;
        case R.id.alarm_text1:
            Bundle bundle1 = new Bundle();
            // The current time goes to the picker under "hour" and "min", the same keys the result
            // is read from.
            bundle1.putInt("hour", hour);
            bundle1.putInt("min", minute);
            Util.startActivityForResult(mAct, TimeSetActivity.class, bundle1, ALARM_CLOCK_REQUEST_CODE);

            break;
        case R.id.alarm_text2:
            Bundle bundle2 = new Bundle();
            bundle2.putInt("hour", hour2);
            bundle2.putInt("min", minute2);
            Util.startActivityForResult(mAct, TimeSetActivity.class, bundle2, ALARM_CLOCK_REQUEST_CODE2);

            break;
        case R.id.button:
        	 // Times travel as unpadded decimal strings (6:05 gives "6" and "5"), the on/off flags
        	 // as 1 or 0.
        	 Intent intent = new Intent(this,SyncAlarmClockActivity.class);
             intent.putExtra("h1",hour+"");
             intent.putExtra("m1", minute+"");
             intent.putExtra("h2", hour2+"");
             intent.putExtra("m2", minute2+"");
             intent.putExtra("a1", one?1:0);
             intent.putExtra("a2", two?1:0);
             startActivity(intent);
            break;
        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only confirmed picks count; a cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case ALARM_CLOCK_REQUEST_CODE:

                if (resultCode == RESULT_OK) {
                    int hourt = data.getExtras().getInt("hour");
                    int minutet = data.getExtras().getInt("min");

                    // An unchanged time skips both the save and the redraw.
                    if (hourt == hour && minutet == minute) {
                        break;
                    }
                    hour = hourt;
                    minute = minutet;
                    saveAlarm();
                    alarmText1.setText(timeToText(hour, minute));
                }

                break;
            case ALARM_CLOCK_REQUEST_CODE2:
                if (resultCode == RESULT_OK) {
                    int hourt = data.getExtras().getInt("hour");
                    int minutet = data.getExtras().getInt("min");

                    if (hourt == hour2 && minutet == minute2) {
                        break;
                    }
                    hour2 = hourt;
                    minute2 = minutet;
                    saveAlarm();
                    alarmText2.setText(timeToText(hour2, minute2));
                }
                break;
            default:
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void update(Observable observable, BaseResponse baseResponse) {
        // Only a successful GetAlarmClockResponse closes the dialog; other successful types leave
        // it open. errorCode -1 is shown as a network error, other codes as the server's message.
        if (baseResponse != null && baseResponse.errorCode == 0) {
            if (baseResponse instanceof GetAlarmClockResponse) {
                dismissDialog();
            }
        } else if (baseResponse != null && baseResponse.errorCode == -1) {
            GToast.show(AlActivity.this, R.string.network_error);
            dismissDialog();
        } else {
            GToast.show(AlActivity.this, baseResponse.errorMessage);
            dismissDialog();
        }
    }

   

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.one_check:
            // Equal values are ignored, so only a real toggle triggers saveAlarm.
            if(isChecked!=one){
                one = isChecked;
                saveAlarm();
            }
            break;
        case R.id.two_check:
            if(isChecked!=two){
                two = isChecked;
                saveAlarm();
            }
            break;
        default:
            break;
        }
    }
}
