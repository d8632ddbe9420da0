/*
 * Static logging entry points keyed by tag and message. logDebug, logError and logInfo forward to
 * d, e and i, so changing those three bodies changes all output.
 */
package com.veltavo.wifikey.util;

// Logging is switched off: every call is a no-op.
public final class Logger {
    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }
}
