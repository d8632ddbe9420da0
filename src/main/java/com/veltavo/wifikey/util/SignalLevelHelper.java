/*
 * Maps a signal percentage to an improvement figure from 2 to 30, or to 0 when the percentage is
 * below 5 or above 95.
 */
package com.veltavo.wifikey.util;

public final class SignalLevelHelper {

    public static int percentLevelImprove(int percent) {
        int percentImprove = 0;
        if (percent < 5 || percent > 95) {
            percentImprove = 0;
        } else {
            // Example: 50 gives (95 - 50) / 3 = 15, while 90 gives 1, which is raised to 2.
            percentImprove = (int) ((95 - percent) / 3.0F);
            if (percentImprove < 2) {
                percentImprove = 2;
            } else if (percentImprove > 30) {
                percentImprove = 30;
            }
        }
        return percentImprove;
    }

}
