package com.veltavo.wifikey.event.message;

import android.text.TextUtils;

import com.veltavo.wifikey.util.DeviceInfoUtils;

import java.util.HashMap;

/**
 * Progress of a LAN device scan. status is 0 while batches arrive and -1 when the scan is done;
 * devices holds the new batch and results the full set (keys are MACs).
 */
public class EventScanWifiDeviceUpdate {
    public int status;
    public int actionId;
    public String ssid;
    public HashMap<String, DeviceInfo> devices;
    public HashMap<String, DeviceInfo> results;
    public String scanInfo;
    public int maxProgress;
    public int progress;

    /**
     * One device found on the network. deviceName and groupName are its NetBIOS names, hostName
     * its reverse-DNS name.
     */
    public static class DeviceInfo {
        public String ip;
        public String mac;
        public String vendor;
        public String deviceName;
        public String groupName;
        public String hostName;
        public String mdnsName;
        public String remark;
        public int category;
        public int knownType;
        public long lastSeen;

        public String getCustomCategoryName() {
            String name = !TextUtils.isEmpty(deviceName) ? deviceName : !TextUtils.isEmpty(mdnsName) ? mdnsName : null;
            if (name != null && vendor != null && vendor.equals("Apple")) {
                return DeviceInfoUtils.checkCategory(name);
            }
            return null;
        }

        public String getDisplayName() {
            return (deviceName == null || deviceName.equals("")) ? mdnsName : deviceName;
        }
    }
}
