/*
 * Used when no service types are configured. Each service type that JmDNS announces gets the
 * discovery's service listener attached, unless scanning has stopped. Subtype announcements are
 * ignored.
 */
package com.veltavo.wifikey.util;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceTypeListener;

final class ServiceTypeListenerImpl implements ServiceTypeListener {
    final JmdnsStartTask task;

    ServiceTypeListenerImpl(JmdnsStartTask task) {
        this.task = task;
    }

    @Override
    public final void serviceTypeAdded(ServiceEvent serviceEvent) {
        if (!task.discovery.stopped) {
            task.discovery.jmdns.addServiceListener(serviceEvent.getType(), task.discovery.serviceListener);
        }
    }

    @Override
    public final void subTypeForServiceTypeAdded(ServiceEvent serviceEvent) {
    }
}
