/*
 * Immutable event with one flag, set at construction and read through isHighFrequencyScanWifi.
 */
package com.veltavo.wifikey.event.message;

public final class HighFrequencyScanEvent {
    private boolean highFrequencyScan = false;
    public HighFrequencyScanEvent(boolean highFrequencyScan) {
        this.highFrequencyScan = highFrequencyScan;
    }
    public final boolean isHighFrequencyScanWifi() {
        return highFrequencyScan;
    }
}
