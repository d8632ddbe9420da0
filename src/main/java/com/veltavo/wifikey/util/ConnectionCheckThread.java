package com.veltavo.wifikey.util;

import android.content.Context;

import com.veltavo.wifikey.ads.SettingsPrefs;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A thread that probes internet reachability once and reports the result, tagged with checkId,
 * through the callback.
 */
public final class ConnectionCheckThread extends Thread {
    int checkId = -1;
    CheckCallback loginCallback;
    String country;

    public ConnectionCheckThread(Context context, CheckCallback checkCallback, int checkId) {
        this.loginCallback = checkCallback;
        this.country = SettingsPrefs.getInstance(context).getCurrentCountry();
        this.checkId = checkId;
    }

    // 1 when the probe gets a 204 (or an empty 200), 0 for any other answer, -1 on failure
    private int checkInternetConnection() {
        String checkUrl = "http://clients3.google.com/generate_204";
        // One stored country value switches the probe to a different host.
        if ("\u4e2d\u56fd".equals(this.country)) {
            checkUrl = "http://www.google.cn";
        }
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(checkUrl).openConnection();
            // Redirects are not followed, so a redirecting network answers with a non-204 code and
            // scores 0.
            urlConnection.setInstanceFollowRedirects(false);
            // Both timeouts are 10 s, so a dead network can take about 20 s before it reports -1.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setUseCaches(false);
            // HttpURLConnection throws here for 4xx and 5xx answers, so those codes give -1, not
            // 0.
            urlConnection.getInputStream();
            int code = urlConnection.getResponseCode();
            // A 200 with an unknown length (-1) or zero length also counts as 204.
            if (code == 200 && urlConnection.getContentLength() <= 0) {
                code = 204;
            }
            int result = code == 204 ? 1 : 0;
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return result;
        } catch (Exception e) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return -1;
        } catch (Throwable th) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            throw th;
        }
    }

    @Override
    public final void run() {
        // With no callback at start, no probe is made at all. The second check covers a callback
        // cleared by setNeedLoginCallBack during the probe.
        if (this.loginCallback != null) {
            this.loginCallback.onStartCheckConnection();
            int connected = checkInternetConnection();
            CheckCallback callback = this.loginCallback;
            if (callback != null) {
                // checkId is passed back so callers can match the result to the check they
                // started.
                callback.needLogin(connected, this.checkId);
            }
        }
    }

    public final void setNeedLoginCallBack(CheckCallback callback) {
        this.loginCallback = callback;
    }
}
