/*
 * Online device list whose SSID comes from the shared DeviceHeaderHolder, so its rows use the
 * online colors.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;

import com.veltavo.wifikey.util.DeviceHeaderHolder;

/**
 * 
 * 已连接wifi下的在线设备列表适配器
 */
public final class OnlineScanAdapter extends DeviceListAdapter {
    final DeviceHeaderHolder scanSession;

    public OnlineScanAdapter(Context context, DeviceHeaderHolder session) {
        super(context);
        this.scanSession = session;
    }

    @Override
    public final int getCount() {
        // Each time the list asks for the count, the current size is also pushed to the header
        // holder, keeping the holder's online count in step with the list.
        int count = super.getCount();
        scanSession.setOnlineCount(count);
        return count;
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public String getLogTag() {
        return "蹭网检测";
    }

    @Override
    public String getSSID() {
        return scanSession != null ? scanSession.getSSID() : null;
    }

}
