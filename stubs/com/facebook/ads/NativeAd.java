// Stand-in for Facebook Audience Network's native ad (com.facebook.ads.NativeAd). No network: a
// load delivers a plain ad whose texts are built from the placement id, through the same
// AdListener callbacks, posted to the main looper as the real SDK does. Set failLoads to make
// every load report onError with NO_FILL_ERROR_CODE instead.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class NativeAd implements Ad {
    /** When true, loads fail (for tests of the no-ad paths). */
    public static volatile boolean failLoads = false;

    private final String placementId;
    private AdListener adListener;
    private final List<View> registeredViews = new ArrayList<View>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(EnumSet<MediaCacheFlag> mediaCacheFlags) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                if (failLoads) {
                    adListener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE));
                } else {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return "Ad " + placementId;
    }

    public String getAdBody() {
        return "Sample ad for placement " + placementId;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return new Image(128, 128);
    }

    public Image getAdCoverImage() {
        return new Image(1200, 628);
    }

    /** Shows a plain colour in place of the downloaded picture. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null || imageView == null) return;
        imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }

    /** The view and every view inside it take the ad's clicks. */
    public void registerViewForInteraction(View view) {
        List<View> views = new ArrayList<View>();
        addWithChildren(view, views);
        registerViewForInteraction(view, views);
    }

    private static void addWithChildren(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addWithChildren(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** A click on any of the views reports onAdClicked; registering logs the impression. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        for (View v : clickableViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (adListener != null) adListener.onAdClicked(NativeAd.this);
                }
            });
            registeredViews.add(v);
        }
        if (adListener != null) adListener.onLoggingImpression(this);
    }

    public void unregisterView() {
        for (View v : registeredViews) {
            v.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public enum MediaCacheFlag {
        ICON,
        IMAGE;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }
}
