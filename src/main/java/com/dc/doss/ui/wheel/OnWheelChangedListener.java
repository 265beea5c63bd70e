/*
 * Callback for a WheelView value change, receiving both the old and new values.
 */
package com.dc.doss.ui.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
