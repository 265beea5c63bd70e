/*
 * Callbacks marking when a WheelView starts and stops scrolling.
 */
package com.dc.doss.ui.wheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
