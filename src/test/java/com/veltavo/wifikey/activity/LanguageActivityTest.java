package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.event.message.EventLanguageChange;
import com.veltavo.wifikey.util.LanguageManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The language list: a row saves and applies its language, posts EventLanguageChange and returns OK. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    private final List<String> changes = new ArrayList<String>();
    private final Locale locale = Locale.getDefault();

    @Subscribe
    public void onEvent(EventLanguageChange event) {
        changes.add(event.language);
    }

    @Before
    public void setUp() {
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
    public void rowAppliesLanguageAndReturnsOk() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview_language);
        assertEquals(3, list.getAdapter().getCount());
        // the language in use (auto): nothing happens
        shadowOf(list).performItemClick(0);
        assertFalse(activity.isFinishing());
        assertTrue(changes.isEmpty());

        shadowOf(list).performItemClick(2);
        assertEquals("zh", PreferenceManager.getDefaultSharedPreferences(activity).getString("language", null));
        assertEquals("zh", Locale.getDefault().getLanguage());
        assertEquals("zh", activity.getApplicationContext().getResources().getConfiguration().locale.getLanguage());
        assertEquals(1, changes.size());
        assertEquals("zh", changes.get(0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
