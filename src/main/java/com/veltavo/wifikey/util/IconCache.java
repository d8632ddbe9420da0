/*
 * LRU bitmap cache whose size limit counts bytes, because each entry weighs its bitmap's byte
 * count.
 */
package com.veltavo.wifikey.util;

import android.graphics.Bitmap;
import android.util.LruCache;

final class IconCache extends LruCache<String, Bitmap> {
    IconCache(int maxSize) {
        super(maxSize);
    }

    @Override // android.util.LruCache
    protected final int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
