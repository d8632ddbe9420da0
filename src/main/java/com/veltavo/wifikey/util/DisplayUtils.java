package com.veltavo.wifikey.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class DisplayUtils {

    /**
     * Day of the year in GMT+8, the day the statistics are counted by.
     */
    public static int getTodayDayInYearGMT8() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.DAY_OF_YEAR);
    }

    public static int getTodayDayInYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Formats a number with the digits and grouping of the app language.
     */
    public static String formatNumber(Context context, double number) {
        return NumberFormat.getInstance(LanguageManager.getLocale(context)).format(number);
    }

    /**
     * Returns the label of an installed app, or "" when it is not installed.
     */
    public static String getNameByPackage(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return info.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Converts an RSSI value to a signal percentage, 0 to 100.
     */
    public static int levelPercent(int rssi) {
        return WifiManager.calculateSignalLevel(rssi, 101);
    }

    public static int levelPercentAndSingleImprove(int rssi) {
        return levelPercent(rssi);
    }

    /**
     * Adds the improvement stored by the signal boost when bssid is the boosted network, up to
     * 100.
     */
    public static int levelPercentAndSingleImprove(Context context, int rssi, String bssid) {
        int percent = levelPercent(rssi);
        SharedPreferences preferences = context.getSharedPreferences("wifiAcceleration", Context.MODE_PRIVATE);
        if (bssid != null && bssid.equals(preferences.getString("KEY_BSSID", ""))) {
            percent += preferences.getInt("improve", 0);
        }
        return percent > 100 ? 100 : percent;
    }

    /**
     * Formats a CPU time given in clock ticks (1/100 s) as [H:]MM:SS.
     */
    public static String formatTime(Context context, long ticks) {
        return android.text.format.DateUtils.formatElapsedTime(ticks / 100);
    }

    /**
     * Time elapsed since time, such as "5 minutes ago". now is the reference time; null means the
     * current time.
     */
    public static String getDuringTime(Context context, long time, Long now) {
        long reference = now != null ? now : System.currentTimeMillis();
        return android.text.format.DateUtils.getRelativeTimeSpanString(time, reference,
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Short size label without the byte unit, in steps of 1024: 204800 gives "200K", 1638400
     * gives "1.6M".
     */
    public static String formatFileSize(long size) {
        String[] units = {"", "K", "M", "G", "T"};
        float value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String number = String.format(Locale.US, "%.1f", value);
        if (number.endsWith(".0")) {
            number = number.substring(0, number.length() - 2);
        }
        return number + units[unit];
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of value.
     */
    public static String MD5Encode(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether a process of the given package is running.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null && Arrays.asList(process.pkgList).contains(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
