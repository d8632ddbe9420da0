/*
 * Result of one timed lookup: the queried host, its resolved address and the elapsed milliseconds.
 */
package com.veltavo.wifikey.util;

public final class DnsResult {
    public long latencyMs;
    public String host;
    public String hostAddress;
}
