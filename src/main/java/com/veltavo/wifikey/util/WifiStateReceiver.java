/*
 * On each connectivity change broadcast, queues a JmdnsStartTask on the shared single-thread
 * executor. Discovery is then rebuilt on the current Wi-Fi address once any tasks already queued
 * have run.
 */
package com.veltavo.wifikey.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.veltavo.wifikey.ads.SingleThreadExecutor;

final class WifiStateReceiver extends BroadcastReceiver {
    final ServiceDiscovery discovery;

    WifiStateReceiver(ServiceDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        SingleThreadExecutor.instance().submit(new JmdnsStartTask(discovery));
    }
}
