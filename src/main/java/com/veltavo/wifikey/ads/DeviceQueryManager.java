/*
 * Queues background detail lookups for scanned devices and reports each finished one to a
 * listener. addQuery records the MAC in a synchronized list and submits a DeviceInfoTask to a pool
 * of five threads. The task removes the MAC when done, so a device already in flight is not queued
 * twice. Results come back through the handler to the listener set with setOnDevicesQueryListener.
 */
package com.veltavo.wifikey.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate.DeviceInfo;
import com.veltavo.wifikey.util.DeviceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeviceQueryManager {
    Context context;
    /**
     * Built with the no-argument Handler constructor, so the manager must be created on a thread
     * with a Looper; listener callbacks run there.
     */
    Handler handler = new DeviceQueryHandler(this);
    OnDeviceQueryListener listener;
    private List<String> queriedAddresses = Collections.synchronizedList(new ArrayList<String>());
    private ExecutorService executor = Executors.newFixedThreadPool(5);

    public DeviceQueryManager(Context context) {
        this.context = context;
    }

    /**
     * Tests run in order: the name "My Device" gives 1; vendor exactly "Apple" gives 2 with a
     * device name, else 3; a router-brand first vendor word with no group, or a simple-brand one
     * with a group, gives 6; a vendor starting "Android" gives 5; a PC brand, a name ending "pc"
     * or the group "workgroup" gives 4; an "android" host name or a phone brand gives 5; else 0.
     * Example: vendor "Foo Corp" is looked up as "foo". With no vendor, only the pc, workgroup and
     * android tests apply.
     */
    public static int deviceClassify(DeviceInfo deviceInfo) {
        return "My Device".equals(deviceInfo.deviceName) ? 1 : deviceInfo.vendor != null ? deviceInfo.vendor.equals("Apple") ? deviceInfo.deviceName != null ? 2 : 3 : (DeviceData.ROUTER_BRAND_MAP.containsKey(deviceInfo.vendor.split(" ")[0].toLowerCase()) && deviceInfo.groupName == null) || (DeviceData.SIMPLE_BRAND_MAP.containsKey(deviceInfo.vendor.split(" ")[0].toLowerCase()) && deviceInfo.groupName != null) ? 6 : deviceInfo.vendor.startsWith("Android") ? 5 : (DeviceData.PC_BRAND_MAP.containsKey(deviceInfo.vendor.split(" ")[0].toLowerCase()) || (deviceInfo.deviceName != null && deviceInfo.deviceName.toLowerCase().endsWith("pc")) || (deviceInfo.groupName != null && deviceInfo.groupName.toLowerCase().equals("workgroup"))) ? 4 : (deviceInfo.hostName == null || !deviceInfo.hostName.toLowerCase().startsWith("android")) && !DeviceData.PHONE_BRAND_MAP.containsKey(deviceInfo.vendor.split(" ")[0].toLowerCase()) ? 0 : 5 : (deviceInfo.groupName == null || !deviceInfo.deviceName.toLowerCase().endsWith("pc")) ? (deviceInfo.groupName == null || !deviceInfo.groupName.toLowerCase().equals("workgroup")) ? (deviceInfo.hostName == null || !deviceInfo.hostName.toLowerCase().startsWith("android")) ? 0 : 5 : 4 : 4;
    }

    final synchronized List<String> getQueriedAddresses() {
        return this.queriedAddresses;
    }

    public final void addQuery(DeviceInfo deviceInfo, String ssid, String gatewayIp) {
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.mac) && !TextUtils.isEmpty(deviceInfo.ip) && !getQueriedAddresses().contains(deviceInfo.mac)) {
            getQueriedAddresses().add(deviceInfo.mac);
            // After shutdown, the next query gets a fresh single-thread pool, so later queries run
            // one at a time.
            if (this.executor.isShutdown()) {
                this.executor = Executors.newFixedThreadPool(1);
            }
            // sameNetwork is true only when the device IP equals gatewayIp.
            this.executor.submit(new DeviceInfoTask(this, deviceInfo, ssid, deviceInfo.ip.equals(gatewayIp)));
        }
    }

    public final void setOnDevicesQueryListener(OnDeviceQueryListener onDeviceQueryListener) {
        this.listener = onDeviceQueryListener;
    }

    public final void shutdown() {
        this.executor.shutdown();
    }
}
