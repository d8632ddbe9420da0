/*
 * Mirrors page-loading progress into BrowserActivity's progress bar, emptying the bar once loading
 * completes.
 */
package com.veltavo.wifikey.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient {

    final BrowserActivity browserActivity;

    private BrowserChromeClient(BrowserActivity browserActivity) {
        this.browserActivity = browserActivity;
    }

    /**
     * Package-level entry point; the byte argument is ignored and construction goes through the
     * private constructor.
     */
    BrowserChromeClient(BrowserActivity browserActivity, byte unused) {
        this(browserActivity);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        browserActivity.progressBar.setProgress(newProgress);
        // At 100 the bar is reset to 0 so a finished page shows no progress.
        if (newProgress == 100) {
            browserActivity.progressBar.setProgress(0);
        }
        super.onProgressChanged(view, newProgress);
    }

}
