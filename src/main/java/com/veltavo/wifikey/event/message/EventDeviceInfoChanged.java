package com.veltavo.wifikey.event.message;

import com.veltavo.wifikey.beans.DeviceBean;

/**
 * A device's remark or known state was changed in its dialog.
 */
public class EventDeviceInfoChanged {
    public DeviceBean deviceInfo;

    public EventDeviceInfoChanged(DeviceBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
