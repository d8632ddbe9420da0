package com.veltavo.wifikey.event.message;

/**
 * Wi-Fi state, one of WifiManager's WIFI_STATE_* values.
 */
public class EventWifiStateChanged {
    public int state;

    public EventWifiStateChanged(int state) {
        this.state = state;
    }
}
