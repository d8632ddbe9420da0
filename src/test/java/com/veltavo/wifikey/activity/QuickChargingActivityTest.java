package com.veltavo.wifikey.activity;

import static com.veltavo.wifikey.service.ServiceFixture.app;
import static com.veltavo.wifikey.service.ServiceFixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.service.MainService;
import com.veltavo.wifikey.service.ServiceFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuickChargingActivityTest {

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
    }

    @After
    public void tearDown() {
        ServiceFixture.stopMainService();
    }

    private static void screenOff() {
        ServiceFixture.screen(false);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffWhileChargingOpensLockScreenWhichClosesOnBroadcastOrSwipe() {
        prefs().setLastChargeStatus(BatteryManager.BATTERY_STATUS_CHARGING);
        ServiceFixture.battery(BatteryManager.BATTERY_STATUS_CHARGING, 45, 50);
        MainService service = ServiceFixture.startMainService();
        assertTrue(service.isCharging());

        // quick charge off: nothing
        screenOff();
        assertNull(shadowOf(app()).getNextStartedActivity());

        prefs().setQuickChargeOn(true);
        screenOff();
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(QuickChargingActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, lock.getFlags());
        assertTrue(prefs().isQuickChargeShowing());
        // a second try 5 s later while the screen stays off
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(QuickChargingActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        QuickChargingActivity first = Robolectric.buildActivity(QuickChargingActivity.class, lock).setup().get();
        app().sendBroadcast(new Intent("com.veltavo.wifikey.action_finish_lock_screen"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());

        QuickChargingActivity second = Robolectric.buildActivity(QuickChargingActivity.class, lock).setup().get();
        assertFalse(second.isFinishing());
        long before = System.currentTimeMillis();
        ((ViewPager) second.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
        assertTrue(prefs().getQuickChargeLastPresentTime() >= before);
    }
}
