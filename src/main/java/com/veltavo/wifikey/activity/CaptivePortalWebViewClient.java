/*
 * Resets the captive portal screen's progress bar whenever a new URL is about to load, then leaves
 * the loading decision to the default WebViewClient behaviour.
 */
package com.veltavo.wifikey.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CaptivePortalWebViewClient extends WebViewClient {

    final CaptivePortalActivity captivePortalActivity;

    private CaptivePortalWebViewClient(CaptivePortalActivity captivePortalActivity) {
        this.captivePortalActivity = captivePortalActivity;
    }

    CaptivePortalWebViewClient(CaptivePortalActivity captivePortalActivity, byte unused) {
        this(captivePortalActivity);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        captivePortalActivity.progressBar.setProgress(0);

        // Deferring to super keeps the WebView's own handling of the URL; only the bar reset is
        // added.
        return super.shouldOverrideUrlLoading(view, url);
    }

}
