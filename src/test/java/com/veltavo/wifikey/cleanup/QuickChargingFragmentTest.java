package com.veltavo.wifikey.cleanup;

import static com.veltavo.wifikey.service.ServiceFixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.QuickChargingActivity;
import com.veltavo.wifikey.event.message.EventLanguageChange;
import com.veltavo.wifikey.service.ServiceFixture;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickChargingFragmentTest {

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
        prefs().setQuickChargeOn(true);
    }

    private static String text(QuickChargingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chargingViewShowsBatteryAndMenuDisablesQuickCharge() {
        QuickChargingActivity activity = Robolectric.buildActivity(QuickChargingActivity.class).setup().get();
        ServiceFixture.battery(BatteryManager.BATTERY_STATUS_CHARGING, 45, 50);

        assertEquals("90%", text(activity, R.id.tv_battery_percent));
        assertEquals("4.2V", text(activity, R.id.voltage_text));
        assertEquals("30°C", text(activity, R.id.temperature_text));
        // 10 % left at 90 s a percent
        assertEquals("00h 15m", text(activity, R.id.tv_charging_time_left));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.time_left).getVisibility());

        ServiceFixture.battery(BatteryManager.BATTERY_STATUS_FULL, 50, 50);
        assertEquals("100%", text(activity, R.id.tv_battery_percent));
        assertEquals(View.GONE, activity.findViewById(R.id.time_left).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.full_charged_complete).getVisibility());

        QuickChargingFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuickChargingFragment) {
                fragment = (QuickChargingFragment) f;
            }
        }
        fragment.menuIcon.performClick();
        fragment.menuPopup.getContentView().findViewById(R.id.tv_disable).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_button).performClick();
        assertFalse(prefs().isQuickChargeOn());
        assertTrue(prefs().isChargeLockActiveClose());
        assertEquals(View.GONE, fragment.menuIcon.getVisibility());

        EventBus.getDefault().post(new EventLanguageChange("de"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
