package com.veltavo.wifikey.event.message;

/**
 * Signal of the connected Wi-Fi: signalLevel in percent, signalState the RSSI in dBm.
 */
public class EventWifiSignals {
    public int signalLevel;
    public int signalState;

    public EventWifiSignals(int signalLevel, int signalState) {
        this.signalLevel = signalLevel;
        this.signalState = signalState;
    }
}
