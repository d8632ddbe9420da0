/*
 * Finishes the QuickChargingActivity given at construction whenever it receives a broadcast;
 * neither the context nor the intent is examined.
 */
package com.veltavo.wifikey.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 页面关闭接收器
 */
final class QuickChargingFinishReceiver extends BroadcastReceiver {

    final QuickChargingActivity activity;

    QuickChargingFinishReceiver(QuickChargingActivity quickChargingActivity) {
        super();
        activity = quickChargingActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
