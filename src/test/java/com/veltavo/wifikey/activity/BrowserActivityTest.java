package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.veltavo.wifikey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser as the About screen opens it (ActivityNavigator.goOpenUrl), and its two backs. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void opensThePageWithItsTitleAndBackWalksHistoryFirst() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_terms_privacy).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.webview));
        assertEquals(intent.getStringExtra("fromAboutUsURL"), web.getLastLoadedUrl());
        assertEquals(browser.getString(R.string.about_terms_privacy),
                ((TextView) browser.findViewById(R.id.txtTitle)).getText().toString());

        // System back with a page behind: one page back, the screen stays.
        web.setCanGoBack(true);
        browser.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        // The toolbar's back closes it at once.
        browser.findViewById(R.id.imgReturn).performClick();
        assertTrue(browser.isFinishing());
    }
}
