package com.veltavo.wifikey.activity;

import static com.veltavo.wifikey.activity.BoostFixture.app;
import static com.veltavo.wifikey.activity.BoostFixture.await;
import static com.veltavo.wifikey.activity.BoostFixture.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.greendao.DaoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BoostFixture.UidTraffic.class})
public class NetworkSpeedActivityTest {

    @Before
    public void setUp() throws Exception {
        BoostFixture.reset();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccess";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        BoostFixture.usageAccess(false);
        app("com.example.video", "Video", 10101, false, 4242);
        BoostFixture.UidTraffic.RX.put(10101, 1000000L);
        BoostFixture.UidTraffic.TX.put(10101, 1000L);
    }

    /** Jobs 10, 11, 16: the speed entry shows the network name and the sampled app with its speed; its dialog ignores it. */
    @Test
    public void speedScreenListsSampledAppAndIgnoresIt() {
        Intent intent = BoostFixture.toolsEntry(R.id.tools_item_speed_protect);
        ActivityController<NetworkSpeedActivity> controller =
                Robolectric.buildActivity(NetworkSpeedActivity.class, intent).setup();
        NetworkSpeedActivity activity = controller.get();
        try {
            assertEquals("HomeNet", ((TextView) activity.findViewById(R.id.network_name)).getText().toString());
            TextView download = activity.findViewById(R.id.network_speed_num);
            String zero = download.getText().toString();
            await(() -> activity.runningAppList.size() > 0);
            BoostFixture.UidTraffic.RX.put(10101, 1500000L);
            await(() -> activity.appList.size() > 0 && !zero.equals(download.getText().toString()));
            assertEquals("com.example.video", activity.appList.get(0).getpName());
            assertTrue(download.getText().toString(), download.getText().toString().contains("KB"));
            assertEquals(View.GONE, activity.findViewById(R.id.getting_speed).getVisibility());

            ListView list = activity.findViewById(R.id.listview);
            shadowOf(list).populateItems();
            assertEquals("Video", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
            // traffic but no TCP connection counted for it: shown with one connection
            assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.network_connect_count)).getText().toString());
            list.performItemClick(list.getChildAt(0), 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.add_to_ignore_list_layout).performClick();
            assertEquals("com.example.video", DaoManager.createDaoSession(context(), true).getWhiteListDao()
                    .loadAll().get(0).getPackagsname());
            assertTrue(activity.appList.get(0).isIgnoreApp());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Jobs 12-15: protection on through the usage-access guide, history when on, off from the menu. */
    @Test
    public void protectionTurnsOnThroughUsageAccessAndOffFromMenu() {
        ActivityController<NetworkSpeedActivity> controller = Robolectric.buildActivity(NetworkSpeedActivity.class,
                ActivityNavigator.getNetworkSpeedIntent(context(), false)).setup();
        NetworkSpeedActivity activity = controller.get();
        try {
            TextView state = activity.findViewById(R.id.state_text);
            assertEquals(activity.getString(R.string.tools_bar_notprotected), state.getText().toString());
            activity.findViewById(R.id.btn_speed_protect).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
            ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
            assertEquals(4436, settings.requestCode);

            BoostFixture.usageAccess(true);
            shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertTrue(SettingsPrefs.getInstance(context()).isNetworkProtectEnabled(context()));
            assertEquals(activity.getString(R.string.tools_bar_protecting), state.getText().toString());

            activity.findViewById(R.id.btn_speed_protect).performClick();
            assertEquals(CleanHistoryActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            activity.findViewById(R.id.font_icon_menu).performClick();
            activity.popupWindow.getContentView().findViewById(R.id.tv_disable).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertFalse(SettingsPrefs.getInstance(context()).isNetworkProtectEnabled(context()));
            assertEquals(activity.getString(R.string.tools_bar_notprotected), state.getText().toString());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
