package com.veltavo.wifikey.activity;

import static com.veltavo.wifikey.service.LoopbackLan.MY_MAC;
import static com.veltavo.wifikey.service.LoopbackLan.SSID;
import static com.veltavo.wifikey.service.LoopbackLan.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.beans.DeviceBean;
import com.veltavo.wifikey.data.DeviceInfoManager;
import com.veltavo.wifikey.db.DeviceDatabase;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate.DeviceInfo;
import com.veltavo.wifikey.service.DeviceScanner;
import com.veltavo.wifikey.service.LoopbackLan;
import com.veltavo.wifikey.service.MainService;
import com.veltavo.wifikey.util.ServiceDiscovery;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DevicesActivityTest {
    static final String TV_MAC = "d0:d0:03:aa:bb:cc";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = LoopbackLan.connect(MY_MAC);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Opens the page as the tools tab does. Its mDNS browser gets no WifiManager, so its start task fails
     * before JmDNS.create: jmDNS would multicast off loopback.
     */
    static DevicesActivity open(Application app) {
        return open(app, -1);
    }

    static DevicesActivity open(Application app, int from) {
        DevicesActivity activity = Robolectric.buildActivity(DevicesActivity.class,
                ActivityNavigator.getDevicesIntent(app, from)).setup().get();
        activity.scanner = new ServiceDiscovery(new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                return Context.WIFI_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        });
        return activity;
    }

    /** A scan some time ago found the own device and a Samsung TV, and the TV's lookup was stored. */
    static void seedPreviousScan(Application app, boolean scanInited) {
        HashMap<String, DeviceInfo> results = new HashMap<>();
        results.put(MY_MAC, device(MY_MAC, "127.0.0.5"));
        results.put(TV_MAC, device(TV_MAC, "127.0.0.7"));
        DeviceDatabase.getInstance(app).saveWifiScanResult(results, SSID, MY_MAC, app, scanInited);
        DeviceInfoManager.getInstance(app).saveDeviceInfo(TV_MAC, null, null, "Samsung Electronics", 5, SSID, false);
    }

    static DeviceInfo device(String mac, String ip) {
        DeviceInfo info = new DeviceInfo();
        info.mac = mac;
        info.ip = ip;
        return info;
    }

    static View row(ListView list, String ip) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView ipView = list.getChildAt(i).findViewById(R.id.ip);
            if (ipView != null && ip.contentEquals(ipView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void scanListsOwnDeviceWithHeaderProgressAndTime() throws Exception {
        DeviceScanner.register(app);
        DevicesActivity activity = open(app);
        ListView list = activity.findViewById(R.id.list_view);
        // No scan of this network yet: the page scans by itself.
        waitFor(() -> activity.scanState == 1);
        assertEquals(app.getString(R.string.scanning), text(activity, R.id.tv_scan_time));
        waitFor(() -> activity.scanState == 0 && row(list, "127.0.0.5") != null);

        View me = row(list, "127.0.0.5");
        assertEquals("My device", text(me, R.id.deviceCategory));
        assertEquals("(Apple)", text(me, R.id.vendor));
        assertEquals(View.GONE, me.findViewById(R.id.add).getVisibility());
        List<DeviceInfo> stored = DeviceDatabase.getInstance(app).queryDeviceInfoList(SSID, true);
        assertEquals(1, stored.size());
        assertEquals(MY_MAC, stored.get(0).mac);
        assertEquals("HomeNet", text(activity, R.id.tv_ssid));
        assertEquals("1 devices online", text(activity, R.id.tv_scan_info));
        assertTrue(text(activity, R.id.tv_scan_time).startsWith("Last scan:"));
        assertEquals(254, activity.scanHeader.progressBar.getMax());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_header_device_progress).getVisibility());

        activity.findViewById(R.id.tv_detect).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_header_device_progress).getVisibility());
        assertEquals(0, activity.deviceAdapter.getCount());
        waitFor(() -> activity.scanState == 0 && row(list, "127.0.0.5") != null);
        assertEquals(1, activity.deviceAdapter.getCount());
    }

    @Test
    public void rowKnownToggleAndDeviceDialogRemark() throws Exception {
        seedPreviousScan(app, false);
        DevicesActivity activity = open(app);
        ListView list = activity.findViewById(R.id.list_view);
        waitFor(() -> row(list, "127.0.0.7") != null);
        View tv = row(list, "127.0.0.7");
        assertEquals("(Samsung)", text(tv, R.id.vendor));
        assertEquals("Android device", text(tv, R.id.deviceCategory));
        DeviceDatabase db = DeviceDatabase.getInstance(app);

        tv.findViewById(R.id.add).performClick();
        assertEquals("Known", text(tv, R.id.add));
        assertEquals(1, db.queryDeviceBean(TV_MAC, SSID).deviceType);

        tv.performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView infos = dialog.findViewById(R.id.lv_infos);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = infos.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, infos);
            rows.add(text(item, R.id.tv_title) + "=" + text(item, R.id.tv_content));
        }
        assertTrue(rows.toString(), rows.contains(app.getString(R.string.device_info_title_ip) + "=127.0.0.7"));
        assertTrue(rows.toString(), rows.contains(app.getString(R.string.device_info_title_mac) + "=" + TV_MAC));
        assertTrue(rows.toString(), rows.contains(app.getString(R.string.device_info_title_category) + "=Android device"));
        assertEquals("Known", text(dialog, R.id.tv_known));

        ((TextView) dialog.findViewById(R.id.et_remark)).setText("Living room TV");
        dialog.findViewById(R.id.tv_known).performClick();
        assertEquals("Unknown", text(dialog, R.id.tv_known));
        assertEquals("Unknown", text(tv, R.id.add));
        dialog.findViewById(R.id.btn_close).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        DeviceBean bean = db.queryDeviceBean(TV_MAC, SSID);
        assertEquals("Living room TV", bean.deviceName);
        assertEquals(0, bean.deviceType);
        assertEquals("Living room TV", text(tv, R.id.deviceCategory));
    }

    @Test
    public void deviceGoneFromScanIsListedOffline() throws Exception {
        seedPreviousScan(app, false);
        DeviceScanner.register(app);
        DevicesActivity activity = open(app);
        ListView list = activity.findViewById(R.id.list_view);
        waitFor(() -> row(list, "127.0.0.7") != null);
        // A new scan: the TV is not on loopback.
        activity.findViewById(R.id.tv_detect).performClick();
        waitFor(() -> activity.scanState == 0 && row(list, "127.0.0.5") != null);
        assertEquals(1, activity.deviceAdapter.getCount());

        View offline = activity.findViewById(R.id.btn_device_offline);
        assertEquals(View.VISIBLE, ((View) offline.getParent()).getVisibility());
        offline.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceOfflineActivity.class.getName(), intent.getComponent().getClassName());
        DeviceOfflineActivity page = Robolectric.buildActivity(DeviceOfflineActivity.class, intent).setup().get();
        ListView offlineList = page.findViewById(R.id.lv_offline);
        waitFor(() -> row(offlineList, "127.0.0.7") != null);
        assertEquals(1, offlineList.getAdapter().getCount());
        assertEquals("(Samsung)", text(row(offlineList, "127.0.0.7"), R.id.vendor));
    }

    @Test
    public void protectionOnShowsReportEntryAndOff() throws Exception {
        seedPreviousScan(app, false);
        // A later scan finds a new laptop: one unread new-device record.
        HashMap<String, DeviceInfo> results = new HashMap<>();
        results.put("98:e7:43:01:02:03", device("98:e7:43:01:02:03", "127.0.0.9"));
        DeviceDatabase.getInstance(app).saveWifiScanResult(results, SSID, MY_MAC, app, true);
        DevicesActivity activity = open(app);
        waitFor(() -> activity.connectionHandled);
        SettingsPrefs prefs = SettingsPrefs.getInstance(app);

        activity.findViewById(R.id.btn_open_protect).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.device_protect_dialog_open), text(dialog, R.id.btn_action));
        dialog.findViewById(R.id.btn_action).performClick();
        assertTrue(prefs.isDeviceProtectEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_view_report).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_open_protect).getVisibility());
        assertEquals("1", text(activity, R.id.tv_record_unread_count));

        activity.findViewById(R.id.btn_view_report).performClick();
        Intent report = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SpyProtectActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(SSID, report.getStringExtra("ssid"));

        activity.findViewById(R.id.btn_close_protect).performClick();
        dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.device_protect_close), text(dialog, R.id.btn_action));
        dialog.findViewById(R.id.btn_action).performClick();
        assertTrue(!prefs.isDeviceProtectEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_open_protect).getVisibility());
    }

    @Test
    public void protectNotificationOpensTheProtectPrompt() throws Exception {
        open(app, 5);
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.device_protect_dialog_open), text(dialog, R.id.btn_action));
    }

    @Test
    public void openWifiFromNotConnectedPanel() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        try {
            DevicesActivity activity = open(app);
            waitFor(() -> activity.connectionHandled);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_not_connection_wifi).getVisibility());

            activity.findViewById(R.id.open_wifi_button).performClick();
            assertTrue(wifi.isWifiEnabled());
            Intent main = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        } finally {
            service.destroy();
        }
    }
}
