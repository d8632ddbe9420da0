/*
 * First step of starting a scan, run on the shared single-thread executor. It fetches the
 * WifiManager from the discovery's context and queues JmdnsStartTask behind itself on the same
 * executor, so mDNS setup runs only after the manager is set.
 */
package com.veltavo.wifikey.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import com.veltavo.wifikey.ads.SingleThreadExecutor;

final class ScanStartTask implements Runnable {
    final ServiceDiscovery discovery;

    ScanStartTask(ServiceDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public final void run() {
        discovery.wifiManager = (WifiManager) discovery.context.getSystemService(Context.WIFI_SERVICE);
        SingleThreadExecutor.instance().submit(new JmdnsStartTask(discovery));
    }
}
