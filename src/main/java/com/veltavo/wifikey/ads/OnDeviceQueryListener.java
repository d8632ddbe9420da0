/*
 * Receives one device whose detail query has finished, on the manager's handler thread.
 */
package com.veltavo.wifikey.ads;

import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate.DeviceInfo;

public interface OnDeviceQueryListener {
    void onDeviceQueryFinish(DeviceInfo deviceInfo);
}
