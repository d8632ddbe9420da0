package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.event.message.EventToosBarIsShow;
import com.veltavo.wifikey.server.StandInServer;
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
        StandInServer.stop();
    }

    @Test
    public void languageRowReopensScreenInNewLanguage() throws Exception {
        WifiEnv.setUp();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView language = (TextView) activity.findViewById(R.id.setting_language).findViewById(R.id.tv_content);
        assertEquals(View.VISIBLE, language.getVisibility());
        assertEquals("Auto (system language)", language.getText().toString());
        activity.findViewById(R.id.setting_language).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LanguageActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(0, forResult.requestCode);

        // the user picks 中文 on the language screen
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, forResult.intent).setup().get();
        shadowOf((ListView) languages.findViewById(R.id.listview_language)).performItemClick(2);
        shadowOf(activity).receiveResult(forResult.intent, shadowOf(languages).getResultCode(), shadowOf(languages).getResultIntent());
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, reopened).setup().get();
        language = (TextView) again.findViewById(R.id.setting_language).findViewById(R.id.tv_content);
        assertEquals(View.VISIBLE, language.getVisibility());
        assertEquals("中文", language.getText().toString());
        assertEquals("取消分享", ((TextView) again.findViewById(R.id.setting_cancel_sharing).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("语言", ((TextView) again.findViewById(R.id.setting_language).findViewById(R.id.tv_title)).getText().toString());

        // the list, opened again, marks 中文 alone
        again.findViewById(R.id.setting_language).performClick();
        languages = Robolectric.buildActivity(LanguageActivity.class, shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        ListView list = (ListView) languages.findViewById(R.id.listview_language);
        TextView auto = (TextView) list.getChildAt(0).findViewById(R.id.language_state);
        TextView zh = (TextView) list.getChildAt(2).findViewById(R.id.language_state);
        assertEquals(View.INVISIBLE, auto.getVisibility());
        assertEquals(View.VISIBLE, zh.getVisibility());
        assertEquals(languages.getString(R.string.icon_hook), zh.getText().toString());

        again.onBackPressed();
        Intent main = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.hasExtra("fragment_index"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("连接", home.viewPager.getAdapter().getPageTitle(0).toString());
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
