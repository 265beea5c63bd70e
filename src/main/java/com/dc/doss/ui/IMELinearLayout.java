/*
 * Provides a LinearLayout that closes itself on Back before the soft keyboard can see the key.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public class IMELinearLayout extends LinearLayout {

    public IMELinearLayout(Context context) {
        super(context);
    }

    public IMELinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        // A visible layout hides itself and consumes Back; once it is gone, the key passes on
        // normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

}
