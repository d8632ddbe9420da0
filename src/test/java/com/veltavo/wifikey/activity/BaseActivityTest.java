package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.veltavo.wifikey.ads.AppFunctionGuide;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.network.ServiceFactory;
import com.veltavo.wifikey.server.StandInServer;
import com.veltavo.wifikey.util.DisplayUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** What every screen inherits: notification-click routing and the daily base statistics. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(SettingsPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(AppFunctionGuide.class, "instance", null);
        StandInServer.start(0);
        ServiceFactory.setBaseUrl(StandInServer.baseUrl());
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void notificationClickIsRoutedAndReported() throws Exception {
        Intent intent = new Intent(WifiEnv.app(), AboutActivity.class).putExtra("NOTIFICATION_FLAG", "click_notification_weak_signals");
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class, intent).setup();
        assertTrue(WifiEnv.waitFor(() -> StandInServer.received("statistics_notification_click").size() == 1));
        assertEquals("click_notification_weak_signals", StandInServer.received("statistics_notification_click").get(0).get("flag"));
        AppFunctionGuide guide = AppFunctionGuide.getInstance();
        assertFalse(guide.isDoubleClickQuitShow());
        assertTrue(guide.ignoredFunctionModes.contains(1));

        // handled once per intent
        controller.pause().resume();
        Thread.sleep(1000); // time for a second request to arrive, if one were sent
        assertEquals(1, StandInServer.received("statistics_notification_click").size());

        // a flag the code does not know keeps double-click quit
        Robolectric.buildActivity(AboutActivity.class, new Intent(WifiEnv.app(), AboutActivity.class)
                .putExtra("NOTIFICATION_FLAG", "other")).setup();
        assertTrue(guide.isDoubleClickQuitShow());
    }

    @Test
    public void baseStatisticsOncePerDay() throws Exception {
        SettingsPrefs prefs = SettingsPrefs.getInstance(WifiEnv.app());
        Robolectric.buildActivity(AboutActivity.class).setup();
        assertTrue(WifiEnv.waitFor(() -> prefs.getStatisticUsedDayBase() == DisplayUtils.getTodayDayInYearGMT8()));
        assertEquals(1, StandInServer.received("statistics_base").size());

        Robolectric.buildActivity(SettingActivity.class).setup();
        Thread.sleep(1000); // time for a second request to arrive, if one were sent
        assertEquals(1, StandInServer.received("statistics_base").size());
    }
}
