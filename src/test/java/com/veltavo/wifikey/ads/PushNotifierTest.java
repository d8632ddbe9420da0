package com.veltavo.wifikey.ads;

import static com.veltavo.wifikey.service.ServiceFixture.app;
import static com.veltavo.wifikey.service.ServiceFixture.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.veltavo.wifikey.activity.CheckAllActivity;
import com.veltavo.wifikey.activity.DevicesActivity;
import com.veltavo.wifikey.activity.NetworkSpeedActivity;
import com.veltavo.wifikey.activity.ProcessInfoActivity;
import com.veltavo.wifikey.activity.SpyProtectActivity;
import com.veltavo.wifikey.beans.CpuSummaryBean;
import com.veltavo.wifikey.event.message.EventNotificationCpuInfo;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdateNew;
import com.veltavo.wifikey.activity.WifiEnv;
import com.veltavo.wifikey.service.MainService;
import com.veltavo.wifikey.service.ServiceFixture;
import com.veltavo.wifikey.util.RemoteServiceConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
        zone = ServiceFixture.hour(12);
    }

    @After
    public void tearDown() {
        ServiceFixture.stopMainService();
        TimeZone.setDefault(zone);
        ShadowWifiManager.setSignalLevelInPercent(1f);
    }

    private static void weakSignal() {
        app().sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weakSignalNotificationAndItsLimits() throws Exception {
        WifiEnv.setConnection("Cafe", "00:11:22:33:44:55", true);
        ShadowWifiInfo info = shadowOf(WifiEnv.wifi().getConnectionInfo());
        info.setRssi(-90);
        ShadowWifiManager.setSignalLevelInPercent(0.3f);
        MainService service = ServiceFixture.startMainService();

        // within a minute of the service's start: nothing
        weakSignal();
        assertNull(shadowOf(notifications()).getNotification(2));

        service.createTime -= 61_000;
        weakSignal();
        Notification push = shadowOf(notifications()).getNotification(2);
        assertNotNull(push);
        Intent open = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(CheckAllActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("checkTag", 0));

        // one push an hour across the types
        notifications().cancel(2);
        weakSignal();
        assertNull(shadowOf(notifications()).getNotification(2));

        // a day's cap (3 a type) holds once the gaps have passed
        RemoteServiceConfig store = RemoteServiceConfig.getInstance(app());
        store.setLastAllPushTime(0);
        store.getSp().edit().putLong("last_signal_time", System.currentTimeMillis() - 9_000_000L)
                .putInt("signal_frequency", 3).apply();
        weakSignal();
        assertNull(shadowOf(notifications()).getNotification(2));

        // in the foreground: nothing, even with the count free
        store.getSp().edit().putInt("signal_frequency", 0).apply();
        ServiceFixture.importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        weakSignal();
        assertNull(shadowOf(notifications()).getNotification(2));
    }

    private static Intent opens(int id) {
        Notification push = shadowOf(notifications()).getNotification(id);
        assertNotNull("notification " + id, push);
        return shadowOf(push.contentIntent).getSavedIntent();
    }

    @Test
    public void systemTickCpuAndDevicePushesOpenTheirScreens() {
        MainService service = ServiceFixture.startMainService();
        service.createTime -= 61_000;
        RemoteServiceConfig store = RemoteServiceConfig.getInstance(app());
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // the CPU alert of the tick has had its three today; speed protection is off
        store.getSp().edit().putInt("push_day", today).putInt("cpu_usage", 3).apply();
        service.onStartCommand(new Intent("com.veltavo.wifikey.action.SystemREPEATING"), 0, 1);
        assertEquals(NetworkSpeedActivity.class.getName(), opens(13).getComponent().getClassName());

        // CPU pushes skip the hour's gap
        store.getSp().edit().putInt("cpu_usage", 0).apply();
        EventBus.getDefault().post(new EventNotificationCpuInfo(new CpuSummaryBean(95, new HashMap<>())));
        Intent cpu = opens(12);
        assertEquals(ProcessInfoActivity.class.getName(), cpu.getComponent().getClassName());
        assertEquals(Long.valueOf(95), cpu.getSerializableExtra("cpu_TOTAL_PERCENT"));

        store.setLastAllPushTime(0);
        ServiceFixture.prefs().setDeviceProtectStatus(true);
        EventBus.getDefault().post(new EventScanWifiDeviceUpdateNew(2, 0, 5, "Cafe"));
        assertEquals(SpyProtectActivity.class.getName(), opens(8).getComponent().getClassName());

        // device protection off: at most every third day since the last push under its time key
        store.setLastAllPushTime(0);
        long day = 86_400_000L;
        store.getSp().edit().putLong("last_spoof_time", System.currentTimeMillis() - 2 * day).apply();
        ServiceFixture.prefs().setDeviceProtectStatus(false);
        EventBus.getDefault().post(new EventScanWifiDeviceUpdateNew(0, 0, 5, "Cafe"));
        assertNull(shadowOf(notifications()).getNotification(9));
        store.getSp().edit().putLong("last_spoof_time", System.currentTimeMillis() - 3 * day).apply();
        EventBus.getDefault().post(new EventScanWifiDeviceUpdateNew(0, 0, 5, "Cafe"));
        Intent devices = opens(9);
        assertEquals(DevicesActivity.class.getName(), devices.getComponent().getClassName());
        assertEquals(5, devices.getIntExtra("from", 0));
    }

    @Test
    public void aNewDayFreesATypeAfterAnotherTypePushedFirst() {
        MainService service = ServiceFixture.startMainService();
        service.createTime -= 61_000;
        RemoteServiceConfig store = RemoteServiceConfig.getInstance(app());
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // the CPU alert had its three yesterday; today a device push comes first
        store.getSp().edit().putInt("push_day", today - 1).putInt("cpu_usage", 3)
                .putLong("last_cpu_time", System.currentTimeMillis() - 86_400_000L).apply();
        ServiceFixture.prefs().setDeviceProtectStatus(true);
        EventBus.getDefault().post(new EventScanWifiDeviceUpdateNew(2, 0, 5, "Cafe"));
        opens(8);
        EventBus.getDefault().post(new EventNotificationCpuInfo(new CpuSummaryBean(95, new HashMap<>())));
        assertEquals(ProcessInfoActivity.class.getName(), opens(12).getComponent().getClassName());
    }
}
