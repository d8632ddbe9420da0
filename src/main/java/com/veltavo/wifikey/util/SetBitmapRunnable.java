/*
 * Posted to the ImageView's thread to show a bitmap that the icon task loaded off that thread.
 */
package com.veltavo.wifikey.util;

import android.graphics.Bitmap;

final class SetBitmapRunnable implements Runnable {
    final Bitmap bitmap;
    final IconLoadTask task;

    SetBitmapRunnable(IconLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        task.imageView.setImageBitmap(bitmap);
    }
}
