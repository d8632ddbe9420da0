package com.veltavo.wifikey.util;

import android.content.Context;

import com.veltavo.wifikey.ads.SettingsPrefs;

/**
 * The rate-us prompt flag and the rotating slot of the exit page, kept in the settings file.
 */
public final class AgreementPrefs {

    /**
     * Cleared once the user has gone to rate the app, so the rate prompt stops showing.
     */
    public static void setAgreeShowDialog(Context context, boolean show) {
        SettingsPrefs.getInstance(context).getSp().edit().putBoolean("agree_show_dialog", show).apply();
    }

    /**
     * The product slot the exit page shows next, 0 to 3.
     */
    public static int getExportDownloadIndex(Context context) {
        return SettingsPrefs.getInstance(context).getSp().getInt("export_download_index", 0);
    }

    public static void setExportDownloadIndex(Context context, int index) {
        SettingsPrefs.getInstance(context).getSp().edit().putInt("export_download_index", index).apply();
    }
}
