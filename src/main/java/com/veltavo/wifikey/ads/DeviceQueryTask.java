package com.veltavo.wifikey.ads;

import android.content.Context;

import com.veltavo.wifikey.db.DeviceDatabase;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate;

import java.util.HashMap;
import java.util.List;

public final class DeviceQueryTask implements Runnable {
    HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> devices;
    DeviceQueryManager queryQueue;
    String ssid;
    String bssid;
    Context context;
    public DeviceQueryTask(HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> devices, DeviceQueryManager manager, String ssid,
        String bssid, Context context) {
        this.devices = devices;
        this.queryQueue = manager;
        this.ssid = ssid;
        this.bssid = bssid;
        this.context = context;
    }

    @Override
    public final void run() {
        if (queryQueue != null && devices != null) {
            //check need query from db
            List<String> macs = DeviceDatabase.getInstance(context).getInNeedQueryDeviceMac(devices.keySet());
            for (String s : devices.keySet()) {
                //continue query
                if (!macs.contains(s)) {
                    queryQueue.addQuery(devices.get(s), ssid, bssid);
                }
            }
        }
    }
}
