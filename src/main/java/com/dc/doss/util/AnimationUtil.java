/*
 * Holds two global animation values in mutable static fields; setLayout stores both and clear
 * resets both to 0.
 */
package com.dc.doss.util;

public class AnimationUtil {

    public static int ANIM_IN = 0;
    public static int ANIM_OUT = 0;

    public static void setLayout(int layoutIn, int layoutOut) {
        AnimationUtil.ANIM_IN = layoutIn;
        AnimationUtil.ANIM_OUT = layoutOut;
    }

    public static void clear() {
        AnimationUtil.ANIM_IN = 0;
        AnimationUtil.ANIM_OUT = 0;
    }

}
