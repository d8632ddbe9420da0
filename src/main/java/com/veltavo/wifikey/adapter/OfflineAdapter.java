/*
 * Device list for a given Wi-Fi SSID in its offline form: isOnline false makes rows use the
 * scanning colors and the Windows scanning drawable, and the log tag prefixes its Flurry events.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;

/**
 * 已连接wifi下的离线设备列表适配器
 * 
 */
public final class OfflineAdapter extends DeviceListAdapter {
    private String ssid;

    public OfflineAdapter(Context context, String ssid) {
        super(context);
        this.ssid = ssid;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public String getLogTag() {
        return "蹭网离线页";
    }

    @Override
    public String getSSID() {
        return ssid;
    }

}
