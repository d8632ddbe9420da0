package com.veltavo.wifikey.cleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.ActivityNavigator;
import com.veltavo.wifikey.activity.CheckAllActivity;
import com.veltavo.wifikey.activity.MainActivity;
import com.veltavo.wifikey.activity.WifiEnv;
import com.veltavo.wifikey.ads.WifiDbHelper;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.event.message.EventNetworkStateChanged;
import com.veltavo.wifikey.event.message.EventSafeCheckSuccess;
import com.veltavo.wifikey.server.StandInServer;
import com.veltavo.wifikey.service.ServiceFixture;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Page 1 of the main screen, with the device on the Wi-Fi network "Home". */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
        WifiEnv.setUp();
        WifiEnv.setConnection("Home", "00:11:22:33:44:05", true);
        FlurryAgent.EVENTS.clear();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StandInServer.stop();
    }

    /** Posts the connection type as the app's network tracker does (sticky). */
    private static void connectionType(int type) {
        ConnectivityManager cm = (ConnectivityManager) WifiEnv.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        EventBus.getDefault().postSticky(new EventConnectionTypeChanged(info));
    }

    private View openPage() {
        controller = Robolectric.buildActivity(MainActivity.class,
                ActivityNavigator.getMainIntent(WifiEnv.app(), 1, false)).setup();
        WifiEnv.idle(1);
        for (Fragment f : controller.get().getFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no discovery page");
    }

    private Intent click(View page, int id) {
        page.findViewById(id).performClick();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private static void assertCheck(int checkTag, Intent intent) {
        assertEquals(CheckAllActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("start", 0));
        assertEquals(checkTag, intent.getIntExtra("checkTag", 0));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsOpenTheirChecksAndTheAdShows() {
        connectionType(ConnectivityManager.TYPE_WIFI);
        View page = openPage();
        assertEquals(1, controller.get().currentPage);

        assertCheck(1, click(page, R.id.rl_speed_test));
        assertTrue(page.findViewById(R.id.rl_signal_boost).isEnabled());
        assertCheck(3, click(page, R.id.rl_signal_boost));

        // the page's ad: the Facebook native ad of the DISCOVERY placement; its click is logged
        assertEquals(View.VISIBLE, page.findViewById(R.id.nativeAdContainer).getVisibility());
        assertEquals("Ad YOUR_FB_PLACEMENT_ID_DISCOVERY", text(page, R.id.nativeAdTitle));
        page.findViewById(R.id.nativeAdContainer).performClick();
        assertTrue(FlurryAgent.EVENTS.contains("发现-大图FB点击"));

        // off Wi-Fi there is no signal to boost
        connectionType(ConnectivityManager.TYPE_MOBILE);
        assertFalse(page.findViewById(R.id.rl_signal_boost).isEnabled());
    }

    @Test
    public void safetyCardFollowsTheStoredCheckResult() {
        WifiDbHelper db = WifiDbHelper.getInstance(WifiEnv.app());
        db.saveWifiConfig("Home", "secret123", 3, 1, 0, 0, null, false);
        db.updateSafe(2); // the last check stopped at step 2 (DNS)
        View page = openPage();
        String ssid = WifiEnv.wifi().getConnectionInfo().getSSID();

        assertEquals(View.VISIBLE, page.findViewById(R.id.home_card_view).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_home_card).getVisibility());
        assertEquals(WifiEnv.app().getString(R.string.home_card_safe_uncheck_title), text(page, R.id.tv_card_title));
        assertCheck(2, click(page, R.id.tv_card_btn));

        // a full safety check passes, and its result screen announces it
        db.updateSafe(5);
        EventBus.getDefault().post(new EventSafeCheckSuccess());
        assertEquals(View.GONE, page.findViewById(R.id.rl_home_card).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_home_state).getVisibility());
        assertEquals(WifiEnv.app().getString(R.string.home_card_safe_checked_title, ssid),
                text(page, R.id.tv_state_title));
        assertCheck(2, click(page, R.id.ll_rescan));

        // the service reports another network, never checked; then none
        EventBus.getDefault().post(new EventNetworkStateChanged(null, "Cafe"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_home_card).getVisibility());
        assertEquals(WifiEnv.app().getString(R.string.home_card_safe_uncheck_title), text(page, R.id.tv_card_title));
        EventBus.getDefault().post(new EventNetworkStateChanged(null, null));
        assertEquals(View.GONE, page.findViewById(R.id.home_card_view).getVisibility());
    }
}
