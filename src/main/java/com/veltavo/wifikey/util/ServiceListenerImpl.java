/*
 * Handles JmDNS service events for a ServiceDiscovery, but only while it is not stopped. An added
 * service only triggers a request for its details and is recorded in serviceEvents. It enters the
 * services map, and the listener is told, once it is resolved, and it leaves the map on removal.
 */
package com.veltavo.wifikey.util;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

final class ServiceListenerImpl implements ServiceListener {
    final ServiceDiscovery discovery;

    ServiceListenerImpl(ServiceDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public final void serviceAdded(ServiceEvent serviceEvent) {
        if (!discovery.stopped && serviceEvent != null) {
            discovery.jmdns.requestServiceInfo(serviceEvent.getType(), serviceEvent.getName());
            discovery.serviceEvents.add(serviceEvent);
        }
    }

    @Override
    public final void serviceRemoved(ServiceEvent serviceEvent) {
        if (!discovery.stopped && serviceEvent != null) {
            // Removal uses the same type-plus-name key that serviceResolved stores under.
            discovery.services.remove(serviceEvent.getType() + serviceEvent.getName());
            discovery.updateServices();
        }
    }

    @Override
    public final void serviceResolved(ServiceEvent serviceEvent) {
        if (!discovery.stopped && serviceEvent != null) {
            discovery.services.put(serviceEvent.getType() + serviceEvent.getName(), serviceEvent);
            discovery.updateServices();
        }
    }
}
