package com.veltavo.wifikey.data;

import android.content.Context;

import com.veltavo.wifikey.database.DeviceNameResolver;

/**
 * The MAC-prefix vendor lookup under the name the device lookups use; one table serves both.
 */
public final class VendorNameManager {

    private VendorNameManager() {
    }

    public static DeviceNameResolver getInstance(Context context) {
        return DeviceNameResolver.getInstance(context);
    }
}
