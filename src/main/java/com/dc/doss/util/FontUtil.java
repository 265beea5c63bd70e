/*
 * Calling changeFonts has no effect, since its body is empty.
 */
package com.dc.doss.util;

import android.app.Activity;
import android.view.ViewGroup;

public class FontUtil {

    public static void changeFonts(ViewGroup root, Activity act) {
    }
}
