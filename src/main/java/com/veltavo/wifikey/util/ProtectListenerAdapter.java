/*
 * Forwards the protect dialog's change to DeviceHeaderHolder.setDeviceProtectView, which redraws
 * the icon, the buttons and the unread badge.
 */
package com.veltavo.wifikey.util;

import com.veltavo.wifikey.dialog.ProtectListener;

final class ProtectListenerAdapter implements ProtectListener {
    final DeviceHeaderHolder outer;

    ProtectListenerAdapter(DeviceHeaderHolder holder) {
        outer = holder;
    }

    @Override
    public void onProtectChanged(boolean isProtect) {
        outer.setDeviceProtectView(isProtect);
    }
}
