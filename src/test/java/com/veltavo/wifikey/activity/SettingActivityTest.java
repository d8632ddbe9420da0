package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.event.message.EventToosBarIsShow;
import com.veltavo.wifikey.util.LanguageManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The settings screen: language row, toolbar and charging-lock switches, cancel sharing. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final List<EventToosBarIsShow> toolbarEvents = new ArrayList<EventToosBarIsShow>();
    private final Locale locale = Locale.getDefault();

    @Subscribe
    public void onEvent(EventToosBarIsShow event) {
        toolbarEvents.add(event);
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SettingsPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(LanguageManager.class, "instance", null);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ReflectionHelpers.setStaticField(LanguageManager.class, "instance", null);
        Locale.setDefault(locale);
    }

    @Test
    public void languageRowReopensScreenInNewLanguage() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_language).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LanguageActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(0, forResult.requestCode);

        // what LanguageActivity stores before it returns OK
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("language", "zh").commit();
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent());
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, reopened).setup().get();
        TextView language = (TextView) again.findViewById(R.id.setting_language).findViewById(R.id.tv_content);
        assertEquals(again.getResources().getStringArray(R.array.language_style_summaries)[15], language.getText().toString());
        again.onBackPressed();
        Intent main = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.hasExtra("fragment_index"));
    }

    @Test
    public void switchesAndCancelSharing() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingsPrefs prefs = SettingsPrefs.getInstance(activity);
        ImageView toolbarSwitch = (ImageView) activity.findViewById(R.id.setting_toolbar).findViewById(R.id.iv_switch);
        assertEquals(R.drawable.ic_switch_on, shadowOf(toolbarSwitch.getDrawable()).getCreatedFromResId());
        toolbarSwitch.performClick();
        assertFalse(prefs.isSettingShowTools());
        assertEquals(R.drawable.ic_switch_off, shadowOf(toolbarSwitch.getDrawable()).getCreatedFromResId());
        assertEquals(1, toolbarEvents.size());
        assertFalse(toolbarEvents.get(0).isState());
        toolbarSwitch.performClick();
        assertTrue(prefs.isSettingShowTools());
        assertTrue(toolbarEvents.get(1).isState());

        ImageView lockSwitch = (ImageView) activity.findViewById(R.id.setting_smartlock).findViewById(R.id.iv_switch);
        lockSwitch.performClick();
        assertTrue(prefs.isQuickChargeOn());
        assertEquals(0, prefs.getChargingNoteTime());
        lockSwitch.performClick();
        assertFalse(prefs.isQuickChargeOn());
        assertTrue(System.currentTimeMillis() - prefs.getChargingNoteTime() < 60000);

        activity.findViewById(R.id.setting_cancel_sharing).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.wifiapp.example/bluewifi/prompt.html", browser.getStringExtra("fromAboutUsURL"));
    }
}
