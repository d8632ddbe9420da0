package com.veltavo.wifikey.cleanup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.ActivityNavigator;
import com.veltavo.wifikey.activity.DevicesActivity;
import com.veltavo.wifikey.activity.MainActivity;
import com.veltavo.wifikey.activity.NetworkSpeedActivity;
import com.veltavo.wifikey.activity.PortableHotspotActivity;
import com.veltavo.wifikey.activity.ProcessInfoActivity;
import com.veltavo.wifikey.activity.WifiEnv;
import com.veltavo.wifikey.server.StandInServer;
import com.veltavo.wifikey.service.ServiceFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Page 2 of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
        WifiEnv.setUp();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void tilesOpenTheirTools() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                ActivityNavigator.getMainIntent(WifiEnv.app(), 2, false)).setup().get();
        WifiEnv.idle(1);
        assertEquals(2, activity.currentPage);
        assertOpens(activity, R.id.tools_item_spy, DevicesActivity.class);
        assertOpens(activity, R.id.tools_item_speed_protect, NetworkSpeedActivity.class);
        assertOpens(activity, R.id.tools_item_cpu, ProcessInfoActivity.class);
        assertOpens(activity, R.id.tools_item_hotspot, PortableHotspotActivity.class);
    }

    private static void assertOpens(Activity activity, int tile, Class<?> screen) {
        activity.findViewById(tile).performClick();
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
