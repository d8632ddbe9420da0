package com.veltavo.wifikey.beans;

/**
 * Holds one long time value, 0 until set.
 */
public class TimeStamp {
    public long time;
}
