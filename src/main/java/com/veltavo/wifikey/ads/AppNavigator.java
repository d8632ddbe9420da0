package com.veltavo.wifikey.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.util.PlayStoreUtil;

/**
 * Opens a promoted app: its launch screen when installed, otherwise its Play Store page.
 */
public final class AppNavigator {

    public static void goToApp(String pkg) {
        Context context = ApplicationEx.getInstance();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * from (LION_FAMILY, TOOLBAR) goes to the store as the install referrer's utm_source.
     */
    public static void downApp(String pkg, String from) {
        Context context = ApplicationEx.getInstance();
        Uri uri = PlayStoreUtil.getGooglePlay(pkg).buildUpon()
                .appendQueryParameter("referrer", "utm_source=" + from).build();
        try {
            // Pinned to the Play Store; without it the catch lets any viewer open the page.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
