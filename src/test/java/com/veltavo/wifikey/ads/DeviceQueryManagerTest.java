package com.veltavo.wifikey.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.veltavo.wifikey.database.DeviceNameResolver;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceQueryManagerTest {
    private final DeviceNameResolver vendors = DeviceNameResolver.getInstance(RuntimeEnvironment.getApplication());

    /** Classifies a device whose vendor comes from the MAC table, as the page and the lookups do. */
    private int classify(String mac, String netbiosName, String group, String host) {
        DeviceInfo info = new DeviceInfo();
        info.vendor = vendors.queryName(mac);
        info.deviceName = netbiosName;
        info.groupName = group;
        info.hostName = host;
        return DeviceQueryManager.deviceClassify(info);
    }

    @Test
    public void classifiesByVendorAndBrandMaps() {
        assertEquals(1, classify("60:8b:0e:00:00:01", "My Device", null, null));
        // Apple: a NetBIOS name means a Mac, none an iPhone.
        assertEquals(2, classify("60-8B-0E-00-00-01", "MacBook-Pro", null, null));
        assertEquals(3, classify("88:b2:91:00:00:01", null, null, null));
        // Router brands, unless the device answers NetBIOS with a group.
        assertEquals(6, classify("d0:37:45:00:00:01", null, null, null));
        assertEquals(6, classify("00:a0:c5:00:00:01", null, null, null));
        assertEquals(4, classify("d0:37:45:00:00:01", "NAS", "WORKGROUP", null));
        // Huawei/ZTE/Xiaomi with a NetBIOS group are routers, otherwise phones.
        assertEquals(6, classify("30:fb:b8:00:00:01", "HG8245", "HOME", null));
        assertEquals(5, classify("30:fb:b8:00:00:01", null, null, null));
        assertEquals(5, classify("d0:d0:03:00:00:01", null, null, null));
        // PC brands, a "...PC" name or the WORKGROUP group.
        assertEquals(4, classify("98:e7:43:00:00:01", null, null, null));
        assertEquals(4, classify("04:92:26:00:00:01", null, null, null));
        assertEquals(4, classify("ac:ed:5c:00:00:01", "OFFICE-PC", "HOME", null));
        assertEquals(5, classify("ac:ed:5c:00:00:01", null, null, "android-5f3a.lan"));
        assertEquals(0, classify("ac:ed:5c:00:00:01", null, null, null));
        // A MAC the table lacks.
        assertNull(vendors.queryName("12:34:56:00:00:01"));
        assertEquals(4, classify("12:34:56:00:00:01", "DESKTOP", "WORKGROUP", null));
        assertEquals(5, classify("12:34:56:00:00:01", null, null, "Android-2.lan"));
        assertEquals(0, classify("12:34:56:00:00:01", null, null, null));
    }
}
