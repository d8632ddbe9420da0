/*
 * Starts or restarts mDNS discovery on the Wi-Fi interface for a ServiceDiscovery, writing the
 * lock and the JmDNS instance back into its fields. It takes a multicast lock, closes any earlier
 * JmDNS and binds a new one to the device's current Wi-Fi address. It then listens either for the
 * configured service types or, when none are configured, for every type that gets announced.
 */
package com.veltavo.wifikey.util;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;

final class JmdnsStartTask implements Runnable {
    final ServiceDiscovery discovery;

    JmdnsStartTask(ServiceDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public final void run() {
        if (discovery.multicastLock == null) {
            discovery.multicastLock = discovery.wifiManager.createMulticastLock("JmdnsLock");
            // The lock is reference counted, so each acquire needs its own release; this is why
            // acquire is skipped while the lock is already held.
            discovery.multicastLock.setReferenceCounted(true);
        }
        if (!discovery.multicastLock.isHeld()) {
            discovery.multicastLock.acquire();
        }
        // Closing the old instance first lets a repeated start, such as one after a connectivity
        // change, rebind discovery to the new address.
        if (discovery.jmdns != null) {
            discovery.jmdns.unregisterAllServices();
            try {
                discovery.jmdns.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            int ipAddress = discovery.wifiManager.getConnectionInfo().getIpAddress();
            // WifiInfo reports the address with the first octet in the lowest byte
            byte[] ipBytes = {(byte) ipAddress, (byte) (ipAddress >> 8), (byte) (ipAddress >> 16), (byte) (ipAddress >> 24)};
            // For example, ipAddress 0x0101A8C0 yields the bytes C0, A8, 01 and 01, which is
            // 192.168.1.1.
            InetAddress address = InetAddress.getByAddress(ipBytes);

            discovery.jmdns = JmDNS.create(address);
            if (discovery.serviceTypes.size() <= 0) {
                discovery.jmdns.addServiceTypeListener(new ServiceTypeListenerImpl(this));
                return;
            }
            for (String serviceType : discovery.serviceTypes) {
                discovery.jmdns.addServiceListener(serviceType, discovery.serviceListener);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
