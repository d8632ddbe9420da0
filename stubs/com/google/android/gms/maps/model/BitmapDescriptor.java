// Stand-in for Google Maps' marker image (com.google.android.gms.maps.model.BitmapDescriptor): a
// drawable resource or a bitmap, made by BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** Stand-in only: the image the plain map view draws for a marker. */
    public Drawable getDrawable(Resources resources) {
        if (bitmap != null) return new BitmapDrawable(resources, bitmap);
        return resources.getDrawable(resourceId);
    }
}
