package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.event.message.EventToosBarIsShow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import java.util.ArrayList;
import java.util.List;

/** The consent screen: box, privacy link, Accept, back. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final List<EventToosBarIsShow> toolbarEvents = new ArrayList<EventToosBarIsShow>();

    @Subscribe
    public void onEvent(EventToosBarIsShow event) {
        toolbarEvents.add(event);
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SettingsPrefs.class, "instance", null);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void consentBoxLinkAndAccept() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View box = activity.findViewById(R.id.font_icon_checkbox);
        View accept = activity.findViewById(R.id.btn_accept);
        assertTrue(accept.isEnabled());
        box.performClick();
        assertFalse(accept.isEnabled());
        box.performClick();
        assertTrue(accept.isEnabled());

        activity.findViewById(R.id.tv_checkbox_txt).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.wifiapp.example/bluewifi/privacypolicy.html", browser.getStringExtra("fromAboutUsURL"));

        accept.performClick();
        assertTrue(SettingsPrefs.getInstance(activity).isTermsPrivacyAccepted());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("is_from_splash", false));
        assertEquals(1, toolbarEvents.size());
        assertTrue(toolbarEvents.get(0).isState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptedTermsJumpOnAfterOneSecond() {
        SettingsPrefs.getInstance(RuntimeEnvironment.getApplication()).setTermsPrivacyAccepted(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        assertNull(activity.findViewById(R.id.btn_accept));
        // leaving before the second is up cancels the jump; coming back starts it again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(toolbarEvents.isEmpty());
    }

    @Test
    public void backQuitsEveryScreen() {
        AboutActivity other = Robolectric.buildActivity(AboutActivity.class).setup().get();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // finishAll also schedules System.exit 200 ms later: the main looper is not idled after this
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(other.isFinishing());
    }
}
