/*
 * Shows a web page in a WebView with JavaScript enabled, taking the URL and title from the intent
 * extras "fromAboutUsURL" and "fromAboutUsTitle". A progress bar follows the load and is hidden
 * once the page finishes. The system back key steps back through page history before closing. The
 * action bar's back button closes at once.
 */
package com.veltavo.wifikey.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.view.ActionBar;

public class BrowserActivity extends BaseActivity {

    private WebView webView = null;
    ProgressBar progressBar;

    /**
     * Set to true when the back key navigates the page history.
     */
    boolean navigatingBack = false;

    /**
     * Holds the URL passed to the first loadUrl call.
     */
    String currentUrl = "";

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            navigatingBack = true;
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features must be.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_browser);
        webView = (WebView) this.findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(100);
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new BrowserChromeClient());
        try {
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitleSingleLine();
        String url = "";
        // Without the URL extra, the title stays at its default and url keeps its initial value.
        if (getIntent().hasExtra("fromAboutUsURL")) {
            url = getIntent().getStringExtra("fromAboutUsURL");
            actionBar.setTitle(getIntent().getStringExtra("fromAboutUsTitle"));
        }
        currentUrl = url;
        webView.loadUrl(url);
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserActivity.this.finish();
            }
        });

    }

    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Hidden once the first page finishes and not shown again for later pages.
            progressBar.setVisibility(View.GONE);
            // PROGRESS_END marks the window's progress as complete.
            setProgress(Window.PROGRESS_END);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every followed link inside this WebView.
            return false;
        }


    }

    private class BrowserChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar's maximum of 100 matches the 0 to 100 range of the progress reported here.
            progressBar.setProgress(newProgress);
        }
    }
}
