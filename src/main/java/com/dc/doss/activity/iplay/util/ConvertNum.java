/*
 * Formats a millisecond duration as zero-padded "mm:ss" and a byte count as megabytes with one
 * decimal digit; zero or negative input returns a fixed zero string.
 */
package com.dc.doss.activity.iplay.util;

public class ConvertNum {
    public synchronized static String milliToSecs(long milliSecs) {
        if (milliSecs <= 0) {
            return "00:00";
        } else {
            StringBuffer time = new StringBuffer();

            // Minutes are not capped at 59, so 3,725,000 ms gives 62 minutes and 5 seconds,
            // printed "62:05".
            long mins = milliSecs / 1000 / 60;
            if (mins < 10)
                time.append("0" + mins);
            else
                time.append(mins);
            time.append(":");
            long secs = milliSecs / 1000 % 60;
            if (secs < 10)
                time.append("0" + secs);
            else
                time.append(secs);
            return time.toString();
        }
    }

    public synchronized static String longToSize(long size) {
        if (size <= 0) {
            return "0 KB";
        } else {

            StringBuffer sizes = new StringBuffer();
            // size in units of 0.1 MB
            long mb = size / 100000;
            // Example: 2,345,678 gives mb 23, so mb1 2 and mb2 3, printed "2.3MB"; the remainder
            // below 100000 is dropped, not rounded.
            long mb1 = mb / 10;
            long mb2 = mb % 10;
            sizes.append(mb1 + ".");
            sizes.append(mb2 + "MB");
            return sizes.toString();
        }
    }
}
