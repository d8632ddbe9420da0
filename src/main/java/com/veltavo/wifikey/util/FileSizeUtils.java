package com.veltavo.wifikey.util;

import android.content.Context;
import android.net.TrafficStats;

import com.veltavo.wifikey.R;

/**
 * Byte counts as short texts in the app language (units of 1024, a new unit above 900 of the
 * last one, no space between number and unit: "512B", "1.5KB"), and per-app traffic.
 */
public final class FileSizeUtils {

    public static String formatFileSize(Context context, long number) {
        return formatFileSize(context, number, false, null);
    }

    /**
     * zeroText is returned for 0 and below.
     */
    public static String formatFileSize(Context context, long number, String zeroText) {
        return formatFileSize(context, number, false, zeroText);
    }

    /**
     * shortFmt keeps fewer decimals; zeroText, when not null, is returned for 0 and below.
     */
    public static String formatFileSize(Context context, long number, boolean shortFmt, String zeroText) {
        if (number <= 0 && zeroText != null) {
            return zeroText;
        }
        String[] valueSuffix = valueSuffix(context, number, shortFmt);
        return context.getString(R.string.fileSizeSuffix, valueSuffix[0], valueSuffix[1]);
    }

    /**
     * The number and the unit apart, or null for 0 and below.
     */
    public static String[] formatFileSizeValueSuffix(Context context, long number, boolean shortFmt) {
        if (number <= 0) {
            return null;
        }
        return valueSuffix(context, number, shortFmt);
    }

    private static String[] valueSuffix(Context context, long number, boolean shortFmt) {
        float result = number;
        int suffix = R.string.byteShort;
        if (result > 900) {
            suffix = R.string.kilobyteShort;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = R.string.megabyteShort;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = R.string.gigabyteShort;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = R.string.terabyteShort;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = R.string.petabyteShort;
            result = result / 1024;
        }
        String format;
        if (suffix == R.string.byteShort) {
            format = "%.0f";
        } else if (result < 1) {
            format = "%.2f";
        } else if (result < 10) {
            format = shortFmt ? "%.1f" : "%.2f";
        } else if (result < 100) {
            format = shortFmt ? "%.0f" : "%.2f";
        } else {
            format = "%.0f";
        }
        String value = String.format(LanguageManager.getLocale(context), format, result);
        return new String[]{value, context.getString(suffix)};
    }

    /**
     * Bytes received by uid since boot: TrafficStats when supported, else the kernel's uid_stat
     * file; 0 when neither is readable.
     */
    public static long getRxBytesManual(int uid, boolean supported) {
        return getUidBytes(uid, supported, true);
    }

    public static long getTxBytesManual(int uid, boolean supported) {
        return getUidBytes(uid, supported, false);
    }

    private static long getUidBytes(int uid, boolean supported, boolean received) {
        if (supported) {
            long bytes = received ? TrafficStats.getUidRxBytes(uid) : TrafficStats.getUidTxBytes(uid);
            return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
        }
        try {
            String path = "/proc/uid_stat/" + uid + (received ? "/tcp_rcv" : "/tcp_snd");
            return Long.parseLong(new String(FileUtil.readFile(path)).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Whether TrafficStats reports per-app traffic on this device.
     */
    public static boolean isSupportTrafficStats(Context context) {
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) != TrafficStats.UNSUPPORTED;
    }
}
