package com.veltavo.wifikey.activity;

import static com.veltavo.wifikey.service.ServiceFixture.app;
import static com.veltavo.wifikey.service.ServiceFixture.notifications;
import static com.veltavo.wifikey.service.ServiceFixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.BatteryManager;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.service.ServiceFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoostChargingNoteActivityTest {

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
    }

    @After
    public void tearDown() {
        ServiceFixture.stopMainService();
    }

    private static void plugIn() {
        ServiceFixture.battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 40, 100);
        ServiceFixture.battery(BatteryManager.BATTERY_STATUS_CHARGING, 40, 100);
    }

    @Test
    public void plugInSuggestsQuickChargeOnceADayNoteFirstThenNotification() {
        ServiceFixture.battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 40, 100);
        ServiceFixture.startMainService();
        plugIn();
        Intent note = shadowOf(app()).getNextStartedActivity();
        assertEquals(BoostChargingNoteActivity.class.getName(), note.getComponent().getClassName());

        BoostChargingNoteActivity activity = Robolectric.buildActivity(BoostChargingNoteActivity.class, note)
                .setup().get();
        assertTrue(prefs().isChargingNoteShowed());
        activity.findViewById(R.id.ok_button).performClick();
        assertTrue(prefs().isQuickChargeOn());
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(QuickChargingActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(2, lock.getIntExtra("from", 0));
        assertTrue(activity.isFinishing());

        // quick charge off again: nothing within a day of the note
        prefs().setQuickChargeOn(false);
        plugIn();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(shadowOf(notifications()).getNotification(10033));

        // a day later: the notification, which opens the lock screen with from=1
        prefs().setChargingNoteTime(0);
        plugIn();
        Notification suggestion = shadowOf(notifications()).getNotification(10033);
        Intent open = shadowOf(suggestion.contentIntent).getSavedIntent();
        assertEquals(QuickChargingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("from", 0));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // turned off on the lock screen: never again
        notifications().cancel(10033);
        prefs().setChargingNoteTime(0);
        prefs().setChargeLockActiveClose(true);
        plugIn();
        assertNull(shadowOf(notifications()).getNotification(10033));
        assertFalse(prefs().isQuickChargeOn());
    }
}
