// Stand-in for Google Mobile Ads' native ad loader (com.google.android.gms.ads.AdLoader). No
// network: a load delivers a plain native ad whose texts are built from the ad unit id, posted to
// the main looper as the real SDK does: an app-install ad when an app-install listener is set,
// otherwise a content ad. With AdRequest.failLoads set it reports
// onAdFailedToLoad(ERROR_CODE_NO_FILL) instead.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdRequest.failLoads) {
                    if (builder.adListener != null) builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                if (builder.appInstallAdLoadedListener != null) {
                    builder.appInstallAdLoadedListener.onAppInstallAdLoaded(
                            new NativeAppInstallAd(builder.context, builder.adUnitId, builder.adListener));
                } else if (builder.contentAdLoadedListener != null) {
                    builder.contentAdLoadedListener.onContentAdLoaded(
                            new NativeContentAd(builder.context, builder.adUnitId, builder.adListener));
                }
            }
        });
    }

    public static class Builder {
        final Context context;
        final String adUnitId;
        NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdLoadedListener;
        NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener;
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.appInstallAdLoadedListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
