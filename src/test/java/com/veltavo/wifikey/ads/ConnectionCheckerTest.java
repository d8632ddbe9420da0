package com.veltavo.wifikey.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.WifiEnv;
import com.veltavo.wifikey.event.message.EventCheckConnectionResult;
import com.veltavo.wifikey.service.ServiceFixture;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The internet probe on a new Wi-Fi connection: MainService → ConnectionChecker (1.5 s debounce)
 * → ConnectionCheckThread → EventCheckConnectionResult → the toolbar. This machine has no
 * internet (the probe's host does not resolve), so the honest answer is "no connection".
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckerTest {

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
    }

    @After
    public void tearDown() {
        ServiceFixture.stopMainService();
    }

    @Test
    public void newWifiConnectionIsProbedAndFoundWithoutInternet() throws Exception {
        WifiEnv.setConnection("Cafe", "00:11:22:33:44:55", true);
        ServiceFixture.startMainService();
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        connected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        ServiceFixture.app().sendBroadcast(connected);

        assertTrue(WifiEnv.waitFor(() -> EventBus.getDefault().getStickyEvent(EventCheckConnectionResult.class) != null));
        EventCheckConnectionResult result = EventBus.getDefault().getStickyEvent(EventCheckConnectionResult.class);
        assertEquals(-1, result.result);
        assertEquals(3, result.checkId);
        // Not a portal: no login page, and the toolbar shows the network, not "need login".
        assertNull(shadowOf(ServiceFixture.app()).getNextStartedActivity());
        Notification toolbar = shadowOf(ServiceFixture.notifications()).getNotification(10032);
        View shown = toolbar.contentView.apply(ServiceFixture.app(), new FrameLayout(ServiceFixture.app()));
        assertTrue(((TextView) shown.findViewById(R.id.tv_toolbar)).getText().toString().contains("Cafe"));
    }
}
