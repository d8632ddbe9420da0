/*
 * Forwards the captive portal page's loading progress to CaptivePortalActivity's progress bar, and
 * empties the bar when a load reaches 100 so a finished page shows no progress.
 */
package com.veltavo.wifikey.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class CaptivePortalChromeClient extends WebChromeClient {

    final CaptivePortalActivity captivePortalActivity;

    private CaptivePortalChromeClient(CaptivePortalActivity captivePortalActivity) {
        this.captivePortalActivity = captivePortalActivity;
    }

    /**
     * Package-level entry point; the byte argument is ignored and construction is delegated to the
     * private constructor.
     */
    CaptivePortalChromeClient(CaptivePortalActivity captivePortalActivity, byte unused) {
        this(captivePortalActivity);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        captivePortalActivity.progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            captivePortalActivity.progressBar.setProgress(0);
        }
        super.onProgressChanged(view, newProgress);
    }

}
