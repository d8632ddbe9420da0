package com.veltavo.wifikey.event.message;

/**
 * result is 1 when online, 0 when another HTTP answer came (login needed), -1 when the probe
 * failed.
 */
public class EventCheckConnectionResult {
    public int result;
    public int checkId;

    public EventCheckConnectionResult(int result, int checkId) {
        this.result = result;
        this.checkId = checkId;
    }
}
