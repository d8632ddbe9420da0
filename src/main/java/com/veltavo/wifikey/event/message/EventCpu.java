package com.veltavo.wifikey.event.message;

/**
 * Total CPU usage in percent.
 */
public class EventCpu {
    public int cpuValue;

    public EventCpu(int cpuValue) {
        this.cpuValue = cpuValue;
    }
}
