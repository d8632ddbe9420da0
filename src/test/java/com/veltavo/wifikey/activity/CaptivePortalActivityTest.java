package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.webkit.WebView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.event.message.EventCheckConnectionResult;
import com.veltavo.wifikey.event.message.EventNetworkStateChanged;
import com.veltavo.wifikey.service.ServiceFixture;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The login screen that the toolbar opens when the probe got another answer than its 204 (a
 * portal). The probe page itself is never fetched here: the WebView is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptivePortalActivityTest {

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
    }

    @After
    public void tearDown() {
        ServiceFixture.stopMainService();
    }

    @Test
    public void portalAnswerOpensTheLoginPageWhichClosesWhenNotIntercepted() throws Exception {
        WifiEnv.setConnection("Cafe", "00:11:22:33:44:55", true);
        ServiceFixture.startMainService();
        EventBus.getDefault().postSticky(new EventCheckConnectionResult(0, 3));
        Intent intent = shadowOf(ServiceFixture.app()).getNextStartedActivity();
        assertEquals(CaptivePortalActivity.class.getName(), intent.getComponent().getClassName());

        // The portal answered in the probe's place: the page stays, back walks its pages.
        CaptivePortalActivity portal = Robolectric.buildActivity(CaptivePortalActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) portal.findViewById(R.id.webview));
        assertEquals("http://clients3.google.com/generate_204", web.getLastLoadedUrl());
        web.setCanGoBack(true);
        web.getWebViewClient().onPageFinished((WebView) portal.findViewById(R.id.webview), "http://127.0.0.1/login");
        assertFalse(portal.isFinishing());
        portal.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());

        // Wi-Fi drops while logging in: a hint.
        Intent lost = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        lost.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        EventBus.getDefault().post(new EventNetworkStateChanged(lost, "test"));
        assertEquals(portal.getString(R.string.wifi_disconnected_hint), ShadowToast.getTextOfLatestToast());

        // Nothing intercepted the probe: the screen closes by itself.
        portal = Robolectric.buildActivity(CaptivePortalActivity.class, intent).setup().get();
        WebView view = (WebView) portal.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://clients3.google.com/generate_204");
        assertTrue(portal.isFinishing());
    }
}
