package com.veltavo.wifikey.ads;

import static com.veltavo.wifikey.service.ServiceFixture.notifications;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.FrameLayout;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.service.ServiceFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The promoted app of the status-bar tools bar, which moves on every two hours as MainService starts. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
        // Wi-Fi off: the tools bar shows as soon as the service starts
        ((WifiManager) ServiceFixture.app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
    }

    @After
    public void tearDown() {
        ServiceFixture.stopMainService();
    }

    private View toolbar() {
        Notification n = shadowOf(notifications()).getNotification(10032);
        return n.contentView.apply(ServiceFixture.app(), new FrameLayout(ServiceFixture.app()));
    }

    @Test
    public void toolbarPromotesTheNextAppAndWrapsRound() {
        List<String> order = ProductList.getInstance().toolbarPackages;
        SettingsPrefs prefs = ServiceFixture.prefs();

        // first start: the first app
        ServiceFixture.startMainService();
        assertEquals(order.get(0), prefs.getLionToolbarLastPkg());
        assertEquals(View.VISIBLE, toolbar().findViewById(R.id.iv_lion_family).getVisibility());
        ServiceFixture.stopMainService();

        // within two hours the app stays
        ServiceFixture.startMainService();
        assertEquals(order.get(0), prefs.getLionToolbarLastPkg());
        ServiceFixture.stopMainService();

        // two hours after the last app of the list: the first again
        prefs.getSp().edit().putString("lion_toolbar_last_pkg", order.get(order.size() - 1))
                .putLong("lion_toolbar_switch_time", System.currentTimeMillis() - 2 * 3600 * 1000L).commit();
        ServiceFixture.startMainService();
        assertEquals(order.get(0), prefs.getLionToolbarLastPkg());
        assertEquals(View.VISIBLE, toolbar().findViewById(R.id.iv_lion_family).getVisibility());
    }
}
