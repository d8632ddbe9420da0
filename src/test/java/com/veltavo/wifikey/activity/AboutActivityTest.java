package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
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

    /** Send-to-friends shares the copied APK; a copy that fails is reported, not shared empty. */
    @Test
    public void sendApkSharesBackupOnlyWhenCopied() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.tv_send_apk_to_friends).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.sourceDir = "/nonexistent/base.apk";
        activity.findViewById(R.id.tv_send_apk_to_friends).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.failed_backup), ShadowToast.getTextOfLatestToast());
    }
}
