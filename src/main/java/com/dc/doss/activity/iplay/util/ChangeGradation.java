/*
 * Greys out a drawable in place by setting a colour-matrix filter that gives red, green and blue
 * the same weighted sum, leaving alpha unchanged.
 */
package com.dc.doss.activity.iplay.util;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

public class ChangeGradation {
    public Drawable getChangeGradation(Drawable myImage) {

        // Mutating first keeps the filter off other drawables sharing this drawable's state.
        myImage.mutate();
        myImage.clearColorFilter();
        myImage.setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
        return myImage;
    }

    // Greyscale colour matrix
    public static final float[] BT_SELECTED = new float[]{
            0.308f, 0.609f, 0.082f, 0, 0,
            0.308f, 0.609f, 0.082f, 0, 0,
            0.308f, 0.609f, 0.082f, 0, 0,
            0, 0, 0, 1, 0
    };
}
