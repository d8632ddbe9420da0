package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.WifiDbHelper;
import com.veltavo.wifikey.beans.WifiInfo2;
import com.veltavo.wifikey.greendao.entity.WifiRecord;
import com.veltavo.wifikey.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.Map;

/** The connect screen and the result screens it ends on. */
@RunWith(RobolectricTestRunner.class)
public class WIfiConnectActivityTest {

    private static final String BSSID = "00:11:22:33:44:01";

    @Before
    public void setUp() throws Exception {
        WifiEnv.setUp();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static WIfiConnectActivity start(int type, String pwd, boolean share) {
        WifiInfo2 cafe = new WifiInfo2();
        cafe.setSsid("Cafe");
        cafe.setBssid(BSSID);
        cafe.setEncryptionMode(3);
        Intent intent = WifiEnv.navigate(a -> ActivityNavigator.toWifiConnectActivity(a, cafe, type, pwd, share));
        return Robolectric.buildActivity(WIfiConnectActivity.class, intent).setup().get();
    }

    private static WifiConfiguration saved(String ssid) {
        for (WifiConfiguration conf : WifiEnv.wifi().getConfiguredNetworks()) {
            if (conf.SSID.equals("\"" + ssid + "\"")) {
                return conf;
            }
        }
        return null;
    }

    /** What the system broadcasts once the device has joined ssid. */
    private static void joined(Activity activity, String ssid) throws Exception {
        WifiEnv.setConnection(ssid, BSSID, true);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        WifiEnv.idle(1);
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void passwordConnectStoresSharesAndEndsOnSuccess() throws Exception {
        WIfiConnectActivity activity = start(7, "cafepass1", true);
        assertEquals("\"cafepass1\"", saved("Cafe").preSharedKey);

        joined(activity, "Cafe");
        Intent success = next(activity, WifiConnectSuccessActivity.class);
        assertTrue(activity.isFinishing());
        WifiRecord record = WifiDbHelper.getInstance(WifiEnv.app()).queryWifiConfig("Cafe");
        assertEquals("cafepass1", record.getPassword());
        assertEquals(1, (int) record.getConnectTimes());
        assertTrue(WifiEnv.waitFor(() -> !StandInServer.received("upload_wifi_password").isEmpty()));
        Map<String, Object> upload = StandInServer.received("upload_wifi_password").get(0);
        assertEquals("Cafe", upload.get("ssid"));
        assertEquals("cafepass1", upload.get("pwd"));

        // the success screen returns to page 1 of the main screen
        Activity result = Robolectric.buildActivity(WifiConnectSuccessActivity.class, success).setup().get();
        result.findViewById(R.id.imgReturn).performClick();
        assertEquals(1, next(result, MainActivity.class).getIntExtra("fragment_index", -1));
        assertTrue(result.isFinishing());
    }

    @Test
    public void keyConnectUsesTheServersKey() throws Exception {
        StandInServer.addWifi("Cafe", BSSID, "sharedKey9", 0, 0, 2);
        WIfiConnectActivity activity = start(5, "", false);
        assertTrue(WifiEnv.waitFor(() -> saved("Cafe") != null));
        assertEquals("\"sharedKey9\"", saved("Cafe").preSharedKey);
        List<Map<String, Object>> asked = StandInServer.received("available_password");
        assertEquals("Cafe", asked.get(0).get("ssid"));

        joined(activity, "Cafe");
        next(activity, WifiConnectSuccessActivity.class);
        // a password not chosen for sharing is not uploaded
        assertTrue(StandInServer.received("upload_wifi_password").isEmpty());
    }

    @Test
    public void failuresEndOnFailedScreen() throws Exception {
        // no key on the server
        WIfiConnectActivity noKey = start(5, "", false);
        assertTrue(WifiEnv.waitFor(() -> shadowOf(noKey).peekNextStartedActivity() != null));
        next(noKey, WifiConnectFailedActivity.class);

        // a wrong password
        WIfiConnectActivity wrong = start(7, "wrongpass", false);
        wrong.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        WifiEnv.idle(1);
        Intent failed = next(wrong, WifiConnectFailedActivity.class);
        assertNull(WifiDbHelper.getInstance(WifiEnv.app()).queryWifiConfig("Cafe"));

        // "connect other Wi-Fi" goes back to the list
        Activity result = Robolectric.buildActivity(WifiConnectFailedActivity.class, failed).setup().get();
        result.findViewById(R.id.connect_other_wifi_btn).performClick();
        assertTrue(result.isFinishing());
    }
}
