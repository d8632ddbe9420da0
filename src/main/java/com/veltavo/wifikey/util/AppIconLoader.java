/*
 * Shows an installed app's icon in an ImageView. It takes the icon from a shared in-memory LRU
 * cache when one is there, and otherwise loads it on a cached thread pool through IconLoadTask,
 * which fills the cache. A null view does nothing. An empty package name or a missing
 * PackageManager shows the system default app icon at once.
 */
package com.veltavo.wifikey.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppIconLoader {
    /**
     * The cache budget is one sixteenth of the maximum heap, measured in bitmap bytes by
     * IconCache.sizeOf.
     */
    static LruCache<String, Bitmap> iconCache = new IconCache((int) Runtime.getRuntime().maxMemory() / 16);
    private static ExecutorService loaderExecutor = Executors.newCachedThreadPool();

    public static void setImage(String packageName, PackageManager pm, ImageView imageView) {
        if (imageView != null) {
            if (TextUtils.isEmpty(packageName) || pm == null) {
                imageView.setImageResource(android.R.drawable.sym_def_app_icon);
                return;
            }
            Bitmap cachedIcon = iconCache.get(packageName);
            if (cachedIcon != null) {
                imageView.setImageBitmap(cachedIcon);
            } else {
                loaderExecutor.execute(new IconLoadTask(pm, packageName, imageView));
            }
        }
    }
}
