/*
 * Static helpers for an Android app: pixel and bit-rate formatting, signal percentage, status-bar
 * height and coloring, and checks for an installed package, a connected VPN and the current hour.
 * Each method stands alone and reads what it needs from the Context, Activity or Resources passed
 * in. The only shared state is the static DATE_FORMAT.
 */
package com.veltavo.wifikey.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.veltavo.wifikey.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CommonUtils {

    /**
     * One formatter shared by every caller, giving the day, the English month abbreviation, the
     * full year and the time on a 24-hour clock.
     */
    public final static SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("dd MMM yyy HH:mm", Locale.ENGLISH);

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
     * 0.5 = 5 px. Zero dp always returns 0.
     */
    public static int dpToPx(Context c, int dp) {
        float scale = c.getResources().getDisplayMetrics().density;
        return dp == 0 ? 0 : (int) (dp * scale + 0.5f);
    }

    /**
     * Converts an RSSI value to a signal percentage string.
     */
    public static String formatLelel(Context context, int level) {
        // calculateSignalLevel with 101 levels maps the RSSI onto 0..100, so the number reads
        // directly as a percentage before the percent string resource is appended.
        int percent = WifiManager.calculateSignalLevel(level, 101);
        return percent + context.getString(R.string.percent);
    }

    /**
     * Formats a byte count as a bit rate string (bps, Kbps, Mbps, Gbps or Tbps).
     *
     * @param bytes number of bytes
     */
    public static String formatSpeed(long bytes) {
        // Bytes become bits first. A negative product gives "0.00bps".
        long bit = bytes * 8;
        final String str;
        if (bit < 0) {
            str = "0.00bps";
        } else if (bit < 1000) {
            str = bit + "bps";
        } else if (bit < 1024 * 1000) {
            // Each band ends at 1000 of its unit, counted in steps of 1024, so the printed number
            // stays below 1000: 200 bytes is 1600 bits, and 1600 / 1024 = 1.5625 prints as
            // "1.56Kbps".
            float k = (float) bit / (float) 1024;
            // Fewer decimals as the value grows: two below 10, one below 100, none above that.
            // String.format uses the default locale, so the decimal separator can differ.
            String format = (k < 10) ? "%.2f" : k < 100 ? "%.1f" : "%.0f";
            str = String.format(format + "Kbps", k);
        } else if (bit < 1024 * 1024 * 1000) {
            float m = bit / (float) 1024 / (float) 1024;
            String format = m < 10 ? "%.2f" : m < 100 ? "%.1f" : "%.0f";
            str = String.format(format + "Mbps", m);
        } else if (bit < 1024 * 1024 * 1024 * (long) 1000) {
            // The long cast in the band test keeps 1024^3 * 1000 from overflowing int. The smaller
            // limit 1024*1024*1000 still fits in an int.
            float g = (float) bit / (float) 1024 / (float) 1024 / (float) 1024;
            String format = g < 10 ? "%.2f" : g < 100 ? "%.1f" : "%.0f";
            str = String.format(format + "Gbps", g);
        } else {
            float t = (float) bit / (float) 1024 / (float) 1024 / (float) 1024 / (float) 1024;
            String format = t < 10 ? "%.2f" : t < 100 ? "%.1f" : "%.0f";
            str = String.format(format + "Tbps", t);
        }
        return str;
    }

    public static int getStatusHeight(Context context) {
        // Fallback of 26 pixels, returned with no density scaling whenever the lookup below fails.
        int statusBarHeight = 26;
        try {
            // Reads the platform's internal status_bar_height resource id through reflection, then
            // resolves it to pixels with the app's Resources. Any exception on the way keeps the
            // fallback.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            // Flags 0 asks only for basic package info. A missing package throws
            // NameNotFoundException, which ends as false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }

    public static boolean isStopHighStat(int start, int end) {
        // Current hour, 0..23, in the default time zone, tested against the half-open range
        // [start, end). With 22 and 24 it is true from 22:00 to 23:59. A range whose start is
        // greater than its end is never true.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH", Locale.getDefault());
        int hour = Integer.valueOf(dateFormat.format(new Date()));
        return start <= hour && hour < end;
    }

    public static boolean isVpnConnecting(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no VPN network info, which counts as not connected.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void switchResourcesScale(Resources resources) {
        if (resources != null) {
            final Configuration configuration = resources.getConfiguration();
            // Caps the font scale at 1.3 and pushes the changed configuration back into these
            // Resources. Null resources or a scale of 1.3 or less leave everything untouched.
            if (configuration.fontScale > 1.3f) {
                configuration.fontScale = 1.3f;
                configuration.setTo(configuration);
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
    }

    public static void translucentStatusBar(Activity activity) {
        // Defaults: content is not stretched under the status bar, and the mask color is
        // 0x66000000.
        translucentStatusBar(activity, false);
    }

    public static void translucentStatusBar(Activity activity, boolean layoutFullscreen) {
        // 0x66000000 is ARGB black with alpha 0x66 out of 0xFF, giving a partly transparent dark
        // bar.
        translucentStatusBar(activity, layoutFullscreen, 0x66000000);
    }

    public static void translucentStatusBar(Activity activity, boolean layoutFullscreen, int mask) {
        // Does nothing below Lollipop, where setStatusBarColor does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flags are cleared, and the system-bar background flag is added
            // below, because setStatusBarColor only takes effect when the window draws its own bar
            // backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // LAYOUT_STABLE alone keeps the content below the bar. Adding LAYOUT_FULLSCREEN lets
            // the content extend under the status bar, which the mask color then tints.
            int flags = layoutFullscreen
                    ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mask);
        }
    }


}
