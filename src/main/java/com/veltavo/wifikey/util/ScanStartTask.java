package com.veltavo.wifikey.util;

import android.content.Context;
import android.net.wifi.WifiManager;

final class ScanStartTask implements Runnable {
    final ServiceDiscovery discovery;

    ScanStartTask(ServiceDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public final void run() {
        discovery.wifiManager = (WifiManager) discovery.context.getSystemService(Context.WIFI_SERVICE);
        BackgroundExecutor.instance().submit(new JmdnsStartTask(discovery));
    }
}
