/*
 * Background task that loads one package's icon and posts the result to the target ImageView
 * through small Runnables, so the view is only touched on its own thread.
 */
package com.veltavo.wifikey.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class IconLoadTask implements Runnable {
    final ImageView imageView;
    final String packageName;
    final PackageManager packageManager;

    IconLoadTask(PackageManager pm, String packageName, ImageView view) {
        packageManager = pm;
        this.packageName = packageName;
        imageView = view;
    }

    @Override
    public final void run() {
        Drawable drawable;
        try {
            // Any failure, such as a package that is not installed, lands in the catch and shows
            // the default icon.
            drawable = packageManager.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES).loadIcon(packageManager);
            if (drawable instanceof BitmapDrawable) {
                Bitmap icon = (((BitmapDrawable) drawable).getBitmap());
                // Bitmap icons are scaled to 40 dp square and cached. Other drawable types are
                // shown as they are and are never cached, so they are loaded again on the next
                // request.
                icon = Bitmap.createScaledBitmap(icon, DisplayUtils2.dp2Px(40), DisplayUtils2.dp2Px(40), false);
                imageView.post(new SetBitmapRunnable(this, icon));
                AppIconLoader.iconCache.put(packageName, icon);
                return;
            }
            imageView.post(new SetDrawableRunnable(this, drawable));
        } catch (Exception e) {
            imageView.post(new SetDefaultIconRunnable(this));
            e.printStackTrace();
        }
    }
}
