/*
 * Alert dialog showing a progress bar with a percent label, built from layout_progress_dialog by
 * every constructor. Set the maximum with setMax before calling setProgress; the label updates
 * only while the maximum is positive.
 */
package com.dc.doss.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dc.doos.R;

public class TextProgressDialog extends AlertDialog {
    private Context mContext;

    private ProgressBar progressbar;
    private TextView tv_percent, tv_progress;

    public TextProgressDialog(Context context) {
        super(context);
        // Only this constructor widens the window to match the parent width.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        initViews(context);
    }

    public TextProgressDialog(Context context, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews(context);
    }

    public TextProgressDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    public void initViews(Context context) {
        mContext = context;

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_progress_dialog, null);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);

        tv_percent = (TextView) view.findViewById(R.id.tv_percent);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);

        // The inflated layout becomes the dialog's content view.
        setView(view);

    }

    public void setMax(int i) {
        progressbar.setMax(i);
    }

    public int getMax() {
        return progressbar.getMax();
    }

    public void setProgress(int current) {
        progressbar.setProgress(current);
        if (progressbar.getMax() > 0) {
            // Integer division runs before the double conversion: 37 of 200 gives 3700 / 200 = 18,
            // shown as 18.0%.
            double percent = current * 100 / progressbar.getMax();
            tv_percent.setText(percent + "%");
        }
    }
}
