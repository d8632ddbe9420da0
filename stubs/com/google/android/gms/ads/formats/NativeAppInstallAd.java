// Stand-in for Google Mobile Ads' app-install native ad
// (com.google.android.gms.ads.formats.NativeAppInstallAd): a plain ad whose texts are built from
// the ad unit id. AdLoader makes it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    private final String adUnitId;
    private final Image icon;
    private final List<Image> images = new ArrayList<Image>();

    public NativeAppInstallAd(Context context, String adUnitId, AdListener adListener) {
        super(adListener);
        this.adUnitId = adUnitId;
        icon = plainImage(context, 128, 128, Color.GRAY);
        images.add(plainImage(context, 600, 314, Color.LTGRAY));
    }

    public CharSequence getHeadline() {
        return "Ad " + adUnitId;
    }

    public CharSequence getBody() {
        return "Sample app ad for unit " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
