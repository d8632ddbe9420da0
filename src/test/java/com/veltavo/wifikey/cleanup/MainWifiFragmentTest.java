package com.veltavo.wifikey.cleanup;

import static com.veltavo.wifikey.activity.WifiEnv.ap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.MainActivity;
import com.veltavo.wifikey.activity.MapActivity;
import com.veltavo.wifikey.activity.WifiEnv;
import com.veltavo.wifikey.activity.WifiKeySearchActivity;
import com.veltavo.wifikey.ads.WifiDbHelper;
import com.veltavo.wifikey.server.StandInServer;
import com.veltavo.wifikey.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Page 0 of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainWifiFragmentTest {

    @Before
    public void setUp() throws Exception {
        WifiEnv.setUp();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WifiEnv.idle(1);
        return activity;
    }

    @Test
    public void wifiOffPanelOpensWifi() {
        WifiEnv.wifi().setWifiEnabled(false);
        // the system's sticky state broadcast, delivered to the page's receiver on registration
        WifiEnv.app().sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_disabled_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wifi_enabled_view).getVisibility());

        TextView open = (TextView) activity.findViewById(R.id.open_wifi_button_wififragment);
        open.performClick();
        assertTrue(WifiEnv.wifi().isWifiEnabled());
        assertEquals(activity.getString(R.string.opening_wifi), open.getText().toString());

        // the system reports Wi-Fi on; the page waits 2 s before showing the enabled panel
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        WifiEnv.idle(3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_enabled_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wifi_disabled_view).getVisibility());
    }

    @Test
    public void nearbyCountAndOneKeySearch() {
        // the same name twice and a hidden network count as one and none
        WifiEnv.setScan(ap("Cafe", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -70),
                ap("Cafe", "00:11:22:33:44:02", "[WPA2-PSK-CCMP]", -50),
                ap("Library", "00:11:22:33:44:03", "[ESS]", -60),
                ap("", "00:11:22:33:44:04", "[WPA2-PSK-CCMP]", -40));
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_nearby_ll).getVisibility());
        assertEquals(activity.getString(R.string.fragment_nearby_wifi_many, 2),
                ((TextView) activity.findViewById(R.id.wifi_nearby_text)).getText().toString());

        activity.findViewById(R.id.one_key_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiKeySearchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void nothingNearbyOffersTheMap() {
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.fragment_no_wifi_nearby),
                ((TextView) activity.findViewById(R.id.wifi_nearby_text)).getText().toString());

        activity.findViewById(R.id.one_key_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView ok = (TextView) dialog.findViewById(R.id.ok_button);
        assertEquals(activity.getString(R.string.go_to_map), ok.getText().toString());
        ok.performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectedPanelShowsStoredResultAndOpensPageOne() throws Exception {
        WifiEnv.setConnection("Home", "00:11:22:33:44:05", true);
        WifiEnv.setScan(ap("Home", "00:11:22:33:44:05", "[WPA2-PSK-CCMP]", -50));
        WifiDbHelper db = WifiDbHelper.getInstance(WifiEnv.app());
        db.saveWifiConfig("Home", "secret123", 3, 1, 0, 0, null, false);
        db.updateSafe(5);
        db.updateSpeed(262144);

        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_connected_info_ll).getVisibility());
        assertEquals("Home", ((TextView) activity.findViewById(R.id.wifi_name_text)).getText().toString());
        assertEquals(activity.getString(R.string.wifi_safe),
                ((TextView) activity.findViewById(R.id.title_safe_check)).getText().toString());
        assertEquals(activity.getString(R.string.speed) + CommonUtils.formatSpeed(262144),
                ((TextView) activity.findViewById(R.id.title_speed_check)).getText().toString());

        activity.findViewById(R.id.wifi_connected_info_ll).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
    }
}
