/*
 * One row of the device info list: a numeric row type that InfoAdapter switches on, and the value
 * to display.
 */
package com.veltavo.wifikey.dialog;

final class InfoItem
{
    final DeviceInfoDialog owner;
    int type;
    Object value;

    public InfoItem(DeviceInfoDialog dlg, int type, Object value)
    {
        owner = dlg;
        this.type = type;
        this.value = value;
    }
}
