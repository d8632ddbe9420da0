package com.veltavo.wifikey.ads;

import static com.veltavo.wifikey.activity.BoostFixture.activityManager;
import static com.veltavo.wifikey.activity.BoostFixture.app;
import static com.veltavo.wifikey.activity.BoostFixture.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.BoostFixture;
import com.veltavo.wifikey.activity.CleanHistoryActivity;
import com.veltavo.wifikey.event.message.TextEvent;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.entity.CleanGrayAppBrief;
import com.veltavo.wifikey.greendao.entity.CleanGrayAppInfo;
import com.veltavo.wifikey.greendao.entity.WhiteListEntry;
import com.veltavo.wifikey.greendao.gen.DaoSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BoostFixture.UidTraffic.class})
public class NetworkBlockerTest {
    private final List<String> notified = new ArrayList<>();
    private int round;

    @Subscribe
    public void onEvent(TextEvent event) {
        notified.add(event.text);
    }

    @Before
    public void setUp() throws Exception {
        BoostFixture.reset();
        BoostFixture.usageAccess(true);
        SettingsPrefs.getInstance(context()).setNetworkProtectStatus(true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccess";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        app("com.example.video", "Video", 10101, false, 4242);
        app("com.whatsapp", "WhatsApp", 10102, false, 4343);
        app("com.example.chat", "Chat", 10103, false, 4444);
        DaoManager.createDaoSession(context(), true).getWhiteListDao()
                .insert(new WhiteListEntry(null, 1L, 204, "com.example.chat", ""));
        EventBus.getDefault().register(this);
    }

    /** One speed-timer round: the device and each app move 1,000,000 bytes (over the 819,200 Wi-Fi limit). */
    private void rounds(int count) {
        for (int i = 0; i < count; i++) {
            round++;
            ShadowTrafficStats.setTotalRxBytes(round * 3000000);
            for (int uid = 10101; uid <= 10103; uid++) {
                BoostFixture.UidTraffic.RX.put(uid, round * 1000000L);
                BoostFixture.UidTraffic.TX.put(uid, 0L);
            }
            NetworkBlocker.getInstance(context()).doNetworkBlock();
        }
    }

    /**
     * Job 36: a busy background app is blocked after four more busy rounds; one on the shipped grey
     * list is recorded only, on the history's grey-list page.
     */
    @Test
    public void busyAppIsBlockedRecordedAndNotified() {
        try {
            rounds(4);
            DaoSession session = DaoManager.createDaoSession(context(), false);
            assertNull(session.getCleanedAppInfoDao().load("com.example.video"));

            rounds(1);
            CleanGrayAppBrief blocked = session.getCleanedAppInfoDao().load("com.example.video");
            assertEquals(1, blocked.getCleanTimes());
            assertEquals(4000000L / 8, blocked.getMaxDownloadSpeed().longValue());
            assertTrue(shadowOf(activityManager()).isPackageForceStopped("com.example.video"));
            assertFalse(shadowOf(activityManager()).isPackageForceStopped("com.whatsapp"));
            assertFalse(shadowOf(activityManager()).isPackageForceStopped("com.example.chat"));
            CleanGrayAppInfo grey = session.getCleanGrayAppInfoDao().load("com.whatsapp");
            assertEquals(2, grey.getToStop().intValue());
            assertFalse(grey.getAlreadyRead());
            assertNull(session.getCleanedAppInfoDao().load("com.whatsapp"));
            ActivityController<CleanHistoryActivity> history = Robolectric.buildActivity(CleanHistoryActivity.class,
                    new Intent(context(), CleanHistoryActivity.class)).setup();
            history.get().findViewById(R.id.total_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView greyPage = history.get().findViewById(R.id.clean_gray_package_listview);
            shadowOf(greyPage).populateItems();
            assertEquals(1, greyPage.getAdapter().getCount());
            assertEquals("WhatsApp", ((TextView) greyPage.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
            history.pause().stop().destroy();
            assertNull(session.getCleanedAppInfoDao().load("com.example.chat"));
            Intent log = shadowOf(context()).getBroadcastIntents().get(0);
            assertEquals("action_protect_log_change", log.getAction());
            assertEquals(1, log.getIntExtra("type", 0));
            assertEquals("com.example.video", log.getStringExtra("pName"));

            assertEquals(List.of("Video"), notified);
            NetworkBlocker.getInstance(context()).showProtectNotification(notified.get(0));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Video"));
            ShadowToast.reset();
            NetworkBlocker.getInstance(context()).showProtectNotification("Video");
            assertNull(ShadowToast.getLatestToast());

            rounds(5);
            assertEquals(1, DaoManager.createDaoSession(context(), false).getCleanedAppInfoDao()
                    .load("com.example.video").getCleanTimes());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
