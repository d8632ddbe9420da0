package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The about screen: version line, rate (Play Store), privacy (browser). */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SettingsPrefs.class, "instance", null);
    }

    @Test
    public void versionRateAndPrivacy() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(activity.getString(R.string.about_product_version, "BLUE WIFI", "1.0"),
                ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        activity.findViewById(R.id.tv_rote_gp).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
        assertEquals("com.android.vending", rate.getComponent().getPackageName());
        assertFalse(SettingsPrefs.getInstance(activity).getSp().getBoolean("agree_show_dialog", true));

        activity.findViewById(R.id.tv_terms_privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://www.app-site.example/bluewifi/privacypolicy.html", privacy.getStringExtra("fromAboutUsURL"));
    }
}
