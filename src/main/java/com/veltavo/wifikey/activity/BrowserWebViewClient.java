/*
 * Intercepts every link the browser screen follows. It turns mailto links into a send Intent,
 * loads other URLs itself, and closes the screen when BrowserActivity's navigatingBack flag is set
 * and the URL is non-null.
 */
package com.veltavo.wifikey.activity;

import android.content.Intent;
import android.net.MailTo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {

    final BrowserActivity browserActivity;

    private BrowserWebViewClient(BrowserActivity browserActivity) {
        this.browserActivity = browserActivity;
    }

    BrowserWebViewClient(BrowserActivity browserActivity, byte unused) {
        this(browserActivity);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (browserActivity.navigatingBack && url != null && url.startsWith("")) {
            browserActivity.finish();
        } else {
            // Clearing the flag and the bar means each new navigation starts fresh.
            browserActivity.navigatingBack = false;
            browserActivity.progressBar.setProgress(0);

            if (url.startsWith("mailto:")) {
                // The mailto fields become a plain-text send Intent, and the page is reloaded so
                // the WebView stays where it was.
                MailTo mt = MailTo.parse(url);
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_EMAIL, new String[] {
                    mt.getTo()
                });
                i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                i.putExtra(Intent.EXTRA_CC, mt.getCc());
                i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                browserActivity.startActivity(i);
                view.reload();
            } else {
                view.loadUrl(url);
            }
        }

        // Returning true tells the WebView the URL was handled here, which is why the non-mail
        // branch calls loadUrl itself.
        return true;
    }

}
