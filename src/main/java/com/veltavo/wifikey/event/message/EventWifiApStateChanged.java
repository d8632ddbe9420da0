package com.veltavo.wifikey.event.message;

/**
 * Portable hotspot state, one of WifiManager's WIFI_AP_STATE_* values (10 to 14).
 */
public class EventWifiApStateChanged {
    public int state;

    public EventWifiApStateChanged(int state) {
        this.state = state;
    }
}
