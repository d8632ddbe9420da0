package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The launcher splash: intro once a day, the splash ad or its no-ad fallback, then consent or main. */
@RunWith(RobolectricTestRunner.class)
public class Splash2ActivityTest {

    private SettingsPrefs prefs;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SettingsPrefs.class, "instance", null);
        prefs = SettingsPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        NativeAd.failLoads = false;
    }

    @Test
    public void firstRunShowsIntroAndAdThenConsent() throws Exception {
        ActivityController<Splash2Activity> controller = Robolectric.buildActivity(Splash2Activity.class).create();
        Splash2Activity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rotate_animation_layout).getVisibility());
        assertTrue(DateUtils.isToday(prefs.getRotateAnimationShowTime()));

        controller.start().postCreate(null).resume().visible();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nativeAdContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_adview).getVisibility());
        // the skip countdown starts after a real 3 s sleep on a worker thread, then runs 4 s
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sameDayWithoutAdFallsBackToMain() {
        prefs.setRotateAnimationShowTime(System.currentTimeMillis());
        prefs.setTermsPrivacyAccepted(true);
        NativeAd.failLoads = true;
        Splash2Activity activity = Robolectric.buildActivity(Splash2Activity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.rotate_animation_layout).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("fragment_index"));
        assertFalse(next.getBooleanExtra("enter_tools_bar", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationAndNetworkProtectEntries() {
        prefs.setRotateAnimationShowTime(System.currentTimeMillis());
        NativeAd.failLoads = true;
        Splash2Activity overNotification = Robolectric.buildActivity(Splash2Activity.class,
                new Intent().putExtra("from_notification", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
        assertTrue(overNotification.isFinishing());
        assertNull(shadowOf(overNotification).peekNextStartedActivity());

        Splash2Activity protect = Robolectric.buildActivity(Splash2Activity.class,
                new Intent().putExtra("JumpTag", "networkProtect")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
        Intent next = shadowOf(protect).getNextStartedActivity();
        assertEquals(NetworkSpeedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("enter_tools_bar", false));
    }
}
