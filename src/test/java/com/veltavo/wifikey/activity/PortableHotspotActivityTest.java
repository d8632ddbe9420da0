package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.event.message.EventWifiApClientsChanged;
import com.veltavo.wifikey.service.ServiceFixture;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PortableHotspotActivityTest {

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
    }

    @Test
    public void hotspotFormChecksOpensThroughControllerAndCountsClients() throws Exception {
        Context app = ServiceFixture.app();
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "Office AP";
        saved.preSharedKey = "secret123";
        // a hidden platform method, which the shadow keeps
        WifiManager.class.getMethod("setWifiApConfiguration", WifiConfiguration.class)
                .invoke(app.getSystemService(Context.WIFI_SERVICE), saved);
        ServiceFixture.prefs().setIsSetApPass(false);

        PortableHotspotActivity activity = Robolectric.buildActivity(PortableHotspotActivity.class,
                ActivityNavigator.getPortableHotspotIntent(app, false)).setup().get();
        EditText ssid = activity.findViewById(R.id.et_protable_ssid);
        EditText pass = activity.findViewById(R.id.et_protable_pass);
        assertEquals("Office AP", ssid.getText().toString());
        assertEquals("secret123", pass.getText().toString());

        // the password switch is stored and shows the password row
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ap_pass).getVisibility());
        activity.findViewById(R.id.ll_pass_switch).performClick();
        assertTrue(ServiceFixture.prefs().getIsSetApPass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ap_pass).getVisibility());

        View open = activity.findViewById(R.id.btn_open_protable);
        ssid.setText("abc");
        open.performClick();
        assertEquals(app.getString(R.string.protable_fill_name_prompt), ShadowToast.getTextOfLatestToast());

        ssid.setText("Home");
        pass.setText("1234567");
        open.performClick();
        assertEquals(app.getString(R.string.protable_fill_pass_prompt), ShadowToast.getTextOfLatestToast());

        // the platform has no way to open a hotspot for an app any more
        pass.setText("12345678");
        open.performClick();
        assertEquals(app.getString(R.string.protable_hotspot_open_error), ShadowToast.getTextOfLatestToast());

        EventBus.getDefault().post(new EventWifiApClientsChanged(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_wifi_ap_connected_count)).getText().toString());
    }
}
