/*
 * Posted to the view's thread to show a non-bitmap icon drawable exactly as loaded, without
 * scaling or caching.
 */
package com.veltavo.wifikey.util;

import android.graphics.drawable.Drawable;

final class SetDrawableRunnable implements Runnable {
    final Drawable drawable;
    final IconLoadTask task;

    SetDrawableRunnable(IconLoadTask task, Drawable drawable) {
        this.task = task;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        task.imageView.setImageDrawable(drawable);
    }
}
