package com.veltavo.wifikey.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WifiStateReceiver extends BroadcastReceiver {
    final ServiceDiscovery discovery;

    WifiStateReceiver(ServiceDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BackgroundExecutor.instance().submit(new JmdnsStartTask(discovery));
    }
}
