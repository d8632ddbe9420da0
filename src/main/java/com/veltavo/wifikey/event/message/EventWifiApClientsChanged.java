package com.veltavo.wifikey.event.message;

/**
 * Number of clients connected to the portable hotspot.
 */
public class EventWifiApClientsChanged {
    public int count;

    public EventWifiApClientsChanged(int count) {
        this.count = count;
    }
}
