// Stand-in for Google Mobile Ads' content native ad
// (com.google.android.gms.ads.formats.NativeContentAd): a plain ad whose texts are built from the
// ad unit id. AdLoader makes it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

public class NativeContentAd extends NativeAd {
    private final String adUnitId;
    private final Image logo;
    private final List<Image> images = new ArrayList<Image>();

    public NativeContentAd(Context context, String adUnitId, AdListener adListener) {
        super(adListener);
        this.adUnitId = adUnitId;
        logo = plainImage(context, 128, 128, Color.GRAY);
        images.add(plainImage(context, 600, 314, Color.LTGRAY));
    }

    public CharSequence getHeadline() {
        return "Ad " + adUnitId;
    }

    public CharSequence getBody() {
        return "Sample content ad for unit " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public CharSequence getAdvertiser() {
        return "Advertiser " + adUnitId;
    }

    public Image getLogo() {
        return logo;
    }

    public List<Image> getImages() {
        return images;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
