/*
 * Shows a spinning loading image that starts hidden with the progress_bg drawable. show() makes it
 * visible and turns it around its own centre, one full turn each 1000 ms, with no end and at an
 * even speed. hide() stops the spin and removes it from the layout.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dc.doos.R;

/**
 * 小圆形Loading
 */
public class ProgressImage extends ImageView {

    public ProgressImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        this.setImageResource(R.drawable.progress_bg);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f) {
        };
       
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        // Each call builds a new animation that replaces the one already attached.
        this.setAnimation(animation);
        animation.start();

    }

    public void hide() {
        this.clearAnimation();
        setVisibility(View.GONE);
    }
}
