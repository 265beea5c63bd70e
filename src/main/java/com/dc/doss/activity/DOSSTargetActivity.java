/*
 * Lets the user view and change a step target on a RotatView dial and save it to the server.
 * onCreate shows a loading dialog and asks for the current target. update then stores the returned
 * id and step count, shows the count on the dial and keeps it in firstStepNum. The dial's centre
 * opens SetTargetActivity for exact entry, and onActivityResult writes the chosen value back to
 * the dial. The sure button sends the dial value with setTarget, while leaving through the back
 * controls with a changed value hands off to TargetDialogActivity instead.
 */
package com.dc.doss.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.GetTargetResponse;
import com.dc.doss.httpclient.response.SetTargetResponse;
import com.dc.doss.ui.GToast;
import com.dc.doss.ui.RotatView;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;
import com.dc.doss.util.Util;

public class DOSSTargetActivity extends BaseActivity implements View.OnClickListener {

    private TextView mid_title;
    private TextView right_title;
    private LinearLayout linear;
    private ImageView leftIcon;
    private LinearLayout leftIconLayout;
    private Button resetBt;

    /**
     * Server record id for the target; it stays empty until getTarget succeeds and is passed to
     * setTarget and to TargetDialogActivity.
     */
    private String id = "";

    public RotatView ciBar1;

    private int stepnum = 6000;

    /**
     * Value last loaded from the server, which the back handler uses to detect an unsaved change;
     * until a load succeeds it is 0, so any nonzero dial value counts as changed.
     */
    private int firstStepNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traget);
        initData();
    }

    @Override
    protected void initView() {

        leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
        leftIconLayout.setOnClickListener(this);

        mid_title = (TextView) findViewById(R.id.titleBarTextView);
        right_title = (TextView) findViewById(R.id.rightTextView);
        mid_title.setBackgroundDrawable(null);
        mid_title.setTextSize(getResources().getDimension(R.dimen.title_fontsize));
        mid_title.setText(getString(R.string.target_label));
        right_title.setText(getString(R.string.sure));
        right_title.setOnClickListener(this);

        resetBt = (Button) findViewById(R.id.resetBt);
        resetBt.setOnClickListener(this);

        linear = (LinearLayout) findViewById(R.id.linear);
        FontUtil.changeFonts(linear, mAct);
        leftIcon = (ImageView) findViewById(R.id.leftIcon);
        leftIcon.setImageResource(R.drawable.break_icon);
        leftIcon.setOnClickListener(this);

        ciBar1 = (RotatView) findViewById(R.id.cs1);
        // The dial starts from stepnum and keeps it until the getTarget answer replaces it in
        // update.
        ciBar1.setInfo(30000, stepnum, getString(R.string.my_circle_run), 0);

        ciBar1.setOnCenterPressListener(new RotatView.OnCenterPressListener() {

            @Override
            public void onPress() {
                Intent i = new Intent(DOSSTargetActivity.this, SetTargetActivity.class);
                i.putExtra("step", ciBar1.getCurrentTarget());
                i.putExtra("type", SetTargetActivity.STEP_KEY);
                // Request code 0 is the one onActivityResult checks for.
                startActivityForResult(i, 0);

            }
        });

    }

    public void initData() {
        showDialog(getString(R.string.dialog_loading));
        mManager.getTarget(mContext, Constants.GET_TARGET_NO, Constants.userBean.getSessionId(), this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.leftIcon:
            case R.id.leftIconLayout:
                // 传递步数
                if (ciBar1.getCurrentTarget() != firstStepNum) {
                    // For example, if 8000 was loaded and the dial shows 10000, stepnum 10000 is
                    // passed with the loaded id; an unchanged value skips this, and the screen
                    // finishes either way.
                    Bundle bundle = new Bundle();
                    bundle.putInt("stepnum", ciBar1.getCurrentTarget());
                    bundle.putString("id", id);
                    Util.startActivity(mContext, TargetDialogActivity.class, bundle);
                }

                finish();
                break;

            case R.id.resetBt:
                // Reset only clears the dial locally; nothing is sent until the sure button is
                // pressed.
                stepnum = 0;
                ciBar1.setCurrentTarget(stepnum);
                ciBar1.invalidate();
                break;

            case R.id.rightTextView:
                // A zero target is refused before any request, so the loading dialog is never
                // shown for it.
                if (ciBar1.getCurrentTarget() == 0) {
                    GToast.show(this, getString(R.string.target_cannot_null));
                    return;
                }

                showDialog(getString(R.string.dialog_loading));
                // The target is sent as a decimal string, "-1" is a fixed third argument, and a
                // null id goes as an empty string.
                mManager.setTarget(mContext, Constants.SET_TARGET_NO, Constants.userBean
                        .getSessionId(), "-1", ciBar1.getCurrentTarget() + "", id == null ? "" : id,
                        this);
                break;
        }

    }

    @Override
    public void update(Observable o, BaseResponse response) {
        if (response != null && response.errorCode == 0) {
            if (response instanceof SetTargetResponse) {
                dismissDialog();
                SetTargetResponse r = (SetTargetResponse) response;
                // A non-negative code means success and closes the screen; a negative one keeps it
                // open for another try.
                if (r.code >= 0) {
                    GToast.show(mContext, getString(R.string.set_target_succ));
                    finish();

                } else {
                    GToast.show(this, getString(R.string.set_target_fail));
                }
            } else if (response instanceof GetTargetResponse) {
                dismissDialog();
                GetTargetResponse r = (GetTargetResponse) response;
                // A negative code leaves id, firstStepNum and the dial at their defaults.
                if (r.code >= 0) {
                    id = r.id;
                    firstStepNum = r.stepnum;
                    stepnum = r.stepnum;
                    ciBar1.setCurrentTarget(stepnum);
                    ciBar1.invalidate();
                }
            }
        } else if (response != null && response.errorCode == -1) {
            // errorCode -1 is reported as a network error; any other nonzero code shows the
            // server's own message.
            GToast.show(this, R.string.network_error);
            dismissDialog();
        } else if (response != null) {
            GToast.show(this, response.errorMessage);
            dismissDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // A missing "step" extra falls back to 0, which the sure button then refuses.
            stepnum = data.getIntExtra("step", 0);
            ciBar1.setCurrentTarget(stepnum);
            ciBar1.invalidate();
        }
    }

}
