package com.veltavo.wifikey.activity;

import static com.veltavo.wifikey.activity.WifiEnv.ap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.ads.WifiDbHelper;
import com.veltavo.wifikey.beans.WifiInfo2;
import com.veltavo.wifikey.beans.WifiSpot;
import com.veltavo.wifikey.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The list the key search opens, and each operation of a row's menu. */
@RunWith(RobolectricTestRunner.class)
public class WifiListResultActivityTest {

    private WifiListResultActivity activity;

    @Before
    public void setUp() throws Exception {
        WifiEnv.setUp();
        SettingsPrefs.getInstance(WifiEnv.app()).setIsFirstLaunch(false);
        // Cafe has a shared key; Library is open; Office is saved in the system; Attic has the app's saved passwords
        WifiEnv.setScan(ap("Cafe", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -70),
                ap("Library", "00:11:22:33:44:03", "[ESS]", -40));
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Opens the list as the key search does, with Cafe's key found on the server. */
    private void open() throws Exception {
        HashMap<String, String> keys = new HashMap<>();
        keys.put("00:11:22:33:44:01", "Cafe");
        Intent intent = WifiEnv.navigate(a -> ActivityNavigator.toWIfiListResultActivity(a, keys,
                new ArrayList<WifiSpot>()));
        activity = Robolectric.buildActivity(WifiListResultActivity.class, intent).setup().get();
        assertTrue(WifiEnv.waitFor(() -> !rows().isEmpty()));
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        AdapterView<ListAdapter> list = (AdapterView<ListAdapter>) activity.findViewById(R.id.wifi_connect_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.wifi_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Taps the row of ssid, then the operation named nameRes in its menu. */
    private void operate(String ssid, int nameRes) {
        AdapterView<ListAdapter> list = (AdapterView<ListAdapter>) activity.findViewById(R.id.wifi_connect_listview);
        tap(list, R.id.wifi_name, ssid);
        Dialog menu = ShadowDialog.getLatestDialog();
        tap((AdapterView<ListAdapter>) menu.findViewById(R.id.wifi_operation_gridview), R.id.item_gridview_text,
                activity.getString(nameRes));
        assertFalse(menu.isShowing());
    }

    private static void tap(AdapterView<ListAdapter> view, int textId, String text) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View item = view.getAdapter().getView(i, null, view);
            TextView label = (TextView) item.findViewById(textId);
            if (label != null && text.equals(label.getText().toString())) {
                view.performItemClick(item, i, view.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private Intent connectIntent(int type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WIfiConnectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getIntExtra("connectType", -1));
        return next;
    }

    private static void saveNetwork(String ssid) {
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = "\"" + ssid + "\"";
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        WifiEnv.wifi().enableNetwork(WifiEnv.wifi().addNetwork(conf), false);
    }

    private void openConnectedToHome() throws Exception {
        saveNetwork("Home");
        WifiEnv.setConnection("Home", "00:11:22:33:44:05", true);
        WifiEnv.setScan(ap("Home", "00:11:22:33:44:05", "[WPA2-PSK-CCMP]", -50),
                ap("Library", "00:11:22:33:44:03", "[ESS]", -40));
        open();
    }

    @Test
    public void listGroupsNetworksWithFooterAndFirstRunGuide() throws Exception {
        SettingsPrefs.getInstance(WifiEnv.app()).setIsFirstLaunch(true);
        open();
        // the network with a shared key leads, though the open one is stronger
        assertEquals(Arrays.asList("Cafe", "Library"), rows());
        assertEquals(activity.getString(R.string.fragment_nearby_wifi_many, 2),
                ((TextView) activity.findViewById(R.id.nearby_hotspot_count_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_list_more_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_wifi_nearby_view).getVisibility());

        View guide = activity.findViewById(R.id.guide_overlay);
        assertNotNull(guide);
        assertFalse(SettingsPrefs.getInstance(activity).isFirstLaunch());
        guide.performClick();
        assertNull(activity.findViewById(R.id.guide_overlay));
    }

    @Test
    public void moreThanThreeRowsFoldBehindToggle() throws Exception {
        WifiEnv.setScan(ap("Cafe", "00:11:22:33:44:01", "[WPA2-PSK-CCMP]", -70),
                ap("Library", "00:11:22:33:44:03", "[ESS]", -40),
                ap("Station", "00:11:22:33:44:08", "[ESS]", -60),
                ap("Museum", "00:11:22:33:44:09", "[ESS]", -80));
        open();
        assertEquals(3, rows().size());
        TextView toggle = (TextView) activity.findViewById(R.id.wifi_list_toggle);
        assertEquals(activity.getString(R.string.show_more), toggle.getText().toString());
        toggle.performClick();
        assertEquals(4, rows().size());
        assertEquals(activity.getString(R.string.show_less), toggle.getText().toString());
    }

    @Test
    public void emptyListOffersRescan() throws Exception {
        WifiEnv.setScan();
        HashMap<String, String> keys = new HashMap<>();
        activity = Robolectric.buildActivity(WifiListResultActivity.class, WifiEnv.navigate(
                a -> ActivityNavigator.toWIfiListResultActivity(a, keys, new ArrayList<WifiSpot>()))).setup().get();
        assertTrue(WifiEnv.waitFor(() -> activity.findViewById(R.id.no_wifi_nearby_view).getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.no_wifi_nearby),
                ((TextView) activity.findViewById(R.id.nearby_hotspot_count_tv)).getText().toString());
        activity.findViewById(R.id.no_wifi_refresh_button).performClick();
        assertEquals(activity.getString(R.string.scanning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void directConnect() throws Exception {
        saveNetwork("Office");
        WifiEnv.setScan(ap("Office", "00:11:22:33:44:06", "[WPA2-PSK-CCMP]", -60));
        open();
        operate("Office", R.string.direct_connect);
        Intent next = connectIntent(4);
        assertEquals("Office", ((WifiInfo2) next.getSerializableExtra("currentWifiInfoBean")).getSsid());
    }

    @Test
    public void keyConnect() throws Exception {
        open();
        operate("Cafe", R.string.key_connect);
        assertEquals("Cafe", ((WifiInfo2) connectIntent(5).getSerializableExtra("currentWifiInfoBean")).getSsid());
    }

    @Test
    public void passwordConnectThroughDetailDialog() throws Exception {
        open();
        operate("Cafe", R.string.password_connect);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View connect = dialog.findViewById(R.id.connect);
        ((EditText) dialog.findViewById(R.id.password_edittext)).setText("short");
        assertFalse(connect.isEnabled());
        ((EditText) dialog.findViewById(R.id.password_edittext)).setText("cafepass1");
        dialog.findViewById(R.id.share_password).performClick();
        connect.performClick();
        Intent next = connectIntent(7);
        assertEquals("cafepass1", next.getStringExtra("pwd"));
        assertTrue(next.getBooleanExtra("isUploadPwd", false));
    }

    @Test
    public void publicConnect() throws Exception {
        open();
        operate("Library", R.string.public_connect);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.password_linearLayout).getVisibility());
        dialog.findViewById(R.id.connect).performClick();
        assertEquals("", connectIntent(10).getStringExtra("pwd"));
    }

    @Test
    public void keySearchOffersSavedPasswordOfForgottenNetworkForReclamation() throws Exception {
        // Attic was joined once with a password (the connect screen's record) and then forgotten
        WifiDbHelper.getInstance(WifiEnv.app()).saveWifiConfig("Attic", "guess1111", 3, 1, 0, 0,
                "[\"guess2222\"]", false);
        WifiEnv.setScan(ap("Attic", "00:11:22:33:44:07", "[WPA2-PSK-CCMP]", -60));
        WifiKeySearchActivity search = Robolectric.buildActivity(WifiKeySearchActivity.class,
                new Intent(WifiEnv.app(), WifiKeySearchActivity.class)).setup().get();
        assertTrue(WifiEnv.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null));
        activity = Robolectric.buildActivity(WifiListResultActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        assertTrue(WifiEnv.waitFor(() -> rows().contains("Attic")));

        operate("Attic", R.string.relamation_wifi);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap((AdapterView<ListAdapter>) dialog.findViewById(R.id.reclamation_list), R.id.reclamation_pwd, "2. guess2222");
        assertEquals("guess2222", connectIntent(11).getStringExtra("pwd"));
    }

    @Test
    public void forgetRemovesSavedNetwork() throws Exception {
        saveNetwork("Office");
        WifiEnv.setScan(ap("Office", "00:11:22:33:44:06", "[WPA2-PSK-CCMP]", -60));
        open();
        operate("Office", R.string.forget);
        assertTrue(WifiEnv.wifi().getConfiguredNetworks().isEmpty());
        // the row is rebuilt as a secured network without a saved configuration: its menu offers a password
        assertTrue(WifiEnv.waitFor(() -> {
            tap((AdapterView<ListAdapter>) activity.findViewById(R.id.wifi_connect_listview), R.id.wifi_name, "Office");
            Dialog menu = ShadowDialog.getLatestDialog();
            menu.dismiss();
            return hasOp(menu, R.string.password_connect);
        }));
    }

    @Test
    public void forgetRefusedOpensSystemPicker() throws Exception {
        // connected, but the system shows this app no saved configuration of the network
        WifiEnv.setConnection("Home", "00:11:22:33:44:05", true);
        WifiEnv.setScan(ap("Home", "00:11:22:33:44:05", "[WPA2-PSK-CCMP]", -50));
        open();
        operate("Home", R.string.forget);
        assertEquals(activity.getString(R.string.operation_failed_delete_password), ShadowToast.getTextOfLatestToast());
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).getNextStartedActivity().getAction());
    }

    private boolean hasOp(Dialog menu, int nameRes) {
        AdapterView<ListAdapter> grid = (AdapterView<ListAdapter>) menu.findViewById(R.id.wifi_operation_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView label = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_gridview_text);
            if (activity.getString(nameRes).equals(label.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void disconnect() throws Exception {
        openConnectedToHome();
        assertEquals("Home", rows().get(0));
        int id = WifiEnv.wifi().getConfiguredNetworks().get(0).networkId;
        operate("Home", R.string.disconnect_network);
        assertFalse(shadowOf(WifiEnv.wifi()).isNetworkEnabled(id));
    }

    @Test
    public void safetyCheck() throws Exception {
        openConnectedToHome();
        operate("Home", R.string.safe_check);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckAllActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("checkTag", -1));
    }

    @Test
    public void deviceCheck() throws Exception {
        openConnectedToHome();
        operate("Home", R.string.rub_check);
        assertEquals(DevicesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void speedTest() throws Exception {
        openConnectedToHome();
        operate("Home", R.string.speed_test);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckAllActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("checkTag", -1));
    }
}
