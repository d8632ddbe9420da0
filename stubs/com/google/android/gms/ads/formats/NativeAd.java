// Stand-in for Google Mobile Ads' native ad base (com.google.android.gms.ads.formats.NativeAd). A
// click on a bound ad view reports onAdOpened to the loader's AdListener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {
    private final AdListener adListener;

    NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    void recordClick() {
        if (adListener != null) adListener.onAdOpened();
    }

    /** A plain image of one colour, in place of a downloaded picture. */
    static Image plainImage(Context context, int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return drawable;
            }
        };
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
