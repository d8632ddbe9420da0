/*
 * Public ip, mac and vendor strings for one device, with no checks.
 */
package com.veltavo.wifikey.beans;

public final class DeviceInfo {
    public String ip;
    public String mac;
    public String vendor;
}
