package com.veltavo.wifikey;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.util.LanguageManager;

public class ApplicationEx extends Application {
    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    private static ApplicationEx instance;

    public static ApplicationEx getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The language manager keeps the application context, not the first Activity that asks.
        LanguageManager.init(this);
        FlurryAgent.init(this, FLURRY_API_KEY);
        SettingsPrefs prefs = SettingsPrefs.getInstance(this);
        if (prefs.getFirstLaunchTime() == 0) {
            prefs.setFirstLaunchTime(System.currentTimeMillis());
        }
    }

    /**
     * Opens the system App info page of packageName, where the user can stop the app. flag 1
     * opens it in a new task, so any Context can start it.
     */
    public static void showInstalledAppDetails(Context context, String packageName, int flag) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        if (flag == 1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The country of the user: the stored location country, else the SIM's country code; "" when
     * neither is known.
     */
    public String getUserCountry() {
        String country = SettingsPrefs.getInstance(this).getCurrentCountry();
        if (TextUtils.isEmpty(country)) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            country = telephonyManager != null ? telephonyManager.getSimCountryIso() : "";
        }
        return country == null ? "" : country;
    }
}
