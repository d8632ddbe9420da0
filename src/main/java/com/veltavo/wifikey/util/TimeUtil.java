package com.veltavo.wifikey.util;

public final class TimeUtil {

    /**
     * Estimated milliseconds to gain one percent of battery: 90 s while charging, twice that when
     * the battery reports it is not charging.
     */
    public static long getChargingTimeForOnePercent(boolean isCharging) {
        return isCharging ? 90 * 1000L : 180 * 1000L;
    }

    /**
     * Splits milliseconds into {hours, minutes}.
     */
    public static long[] getHMStringByTime(long time) {
        long minutes = time / (60 * 1000L);
        return new long[]{minutes / 60, minutes % 60};
    }
}
