package com.veltavo.wifikey.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.network.ServiceFactory;
import com.veltavo.wifikey.server.StandInServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The speed-test server list from the stand-in server (issue 7).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTesterTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void serverListIsStoredForTheSpeedTest() throws Exception {
        StandInServer.start(0);
        ServiceFactory.setBaseUrl(StandInServer.baseUrl());
        ReflectionHelpers.setStaticField(SettingsPrefs.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        SettingsPrefs prefs = SettingsPrefs.getInstance(app);

        assertTrue(SpeedTester.getSwitchFromServer(app, 31.5, 121.25));
        for (int i = 0; i < 100 && prefs.getCountry().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        Map<String, Object> asked = StandInServer.received("geo_speed_test_address").get(0);
        assertEquals(31.5, ((Number) asked.get("lat")).doubleValue(), 0);
        assertEquals(121.25, ((Number) asked.get("lng")).doubleValue(), 0);
        assertEquals(StandInServer.baseUrl() + "download", prefs.getSpeedTestUrl());
        assertEquals(new HashSet<String>(Arrays.asList("localhost", "127.0.0.1", "127.0.0.2")), prefs.getCheckDomainUrls());
        assertEquals("Local", prefs.getCountry());
    }
}
