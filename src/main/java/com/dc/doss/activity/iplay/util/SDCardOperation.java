/*
 * Reports whether external storage is mounted, returning false if the state check throws.
 */
package com.dc.doss.activity.iplay.util;

import android.os.Environment;

public class SDCardOperation {
    //判断SD卡是否存在
    //true : 存在
    //false : 不存在
    public static boolean IsExistSdCard() {
        // Stays false unless the state is exactly MEDIA_MOUNTED, so read-only or removed storage
        // counts as absent.
        boolean mounted = false;
        try {
            //判断SD卡是否存在
            mounted = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mounted;
    }
}
