package com.veltavo.wifikey.ads;

import static com.veltavo.wifikey.service.ServiceFixture.app;
import static com.veltavo.wifikey.service.ServiceFixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.CheckAllActivity;
import com.veltavo.wifikey.activity.NetworkSpeedActivity;
import com.veltavo.wifikey.activity.ProcessInfoActivity;
import com.veltavo.wifikey.activity.QuickChargingActivity;
import com.veltavo.wifikey.activity.WifiEnv;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.event.message.EventCpu;
import com.veltavo.wifikey.event.message.EventNetworkSpeed;
import com.veltavo.wifikey.event.message.EventWifiSignals;
import com.veltavo.wifikey.service.ServiceFixture;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockFunctionModuleTest {

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
    }

    @After
    public void tearDown() {
        ShadowWifiManager.setSignalLevelInPercent(1f);
    }

    /** A fresh lock screen (the module is a singleton that keeps its first screen). */
    private static QuickChargingActivity lockScreen() throws Exception {
        ServiceFixture.setStatic(LockFunctionModule.class, "instance", null);
        return Robolectric.buildActivity(QuickChargingActivity.class).setup().get();
    }

    private static String text(QuickChargingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickAndExpect(QuickChargingActivity activity, int id, Class<?> screen) {
        (id == 0 ? ((ViewGroup) activity.findViewById(R.id.layout_function)).getChildAt(0)
                : activity.findViewById(id)).performClick();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("enter_screen_lock", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void panelModeFollowsCountersAndSignalShowsLiveValuesAndOpensItsScreen() throws Exception {
        // off Wi-Fi, first showing of the day: speed protection
        WifiEnv.setConnection(null, null, false);
        QuickChargingActivity speed = lockScreen();
        EventBus.getDefault().post(new EventNetworkSpeed(1536, 512));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.5", text(speed, R.id.network_speed_num));
        assertEquals("KB/s", text(speed, R.id.network_speed_company));
        assertEquals("512", text(speed, R.id.network_upload_speed_num));
        assertEquals("B/s", text(speed, R.id.network_upload_speed_company));
        clickAndExpect(speed, 0, NetworkSpeedActivity.class);

        // both shown twice today: CPU and speed
        prefs().getSp().edit().putLong("SCREEN_LOCK_FUNCTION_TIME", System.currentTimeMillis())
                .putInt("SCREEN_LOCK_FUNCTION_NETWORK_SPEED_PROTECTION", 2)
                .putInt("SCREEN_LOCK_FUNCTION_WIFI_SIGNALS", 2).commit();
        QuickChargingActivity cpu = lockScreen();
        EventBus.getDefault().post(new EventCpu(40));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("40", text(cpu, R.id.cpu_text));
        clickAndExpect(cpu, R.id.layout_cpu, ProcessInfoActivity.class);

        // a weak Wi-Fi signal comes first on a new count
        prefs().getSp().edit().putInt("SCREEN_LOCK_FUNCTION_NETWORK_SPEED_PROTECTION", 0)
                .putInt("SCREEN_LOCK_FUNCTION_WIFI_SIGNALS", 0).commit();
        WifiEnv.setConnection("Cafe", "00:11:22:33:44:55", true);
        ShadowWifiManager.setSignalLevelInPercent(0.3f);
        EventBus.getDefault().postSticky(new EventConnectionTypeChanged(
                ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()));
        QuickChargingActivity signal = lockScreen();
        EventBus.getDefault().post(new EventWifiSignals(30, -90));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.wifi_signals, 30), text(signal, R.id.tv_wifi_signals));
        clickAndExpect(signal, 0, CheckAllActivity.class);
    }
}
