package com.dc.doss.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class LoadingTv extends ImageView {

    /**
     * Starts hidden; only show() makes it visible and starts it spinning.
     */
    public LoadingTv(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Pivot at the centre (0.5 of own size). It repeats forever, one turn per
        // 1000 ms, and the linear interpolator keeps the speed even across loops.
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f) {
        };
       
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        this.setAnimation(animation);
        animation.start();

    }

    /**
     * Clear the endless rotation as well as hiding the view.
     */
    public void hide() {
        this.clearAnimation();
        setVisibility(View.GONE);
    }
}
