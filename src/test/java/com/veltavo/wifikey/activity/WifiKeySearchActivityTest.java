package com.veltavo.wifikey.activity;

import static com.veltavo.wifikey.activity.WifiEnv.ap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veltavo.wifikey.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WifiKeySearchActivityTest {

    @Before
    public void setUp() throws Exception {
        WifiEnv.setUp();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void searchAsksServerAndOpensListWithKeys() throws Exception {
        StandInServer.addWifi("Cafe", "00:11:22:33:44:01", "cafepass1", 0, 0, 2);
        WifiEnv.setScan(ap("Cafe", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -70),
                ap("Library", "00:11:22:33:44:03", "[ESS]", -40));
        WifiKeySearchActivity activity = Robolectric.buildActivity(WifiKeySearchActivity.class,
                new Intent(WifiEnv.app(), WifiKeySearchActivity.class)).setup().get();

        assertTrue(WifiEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiListResultActivity.class.getName(), next.getComponent().getClassName());
        HashMap<String, String> keys = (HashMap<String, String>) next.getSerializableExtra("wifikeymap");
        assertEquals(1, keys.size());
        assertEquals("Cafe", keys.get("00:11:22:33:44:01"));
        assertTrue(next.hasExtra("wifikeylist"));
        assertTrue(activity.isFinishing());

        List<Map<String, Object>> asked = StandInServer.received("available_list");
        assertEquals(1, asked.size());
        assertEquals(2, ((List<?>) asked.get(0).get("aps")).size());
    }
}
