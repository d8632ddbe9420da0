/*
 * DnsSpeedChecker calls this with the average and summed DNS lookup latency in milliseconds.
 */
package com.veltavo.wifikey.util;

public interface DnsCheckListener {
    public void onSpeedDnsCheckSuccess(long averageLatencyMs, long totalDelay);

}
