/*
 * Notified by DeviceProtectDialog after the protection flag is saved.
 */
package com.veltavo.wifikey.dialog;

public interface ProtectListener
{
    public void onProtectChanged(boolean protectEnabled);
}
