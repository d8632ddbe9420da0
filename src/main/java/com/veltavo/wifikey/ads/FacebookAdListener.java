/*
 * Receives Facebook native ad events for one AdManager2 and drives its walk: an error moves on to
 * the next source, a load ends the refresh and renders the ad, and clicks are forwarded to the
 * callback. It reads and writes the manager's package-private state directly, relying on selectAd
 * to set fbPriorityIndex and on refreshAd to clear fbFailed.
 */
package com.veltavo.wifikey.ads;

import android.app.Activity;
import android.view.View;

import com.veltavo.wifikey.util.Logger;
import com.facebook.ads.AdChoicesView;

final class FacebookAdListener implements com.facebook.ads.AdListener {

    private final AdManager2           manager;

    FacebookAdListener(AdManager2 adManager) {
        this.manager = adManager;
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
        Logger.logError("WIFI_KEY", manager.placement +"  fb index = "
                + manager.adIndex + " errorcode = " + adError.getErrorCode() );
        // Advances only once per refresh and only while the walk is still at the facebook entry,
        // so late or repeated errors are dropped; the next source starts before onFbFailed is
        // reported.
        if (manager.adIndex == manager.fbPriorityIndex && !manager.fbFailed )
        {
            manager.fbFailed = true;
            manager.adIndex++;
            manager.selectAd(manager.adIndex);
            if (manager.callback != null) manager.callback.onFbFailed(adError.getErrorCode());
        }
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        // The refresh ends even for a stale ad or a missing container; only the current fbNativeAd
        // gets rendered.
        manager.finishRefresh();
        if (manager.fbNativeAd == null || manager.fbNativeAd != ad) return;
        if (manager.nativeAdContainer == null) return;
        manager.lastLoadTime = System.currentTimeMillis();

        Logger.logError("WIFI_KEY", manager.placement +"  fb loaded index =" + manager.adIndex);
        if (!manager.hidden)
            manager.nativeAdContainer.setVisibility(View.VISIBLE);
        // Unregister last ad
        manager.fbNativeAd.unregisterView();
        manager.inflateAd(manager.fbNativeAd, manager.nativeInflated);
        // Adds an AdChoices view at the top of the layout only when inflateAd did not leave one in
        // place.
        if (manager.adChoicesView == null && manager.context!=null
                && manager.context instanceof Activity &&
                !((Activity)manager.context).isFinishing())
        {
            manager.adChoicesView = new AdChoicesView(manager.context, manager.fbNativeAd);
            manager.nativeInflated.addView(manager.adChoicesView, 0);
        }

        if (manager.callback!=null) manager.callback.onFbLoaded();

        if (manager.nativeAdContainer != null && manager.nativeAdContainer.getVisibility() == View.VISIBLE) {
            if (manager.admobContainer != null)
                manager.admobContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
        if (manager.callback!=null) manager.callback.onFbClicked();
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {
    }
}
