package com.veltavo.wifikey.util;

// Logging is switched off: every call is a no-op.
public final class Logger {
    /**
     * Callers still build their argument strings before these empty calls.
     */
    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }
}
