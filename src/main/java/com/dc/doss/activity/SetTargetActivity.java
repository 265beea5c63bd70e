/*
 * Lets the user edit one daily goal, either a step count or a sleep duration, and hands the new
 * value back to the calling activity as a result. The caller picks the mode and passes the current
 * values as intent extras. initView reads those extras, shows the matching input block and fills
 * in the fields. onClick checks the entry when the user confirms. The type, step, hour and min
 * fields are shared by both methods: they first hold the incoming values and then the parsed ones
 * that are sent back.
 */
package com.dc.doss.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.ui.GToast;

public class SetTargetActivity extends BaseActivity implements  android.view.View.OnClickListener {


    /**
     * Values of the "type" extra. A missing extra reads as 0, so step mode is the default.
     */
    public static final int STEP_KEY = 0;
    public static final int SLEEP_KEY = 1;
    int type = 0;
    int step = 0;
    int hour = 0;
    int min = 0;
    private LinearLayout leftIconLayout;
    private ImageView leftIcon;
    private TextView rightTextView;
    private LinearLayout step_layout,sleep_layout;
    private EditText et_hour,et_min,et_step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_target);

    }

    @Override
    protected void initView() {
        // A missing extra reads as 0, so the matching field then shows "0".
        type = getIntent().getIntExtra("type", 0);
        step = getIntent().getIntExtra("step", 0);
        hour = getIntent().getIntExtra("hour", 0);
        min = getIntent().getIntExtra("min", 0);
        ((TextView) findViewById(R.id.titleBarTextView))
                .setTextSize(getResources()
                        .getDimension(R.dimen.title_fontsize));
        ((TextView) findViewById(R.id.titleBarTextView))
                .setBackgroundDrawable(null);
        leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
        step_layout = (LinearLayout) findViewById(R.id.step_layout);
        sleep_layout = (LinearLayout) findViewById(R.id.sleep_layout);
        leftIcon = (ImageView) findViewById(R.id.leftIcon);
        leftIcon.setImageResource(R.drawable.btn_back_normal);
        rightTextView = (TextView) findViewById(R.id.rightTextView);

        et_hour = (EditText) findViewById(R.id.et_hour);
        et_min = (EditText) findViewById(R.id.et_min);
        et_step  =(EditText) findViewById(R.id.et_step);
        rightTextView.setText(getString(R.string.ok_lable));

        // If type is neither STEP_KEY nor SLEEP_KEY, both blocks keep the visibility set in the
        // layout and the confirm button does nothing.
        if (type == STEP_KEY) {
            ((TextView) findViewById(R.id.titleBarTextView)).setText(R.string.set_step_title);
            step_layout.setVisibility(View.VISIBLE);
            sleep_layout.setVisibility(View.GONE);
        }else if (type == SLEEP_KEY) {
            ((TextView) findViewById(R.id.titleBarTextView)).setText(R.string.set_sleep_title);
            step_layout.setVisibility(View.GONE);
            sleep_layout.setVisibility(View.VISIBLE);
        }

        // The fields of both blocks are filled whatever the mode, but only the visible block is
        // read on confirm.
        et_hour.setText(""+hour);
        et_min.setText(""+min);
        et_step.setText(""+step);

        rightTextView.setOnClickListener(this);
        leftIconLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (leftIconLayout == v) {
            finish();
        } else if (v == rightTextView) {
            if (type == STEP_KEY) {
                // An empty step field only shows the step title as a hint and keeps the screen
                // open.
                if ("".equals(this.et_step.getText().toString())){
                    GToast.show(this, getString(R.string.set_step_title));

                } else{
                    try {
                        step =  Integer.parseInt(this.et_step.getText().toString());
                        // 30000 steps is allowed, but 30001 shows the limit message and keeps the
                        // screen open.
                        if (step >30000){
                            GToast.show(this, getString(R.string.step_max));
                            return;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The extras carry the result. setResult hands them to the activity that
                    // started this one for a result, and finish closes this screen.
                    Intent intent = new Intent(this,DOSSTargetActivity.class);
                    intent.putExtra("step",step);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (type == SLEEP_KEY) {
                if ("".equals(this.et_hour.getText().toString())){
                    GToast.show(this, getString(R.string.hour_notnull));

                }else if ("".equals(this.et_min.getText().toString())){
                    GToast.show(this, getString(R.string.min_notnull));
                } else{
                    try {
                        hour =  Integer.parseInt(this.et_hour.getText().toString());
                        min =  Integer.parseInt(this.et_min.getText().toString());
                        // The sleep goal is capped at 720 total minutes. For example, 12 h 0 min
                        // gives 720 and is accepted, while 11 h 61 min gives 721 and is rejected.
                        // Minutes above 59 pass as long as the total fits.
                        if (hour * 60 + min > 720){
                            GToast.show(this, getString(R.string.hour_max));
                            return;
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(this,DOSSTargetActivity.class);
                    // Hour and minute are returned as separate extras rather than as one total.
                    intent.putExtra("hour",hour);
                    intent.putExtra("min",min);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

}
