/*
 * Receives a fresh snapshot list of resolved services each time one is resolved or removed.
 */
package com.veltavo.wifikey.util;

import java.util.List;

import javax.jmdns.ServiceEvent;

public interface ServiceEventListener {
    void onUpdate(List<ServiceEvent> services);
}
