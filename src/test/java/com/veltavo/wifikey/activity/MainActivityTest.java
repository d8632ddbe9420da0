package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.ToolsPagerAdapter;
import com.veltavo.wifikey.ads.AppFunctionGuide;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.cleanup.DiscoveryFragment;
import com.veltavo.wifikey.cleanup.MainWifiFragment;
import com.veltavo.wifikey.cleanup.ToolsFragment;
import com.veltavo.wifikey.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The main screen: its pages, the drawer rows and the exit flow on back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(SettingsPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(AppFunctionGuide.class, "instance", null);
        WifiEnv.setUp();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static String started(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void termsCheckAndPagesFromFragmentIndex() {
        SettingsPrefs.getInstance(WifiEnv.app()).setTermsPrivacyAccepted(false);
        MainActivity unaccepted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), started(unaccepted));

        SettingsPrefs.getInstance(WifiEnv.app()).setTermsPrivacyAccepted(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                ActivityNavigator.getMainIntent(WifiEnv.app(), 1, false)).setup().get();
        WifiEnv.idle(1);
        assertNull(started(activity));
        assertEquals(1, activity.viewPager.getCurrentItem());
        ToolsPagerAdapter pages = (ToolsPagerAdapter) activity.viewPager.getAdapter();
        assertEquals(3, pages.getCount());
        assertTrue(pages.getItem(0) instanceof MainWifiFragment);
        assertTrue(pages.getItem(1) instanceof DiscoveryFragment);
        assertTrue(pages.getItem(2) instanceof ToolsFragment);
        activity.viewPager.setCurrentItem(2);
        WifiEnv.idle(1);
        assertEquals(2, activity.currentPage);
    }

    @Test
    public void startOneOpensWifiSearch() {
        WifiEnv.setScan(WifiEnv.ap("Cafe", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -60));
        Intent intent = WifiEnv.navigate(a -> ActivityNavigator.toMain(a, 0, 1));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        WifiEnv.idle(1);
        assertEquals(WifiKeySearchActivity.class.getName(), started(activity));
    }

    @Test
    public void drawerRowsOpenSettingsMapAndAbout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.drawer_setting).performClick();
        assertEquals(SettingActivity.class.getName(), started(activity));
        activity.findViewById(R.id.drawer_map).performClick();
        assertEquals(MapActivity.class.getName(), started(activity));
        activity.findViewById(R.id.drawer_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(activity));
    }
}
