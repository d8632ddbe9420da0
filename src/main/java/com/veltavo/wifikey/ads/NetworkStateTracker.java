package com.veltavo.wifikey.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.veltavo.wifikey.event.message.EventWeakerSignal;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听WiFi信号: on each signal change of the connected Wi-Fi, posts EventWeakerSignal while the
 * signal is weak (ScreenLockHelper's rule, below 70 %). PushNotifier throttles the notification.
 */
public final class NetworkStateTracker {

    private Context context;

    private final BroadcastReceiver rssiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ScreenLockHelper.getInstance(context).isWifiSignalsWeak(context)) {
                EventBus.getDefault().post(new EventWeakerSignal());
            }
        }
    };

    public final void onCreate(Context context) {
        this.context = context;
        this.context.registerReceiver(rssiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
    }

    public final void onDestroy() {
        try {
            // Wrapped because unregistering a receiver that is not registered throws.
            context.unregisterReceiver(rssiReceiver);
        } catch (Exception e) {
        }
    }
}
