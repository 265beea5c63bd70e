/*
 * Supplies a wheel's item count, item text by index and a maximum length.
 */
package com.dc.doss.ui.wheel;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
