package com.veltavo.wifikey.beans;

/**
 * Holds the package size of a ProcessInfoBean in bytes, 0 until known.
 */
public class TimeStamp {
    public long packageSize;
}
