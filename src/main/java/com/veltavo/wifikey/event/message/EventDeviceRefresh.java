package com.veltavo.wifikey.event.message;

/**
 * Asks for a LAN device scan; actionId comes back in the scan's EventScanWifiDeviceUpdate.
 */
public class EventDeviceRefresh {
    public int actionId;

    public EventDeviceRefresh(int actionId) {
        this.actionId = actionId;
    }
}
