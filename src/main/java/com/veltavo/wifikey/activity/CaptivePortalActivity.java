/*
 * Opens a page in a WebView so that a Wi-Fi login portal can appear and be used. The start page
 * depends on the stored country setting. When the probe page loads directly, with no history, the
 * activity closes on its own. It registers for event bus messages in onCreate and unregisters in
 * onDestroy. Network-state events that are not CONNECTED show a toast. A new intent reloads the
 * current page.
 */
package com.veltavo.wifikey.activity;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.event.message.EventNetworkStateChanged;
import com.veltavo.wifikey.view.ActionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaptivePortalActivity extends BaseActivity {

    private WebView webView = null;
    ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first and matched by unregisterEvent in onDestroy, so events reach onEvent
        // for the whole life of the activity.
        registerEvent();
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_captive_portal);
        webView = (WebView) this.findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(100);

        webView.setWebViewClient(new CaptivePortalWebViewClient());
        webView.setWebChromeClient(new CaptivePortalChromeClient());
        try {
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
        // Skipping the cache makes every load reach the network, where a portal can intercept it.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.action_bar_title_weblogin);
        String currentCountry = SettingsPrefs.getInstance(CaptivePortalActivity.this).getCurrentCountry();
        String url;
        // For the China setting the start page is the regional search site. Its URL lacks
        // "generate_204", so the automatic close in onPageFinished never applies to it.
        if ("中国".equals(currentCountry)) {
            url = "http://www.google.cn";
        } else {
            url = "http://clients3.google.com/generate_204";
        }
        webView.loadUrl(url);
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CaptivePortalActivity.this.finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        unregisterEvent();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads the current page, giving another attempt after the user comes back through the
        // portal flow.
        webView.reload();
        super.onNewIntent(intent);
    }

    private class CaptivePortalWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // Closes only when the probe URL itself finished and there is no history to go back
            // to. That means no portal page came between the request and the result.
            if (!webView.canGoBack() && url.contains("generate_204")) {
                CaptivePortalActivity.this.finish();
                return;
            }
            // Reached only when the activity stays open: the page was a portal or some other page.
            setProgress(Window.PROGRESS_END);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }


    }

    private class CaptivePortalChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    }


    /**
     * 处理WIFI连接未成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventNetworkStateChanged event){
        // Ignores empty events or events that carry no intent.
        if (event == null || event.intent == null) {
            return;
        }
        Intent intent = event.intent;
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Any state other than CONNECTED, for example CONNECTING or DISCONNECTED, shows the hint.
        // The page stays open.
        if (info.getDetailedState() != NetworkInfo.DetailedState.CONNECTED) {
            Toast.makeText(this, R.string.wifi_disconnected_hint,Toast.LENGTH_SHORT).show();
        }

    }

}
