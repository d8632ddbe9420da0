package com.veltavo.wifikey.service;

import static com.veltavo.wifikey.service.ServiceFixture.app;
import static com.veltavo.wifikey.service.ServiceFixture.notifications;
import static com.veltavo.wifikey.service.ServiceFixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.veltavo.wifikey.activity.MainActivity;
import com.veltavo.wifikey.activity.WifiEnv;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.event.message.EventWifiStateChanged;
import com.veltavo.wifikey.event.message.HighFrequencyScanEvent;
import com.veltavo.wifikey.network.ServiceFactory;
import com.veltavo.wifikey.server.StandInServer;
import com.veltavo.wifikey.util.DisplayUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
    }

    @After
    public void tearDown() {
        ServiceFixture.stopMainService();
        StandInServer.stop();
    }

    private static Map<String, Long> alarms() {
        Map<String, Long> intervals = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(
                Context.ALARM_SERVICE)).getScheduledAlarms()) {
            intervals.put(shadowOf(alarm.operation).getSavedIntent().getAction(), alarm.interval);
        }
        return intervals;
    }

    @Test
    public void createSchedulesThreeAlarmsRescheduledByHighFrequencyAndScreen() {
        ServiceFixture.startMainService();
        Map<String, Long> intervals = alarms();
        assertEquals(3, intervals.size());
        assertEquals(Long.valueOf(300_000), intervals.get("com.veltavo.wifikey.action.SystemREPEATING"));
        assertEquals(Long.valueOf(7_200_000), intervals.get("com.veltavo.wifikey.action.REPEATING"));
        assertEquals(Long.valueOf(300_000), intervals.get("com.veltavo.wifikey.action.CHECKINGWIFI"));

        EventBus.getDefault().post(new HighFrequencyScanEvent(true));
        assertEquals(Long.valueOf(30_000), alarms().get("com.veltavo.wifikey.action.CHECKINGWIFI"));
        assertTrue(prefs().isHighFrequencyWifiCheck());

        // screen off at night: the tick every 150 min, the scan every 150 min; screen on restores
        TimeZone zone = ServiceFixture.hour(3);
        try {
            app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Long.valueOf(9_000_000), alarms().get("com.veltavo.wifikey.action.SystemREPEATING"));
            assertEquals(Long.valueOf(9_000_000), alarms().get("com.veltavo.wifikey.action.CHECKINGWIFI"));
        } finally {
            TimeZone.setDefault(zone);
        }
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Long.valueOf(300_000), alarms().get("com.veltavo.wifikey.action.SystemREPEATING"));
        assertEquals(Long.valueOf(30_000), alarms().get("com.veltavo.wifikey.action.CHECKINGWIFI"));
    }

    @Test
    public void configRefreshAlarmAsksTheServerOnceADay() throws Exception {
        StandInServer.start(0);
        ServiceFactory.setBaseUrl(StandInServer.baseUrl());
        MainService service = ServiceFixture.startMainService();
        Intent tick = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(
                Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if ("com.veltavo.wifikey.action.REPEATING".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                tick = shadowOf(alarm.operation).getSavedIntent();
            }
        }
        service.onStartCommand(tick, 0, 1);
        assertNotEquals(0, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(WifiEnv.waitFor(() -> prefs().getServerWifiEnableDay() == DisplayUtils.getTodayDayInYear()));
        assertEquals(1, StandInServer.received("wifi_config").size());

        service.onStartCommand(tick, 0, 2);
        Thread.sleep(500);
        WifiEnv.idle(1);
        assertEquals(1, StandInServer.received("wifi_config").size());
    }

    @Test
    public void broadcastsBecomeStickyEventsAndNewNetworkTip() throws Exception {
        WifiEnv.setConnection(null, null, false);
        ServiceFixture.startMainService();

        Intent wifiOn = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiOn.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED);
        app().sendBroadcast(wifiOn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WifiManager.WIFI_STATE_ENABLED,
                EventBus.getDefault().getStickyEvent(EventWifiStateChanged.class).state);

        // connectivity: posted once per change only
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        EventConnectionTypeChanged none = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
        assertNotNull(none);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(none, EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class));

        WifiEnv.setConnection("Cafe", "00:11:22:33:44:55", true);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        EventConnectionTypeChanged wifi = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
        assertNotSame(none, wifi);
        assertTrue(wifi.isWifi());

        // a new network while the app is in the background: the safety-check tip
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        connected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        app().sendBroadcast(connected);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\"Cafe\"", prefs().getLastConnectedSsid());
        Notification tip = shadowOf(notifications()).getNotification(14);
        assertNotNull(tip);
        Intent open = shadowOf(tip.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("fragment_index", -1));

        // Wi-Fi off forgets the network, so the tip can come again
        Intent wifiOff = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiOff.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
        app().sendBroadcast(wifiOff);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs().getLastConnectedSsid());
    }
}
