package com.veltavo.wifikey.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.veltavo.wifikey.activity.MainActivity;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.ads.WifiDbHelper;
import com.veltavo.wifikey.network.ServiceFactory;
import com.veltavo.wifikey.server.StandInServer;
import com.veltavo.wifikey.util.DisplayUtils;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * MainService's daily server calls against the stand-in server: the config on the
 * two-hourly REPEATING alarm, and the statistics on the first command of a day, with the
 * notification shows it counted and a click on its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceServerTest {
    private Application app;
    private SettingsPrefs prefs;
    private ServiceController<MainService> controller;

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
        ServiceFixture.setStatic(WifiDbHelper.class, "instance", null);
        StandInServer.start(0);
        ServiceFactory.setBaseUrl(StandInServer.baseUrl());
        app = RuntimeEnvironment.getApplication();
        prefs = SettingsPrefs.getInstance(app);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 5}));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        StandInServer.stop();
    }

    @Test
    public void repeatingAlarmFetchesTheConfigOnceADay() throws Exception {
        prefs.setStatisticUsedDay(DisplayUtils.getTodayDayInYearGMT8());
        prefs.setServerWifiEnableDay(0);
        StandInServer.setConfig(2, 0, 3);
        controller = Robolectric.buildService(MainService.class).create();

        fireAlarm("com.veltavo.wifikey.action.REPEATING");
        waitFor(() -> prefs.getServerWifiEnableDay() == DisplayUtils.getTodayDayInYear());
        assertEquals(2, prefs.getWifiQueryWay());
        assertFalse(prefs.isVideoTestOn());
        assertEquals("wifi_config", StandInServer.received("wifi_config").get(0).get("action"));

        fireAlarm("com.veltavo.wifikey.action.REPEATING");
        settle();
        assertEquals(1, StandInServer.received("wifi_config").size());
    }

    @Test
    public void dailyStatisticsCarryTheShownNotificationsAndTheClick() throws Exception {
        prefs.setServerWifiEnableDay(DisplayUtils.getTodayDayInYear());
        prefs.setStatisticUsedDay(0);
        prefs.setStatisticUsedDayBase(0);
        controller = Robolectric.buildService(MainService.class).create();
        controller.get().speedProtectTips.showSafeTestToolsBar("Home");
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(14);
        assertNotNull(shown);

        fireAlarm("com.veltavo.wifikey.action.CHECKINGWIFI");
        waitFor(() -> prefs.getStatisticUsedDay() == DisplayUtils.getTodayDayInYearGMT8()
                && !StandInServer.received("statistics_notification_show").isEmpty());
        Map<String, Object> shows = StandInServer.received("statistics_notification_show").get(0);
        assertEquals(1L, ((Map<?, ?>) shows.get("shows")).get("show_notification_safe_check"));
        assertEquals(1, StandInServer.received("statistics_main").size());

        fireAlarm("com.veltavo.wifikey.action.CHECKINGWIFI");
        settle();
        assertEquals(1, StandInServer.received("statistics_main").size());
        assertEquals(1, StandInServer.received("statistics_notification_show").size());

        // The user taps the notification: the screen it opens reports the click and the day's base data.
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, click).setup();
        waitFor(() -> !StandInServer.received("statistics_notification_click").isEmpty()
                && prefs.getStatisticUsedDayBase() == DisplayUtils.getTodayDayInYearGMT8());
        assertEquals("click_notification_safe_check",
                StandInServer.received("statistics_notification_click").get(0).get("flag"));
        assertEquals(1, StandInServer.received("statistics_base").size());
    }

    /** Fires MainService's alarm of action and hands the service the Intent it starts. */
    private void fireAlarm(String action) {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
                Intent started = shadowOf(app).getNextStartedService();
                controller.withIntent(started).startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("no alarm " + action);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(true, done.call());
    }

    /** Time for a request that should not come. */
    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
