package com.veltavo.wifikey.event.message;

/**
 * Asks for an internet reachability check. A delayed request waits 1500 ms and replaces any
 * pending one; type is passed back as the result's checkId.
 */
public class EventCheckConnection {
    public boolean delayed;
    public int type;

    public EventCheckConnection(boolean delayed, int type) {
        this.delayed = delayed;
        this.type = type;
    }
}
