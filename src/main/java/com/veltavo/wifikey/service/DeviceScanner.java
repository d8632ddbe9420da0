package com.veltavo.wifikey.service;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.veltavo.wifikey.activity.DevicesActivity;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.db.DeviceDatabase;
import com.veltavo.wifikey.event.message.EventDeviceRefresh;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate.DeviceInfo;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdateNew;
import com.veltavo.wifikey.event.message.EventSystemRepeating;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;

/**
 * The LAN device scan. On EventDeviceRefresh it sends a datagram to UDP port 137 of every host of
 * the connected Wi-Fi subnet, as MainService's hotspot thread does, so that the kernel resolves
 * their MACs; the ARP table then pairs each IP of the subnet with its MAC. Batches go out as
 * EventScanWifiDeviceUpdate with status 0, the full set at the end with status -1. On the
 * repeating system tick, with device protection on, a background scan buffers the devices the
 * network never had and posts EventScanWifiDeviceUpdateNew for the notification.
 */
public final class DeviceScanner {
    /**
     * actionId of the background scans; the device page asks with 37.
     */
    static final int BACKGROUND_ACTION = 0;
    private static DeviceScanner instance;
    final Context context;

    private DeviceScanner(Context context) {
        this.context = context;
    }

    public static synchronized void register(Context context) {
        if (instance == null) {
            instance = new DeviceScanner(context.getApplicationContext());
            EventBus.getDefault().register(instance);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    public void onEvent(EventDeviceRefresh event) {
        // Removed first, so a later sticky subscriber does not scan again.
        EventBus.getDefault().removeStickyEvent(event);
        scan(event.actionId);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(EventSystemRepeating event) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ssid = DevicesActivity.getDevicesSSID(wifiManager.getConnectionInfo());
        // Only a network the user has scanned once: its first scan flags nothing.
        if (TextUtils.isEmpty(ssid) || !DevicesActivity.isWifiScanInited(context, ssid)) {
            return;
        }
        if (!SettingsPrefs.getInstance(context).isDeviceProtectEnabled()) {
            EventBus.getDefault().post(new EventScanWifiDeviceUpdateNew(0, 0, 0, ssid));
            return;
        }
        HashMap<String, DeviceInfo> devices = scan(BACKGROUND_ACTION);
        if (devices == null) {
            return;
        }
        DeviceDatabase database = DeviceDatabase.getInstance(context);
        int blackCount = 0;
        for (DeviceInfo info : devices.values()) {
            database.queryDeviceInfo(info.mac, info);
            if (info.knownType == 2) {
                blackCount++;
            }
        }
        int newCount = database.saveNewDevices(ssid, devices);
        EventBus.getDefault().post(new EventScanWifiDeviceUpdateNew(newCount, blackCount, devices.size(), ssid));
    }

    /**
     * One scan at a time. Returns the devices found, keyed by MAC, the own device included, or null
     * when Wi-Fi has no address.
     */
    synchronized HashMap<String, DeviceInfo> scan(int actionId) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getIpAddress() == 0) {
            return null;
        }
        String ssid = DevicesActivity.getDevicesSSID(wifiInfo);
        // WifiInfo and DhcpInfo give addresses with the first octet in the lowest byte.
        int self = Integer.reverseBytes(wifiInfo.getIpAddress());
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int prefix = dhcpInfo == null ? 0 : Integer.bitCount(dhcpInfo.netmask);
        // No netmask (often 0) or a wider one: the sweep covers the /24 of the own address.
        if (prefix < 24) {
            prefix = 24;
        }
        int mask = -1 << (32 - prefix);
        int network = self & mask;
        int hostCount = Math.max(0, ~mask - 1);
        String gateway = null;
        if (dhcpInfo != null && dhcpInfo.gateway != 0 && (Integer.reverseBytes(dhcpInfo.gateway) & mask) == network) {
            gateway = toIp(Integer.reverseBytes(dhcpInfo.gateway));
        }

        HashMap<String, DeviceInfo> results = new HashMap<String, DeviceInfo>();
        HashMap<String, DeviceInfo> batch = new HashMap<String, DeviceInfo>();
        String myMac = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(myMac)) {
            DeviceInfo me = newDevice(toIp(self), myMac);
            results.put(myMac, me);
            batch.put(myMac, me);
        }
        DatagramSocket socket = null;
        byte[] buf = new byte[32];
        try {
            socket = new DatagramSocket();
            for (int i = 1; i <= hostCount; i++) {
                int host = network + i;
                if (host != self) {
                    try {
                        socket.send(new DatagramPacket(buf, buf.length, InetAddress.getByName(toIp(host)), 137));
                    } catch (IOException e) {
                    }
                }
                if (i % 32 == 0) {
                    sleep(100);
                    readArp(network, mask, results, batch);
                    post(actionId, 0, ssid, batch, null, gateway, hostCount, i);
                    batch = new HashMap<String, DeviceInfo>();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        // Time for the last hosts to answer ARP.
        sleep(1000);
        readArp(network, mask, results, batch);
        post(actionId, 0, ssid, batch, null, gateway, hostCount, hostCount);
        post(actionId, -1, ssid, new HashMap<String, DeviceInfo>(), results, gateway, hostCount, hostCount);
        return results;
    }

    /**
     * Adds the resolved ARP rows (flags 0x2) of the scanned subnet that are not in results yet, to
     * results and to batch. Rows outside the subnet are never followed.
     */
    static void readArp(int network, int mask, HashMap<String, DeviceInfo> results, HashMap<String, DeviceInfo> batch) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = reader.readLine()) != null) {
                // IP address, HW type, Flags, HW address, Mask, Device
                String[] cols = line.trim().split("\\s+");
                if (cols.length < 4 || !"0x2".equals(cols[2])) {
                    continue;
                }
                Integer ip = parseIp(cols[0]);
                if (ip == null || (ip & mask) != network || results.containsKey(cols[3])) {
                    continue;
                }
                DeviceInfo info = newDevice(cols[0], cols[3]);
                results.put(info.mac, info);
                batch.put(info.mac, info);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static void post(int actionId, int status, String ssid, HashMap<String, DeviceInfo> devices,
                             HashMap<String, DeviceInfo> results, String gateway, int maxProgress, int progress) {
        EventScanWifiDeviceUpdate event = new EventScanWifiDeviceUpdate();
        event.actionId = actionId;
        event.status = status;
        event.ssid = ssid;
        event.devices = devices;
        event.results = results;
        event.scanInfo = gateway;
        event.maxProgress = maxProgress;
        event.progress = progress;
        EventBus.getDefault().post(event);
    }

    private static DeviceInfo newDevice(String ip, String mac) {
        DeviceInfo info = new DeviceInfo();
        info.ip = ip;
        info.mac = mac;
        info.lastSeen = System.currentTimeMillis();
        return info;
    }

    /**
     * A dotted IPv4 address as an int, first octet highest; null for anything else.
     */
    static Integer parseIp(String s) {
        String[] parts = s.split("\\.");
        if (parts.length != 4) {
            return null;
        }
        int ip = 0;
        try {
            for (String part : parts) {
                int octet = Integer.parseInt(part);
                if (octet < 0 || octet > 255) {
                    return null;
                }
                ip = (ip << 8) | octet;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return ip;
    }

    static String toIp(int ip) {
        return ((ip >>> 24) & 255) + "." + ((ip >>> 16) & 255) + "." + ((ip >>> 8) & 255) + "." + (ip & 255);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
