/*
 * Delivers finished device queries from worker tasks to the manager's listener on the thread this
 * handler was created on; a message whose what is not 1, or one arriving while no listener is set,
 * is dropped.
 */
package com.veltavo.wifikey.ads;

import android.os.Handler;
import android.os.Message;

import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate.DeviceInfo;

final class DeviceQueryHandler extends Handler {
    final DeviceQueryManager owner;

    DeviceQueryHandler(DeviceQueryManager deviceQueryManager) {
        this.owner = deviceQueryManager;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1 && this.owner.listener != null) {
            this.owner.listener.onDeviceQueryFinish((DeviceInfo) message.obj);
        }
    }
}
