package com.veltavo.wifikey.activity;

import static com.veltavo.wifikey.activity.DevicesActivityTest.text;
import static com.veltavo.wifikey.service.LoopbackLan.MY_MAC;
import static com.veltavo.wifikey.service.LoopbackLan.SSID;
import static com.veltavo.wifikey.service.LoopbackLan.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.content.ContentValues;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.beans.WifiRecord;
import com.veltavo.wifikey.db.DeviceDatabase;
import com.veltavo.wifikey.event.message.EventSystemRepeating;
import com.veltavo.wifikey.service.LoopbackLan;
import com.veltavo.wifikey.service.MainService;
import com.veltavo.wifikey.view.SpyProtectListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SpyProtectActivityTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private Application app;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        app = LoopbackLan.connect(MY_MAC);
        zone = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void reportShowsWholeDaysLoadsMoreAndClearsUnread() throws Exception {
        // Scans of the last three days found 4, then 12, then 3 new devices.
        DeviceDatabase db = DeviceDatabase.getInstance(app);
        int n = 0;
        int[] counts = {3, 12, 4};
        for (int daysAgo = 0; daysAgo < 3; daysAgo++) {
            long time = System.currentTimeMillis() - daysAgo * DAY;
            for (int i = 0; i < counts[daysAgo]; i++, n++) {
                ContentValues record = new ContentValues();
                record.put("ssid", SSID);
                record.put("mac", String.format("02:00:00:00:00:%02x", n));
                record.put("record_day", WifiRecord.compactDateFormat.format(new Date(time)));
                record.put("record_type", 1);
                record.put("last_connect_time", time);
                db.getWritableDatabase().insert("protect_record", null, record);
            }
        }
        assertEquals(19, db.getProtectRecordUnreadCount(SSID, 1));

        SpyProtectActivity activity = Robolectric.buildActivity(SpyProtectActivity.class,
                ActivityNavigator.getSpyProtect(app, SSID, -1)).setup().get();
        SpyProtectListView list = activity.findViewById(R.id.lv_record);
        // The first page ends with a whole day: the newest 3 and the 12 of the day before.
        assertEquals(15, list.getAdapter().getCount());
        assertEquals(0, db.getProtectRecordUnreadCount(SSID, 1));
        waitFor(() -> list.getChildCount() > 0);
        View first = list.getChildAt(0);
        assertEquals("3 new devices joined", text(first, R.id.tv_record_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_unread).getVisibility());

        // Two idle stops at the bottom load the next page; after it nothing more comes.
        for (int page = 0; page < 2; page++) {
            list.setSelection(list.getAdapter().getCount() - 1);
            waitFor(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            assertEquals(19, list.getAdapter().getCount());
        }
    }

    @Test
    public void backgroundScanFindingNewDeviceNotifiesAndOpensReport() throws Exception {
        // Pushes wait a minute after the service starts, keep to 7-22 h local time and not while the app is
        // in front.
        int utcHour = Instant.now().atZone(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - utcHour)));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // The device page scans the network once; protection is on.
            DevicesActivity page = DevicesActivityTest.open(app);
            waitFor(() -> page.scanState == 1);
            waitFor(() -> page.scanState == 0 && page.deviceAdapter.getCount() == 1);
            SettingsPrefs.getInstance(app).setDeviceProtectStatus(true);

            // Later the phone is on the network under another MAC: a device it never had.
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifi.getConnectionInfo()).setMacAddress("88:b2:91:00:00:01");
            service.get().createTime -= 120 * 1000L;
            EventBus.getDefault().post(new EventSystemRepeating());
            waitFor(() -> shadowOf(notifications).getNotification(8) != null);
            TimeZone.setDefault(zone);

            Notification notification = shadowOf(notifications).getNotification(8);
            Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(SpyProtectActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(1, intent.getIntExtra("from", -1));
            SpyProtectActivity report = Robolectric.buildActivity(SpyProtectActivity.class, intent).setup().get();
            ListView list = report.findViewById(R.id.lv_record);
            assertEquals(1, list.getAdapter().getCount());
            waitFor(() -> list.getChildCount() > 0);
            assertEquals("88:b2:91:00:00:01", text(list.getChildAt(0), R.id.tv_ip));
            assertNull(shadowOf(notifications).getNotification(8));
        } finally {
            service.destroy();
        }
    }
}
