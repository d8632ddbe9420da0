package com.veltavo.wifikey.util;

import android.net.Uri;

public final class PlayStoreUtil {

    /**
     * The store page of a package: market://details?id=pkg.
     */
    public static Uri getGooglePlay(String pkg) {
        return Uri.parse("market://details?id=" + pkg);
    }
}
