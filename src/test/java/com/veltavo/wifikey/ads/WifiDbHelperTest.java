package com.veltavo.wifikey.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.entity.WifiRecord;
import com.veltavo.wifikey.network.ServiceFactory;
import com.veltavo.wifikey.server.StandInServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Wi-Fi records table through the real greenDAO database. The safety and speed
 * results are covered through their screens (CheckAllActivityTest, SaveResultActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiDbHelperTest {
    private Application app;
    private WifiDbHelper db;

    @Before
    public void setUp() {
        // The singletons outlive a test's Application; start each test on its own database.
        ReflectionHelpers.setStaticField(WifiDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DaoManager.class, "daoMaster", null);
        app = RuntimeEnvironment.getApplication();
        db = WifiDbHelper.getInstance(app);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** As WIfiConnectActivity.onSuccess saves it; SSIDs arrive quoted from WifiInfo and bare from the list. */
    @Test
    public void savedConnectionIsOneRowWhetherSsidIsQuotedOrNot() {
        db.saveWifiConfig("\"Home\"", "secret1", 2, 1, 31.5, 121.25, null, false);
        db.saveWifiConfig("Home", "secret2", 2, 1, 31.5, 121.25, null, false);

        for (String ssid : new String[] {"Home", "\"Home\""}) {
            WifiRecord record = db.queryWifiConfig(ssid);
            assertEquals("Home", record.getSsid());
            assertEquals("secret2", record.getPassword());
            assertEquals(2, (int) record.getConnectTimes());
            assertEquals(31.5, record.getLatitude(), 0);
            assertEquals(0, (int) record.getUploadFlag());
        }
        assertNull(db.queryWifiConfig("Other"));
        assertNull(db.queryWifiConfig(""));
    }

    @Test
    public void uploadSendsOnlyFlaggedRowsAndClearsTheirFlag() throws Exception {
        StandInServer.start(0);
        ServiceFactory.setBaseUrl(StandInServer.baseUrl());
        db.saveWifiConfig("\"Shared\"", "sharedpw", 2, 1, 31.5, 121.25, null, true);
        db.saveWifiConfig("Private", "privatepw", 2, 1, 0, 0, null, false);

        db.uploadNeedUpWifiInfo(app);
        db.uploadNeedUpWifiInfo(app);

        List<Map<String, Object>> uploads = StandInServer.received("upload_wifi_password");
        assertEquals(1, uploads.size());
        assertEquals("Shared", uploads.get(0).get("ssid"));
        assertEquals("sharedpw", uploads.get(0).get("pwd"));
        assertEquals(31.5, ((Number) uploads.get(0).get("lat")).doubleValue(), 0);
        assertEquals(0, (int) db.queryWifiConfig("Shared").getUploadFlag());
    }
}
