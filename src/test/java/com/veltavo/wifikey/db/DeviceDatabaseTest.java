package com.veltavo.wifikey.db;

import static com.veltavo.wifikey.service.LoopbackLan.MY_MAC;
import static com.veltavo.wifikey.service.LoopbackLan.SSID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.veltavo.wifikey.beans.DeviceBean;
import com.veltavo.wifikey.data.DeviceInfoManager;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate.DeviceInfo;
import com.veltavo.wifikey.service.LoopbackLan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DeviceDatabaseTest {
    private static final String TV_MAC = "d0:d0:03:aa:bb:cc";

    @Test
    public void deviceBeanReadsTheJoinInItsColumnOrder() throws Exception {
        Application app = LoopbackLan.connect(MY_MAC);
        DeviceDatabase db = DeviceDatabase.getInstance(app);
        DeviceInfo tv = new DeviceInfo();
        tv.mac = TV_MAC;
        tv.ip = "127.0.0.7";
        db.saveWifiScanResult(new java.util.HashMap<>(Collections.singletonMap(TV_MAC, tv)), SSID, MY_MAC, app, true);
        // Not looked up yet: the page queries it.
        assertEquals(Collections.emptyList(), db.getInNeedQueryDeviceMac(new HashSet<>(Arrays.asList(TV_MAC))));
        DeviceInfoManager.getInstance(app).saveDeviceInfo(TV_MAC, "LIVINGROOM", null, "Samsung Electronics", 5, SSID, false);
        assertEquals(Arrays.asList(TV_MAC), db.getInNeedQueryDeviceMac(new HashSet<>(Arrays.asList(TV_MAC))));
        db.setDeviceRemark(TV_MAC, "TV");
        db.setDeviceKnow(TV_MAC, 1);
        tv.mdnsName = "tv-living";
        db.saveMDnsName(Collections.singletonList(tv), MY_MAC);

        DeviceBean bean = db.queryDeviceBean(TV_MAC, SSID);
        assertEquals(TV_MAC, bean.ssid);
        assertEquals("127.0.0.7", bean.bssid);
        assertEquals("TV", bean.deviceName);
        assertEquals(1, bean.deviceType);
        assertEquals("LIVINGROOM", bean.customCategory);
        assertEquals("Samsung Electronics", bean.vendor);
        assertEquals(5, bean.port);
        assertEquals("tv-living", bean.category);
        assertTrue(bean.online);
        db.clearWifiDeviceNew(TV_MAC, SSID);
        assertFalse(db.queryDeviceBean(TV_MAC, SSID).online);
        assertNull(db.queryDeviceBean(TV_MAC, "\"Other\""));
    }
}
