package com.veltavo.wifikey.event.message;

/**
 * Counts of new and blacklisted devices found on a network.
 */
public class EventScanWifiDeviceUpdateNew {
    public int newDeviceCount;
    public int blackDeviceCount;
    public int deviceCount;
    public String ssid;

    public EventScanWifiDeviceUpdateNew(int newDeviceCount, int blackDeviceCount, int deviceCount, String ssid) {
        this.newDeviceCount = newDeviceCount;
        this.blackDeviceCount = blackDeviceCount;
        this.deviceCount = deviceCount;
        this.ssid = ssid;
    }
}
