/*
 * Receives DeviceInfoDialog changes after they are saved to the database.
 */
package com.veltavo.wifikey.dialog;

public interface DeviceInfoListener
{
    void onDeviceRemarkSet(String remark);
    void onDeviceKnownChanged(int deviceType);
}
