/*
 * Tears down a running scan on its own thread. It unregisters the connectivity receiver, clears
 * resolved services, closes JmDNS and releases the multicast lock if held, then marks the
 * discovery stopped so startScan can run again. The receiver, JmDNS and lock steps each catch
 * their own exceptions, so one failure does not skip the later steps.
 */
package com.veltavo.wifikey.util;

final class ScanStopTask implements Runnable {
    final ServiceDiscovery discovery;

    ScanStopTask(ServiceDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public final void run() {
        try {
            discovery.context.unregisterReceiver(discovery.wifiReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        discovery.services.clear();
        try {
            if (discovery.jmdns != null) {
                discovery.jmdns.unregisterAllServices();
            }
            discovery.jmdns.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (discovery.multicastLock != null && discovery.multicastLock.isHeld()) {
            try {
                discovery.multicastLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        discovery.stopped = true;
    }
}
