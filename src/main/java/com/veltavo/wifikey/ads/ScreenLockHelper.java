/*
 * Decides which feature a screen-lock prompt should promote and counts each choice per day in
 * SharedPreferences. It returns 5 for the Wi-Fi signal feature when the connected Wi-Fi signal is
 * weak, 2 for speed protection, 3 once both have reached their daily limits, and -1 when counts
 * cannot be read. The counters reset on the first read of a new day, and each feature is chosen at
 * most twice per day. The shared instance and a class-level lock keep the read-then-increment
 * steps of `getScreenLockFunction` in order.
 */
package com.veltavo.wifikey.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.util.DateUtils;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreenLockHelper {
    private static ScreenLockHelper instance;
    private final SettingsPrefs settings;

    private final Context context;

    public ScreenLockHelper(Context context) {
        super();
        this.context = context;
        this.settings = SettingsPrefs.getInstance(context);
    }

    // Reads today's count for the given function, resetting all counts on a new day.
    private int readFunctionCount(String pref) {
        // -1 is returned only if reading the preferences throws, and callers drop such values.
        int value = -1;
        try {
            SharedPreferences sp = settings.getSp();
            SharedPreferences.Editor editor = sp.edit();
            long functionCountTime = sp.getLong(
                    "SCREEN_LOCK_FUNCTION_TIME", 0);
            // On a new day both counters are set to 0 and the stamp is moved to now, so the
            // `getInt` below reads 0.
            if (!DateUtils.isSameToady(functionCountTime)) {
                try {
                    SharedPreferences.Editor resetEditor = settings.getSp().edit();
                    resetEditor.putInt("SCREEN_LOCK_FUNCTION_NETWORK_SPEED_PROTECTION", 0);
                    resetEditor.putInt("SCREEN_LOCK_FUNCTION_WIFI_SIGNALS", 0);
                    resetEditor.commit();
                } catch (Exception e) {
                }
                editor.putLong("SCREEN_LOCK_FUNCTION_TIME",
                        System.currentTimeMillis()).commit();
            }
            value = sp.getInt(pref, 0);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * The caller passes the count it just read, so the stored value becomes that count plus 1.
     */
    private void incrementFunctionCount(String pref, int value) {
        try {
            settings.getSp().edit().putInt(pref, value + 1).commit();
        } catch (Exception e) {
        }
    }

    public static ScreenLockHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenLockHelper.class) {

                instance = new ScreenLockHelper(context);
            }
        }
        return instance;
    }

    public int getScreenLockFunction() {

        if (context == null) {
            return -1;
        }
        // The lock covers reading and incrementing the counts, so concurrent callers cannot both
        // claim the same remaining slot.
        synchronized (ScreenLockHelper.class) {
            String[] countKeys = {
                    "SCREEN_LOCK_FUNCTION_NETWORK_SPEED_PROTECTION",
                    "SCREEN_LOCK_FUNCTION_WIFI_SIGNALS",
            };
            List<String> keyList = Arrays.asList(countKeys);
            List<Integer> counts = new ArrayList<>();
            for (String pref : keyList) {
                int value = readFunctionCount(pref);
                if (value != -1) {
                    counts.add(new Integer(value));
                }
            }
            // Index 0 is speed protection and index 1 is signals, matching the order of countKeys.
            if ((counts.size() >= 2) && context != null) {

                int speedProtectCount = counts.get(0);
                int signalsCount = counts.get(1);

                // Signals come first when none were shown today and the signal is weak. Trace from
                // counts (0, 0) with a weak signal: the calls return 5, 2, 5, 2, then 3 from then
                // on that day.
                if (signalsCount <= 0 && isWifiSignalsWeak(context)) {
                    incrementFunctionCount(countKeys[1], signalsCount);
                    return 5;
                } else if (speedProtectCount <= 0) {
                    incrementFunctionCount(countKeys[0], speedProtectCount);
                    return 2;
                } else if (signalsCount < 2 && isWifiSignalsWeak(context)) {
                    incrementFunctionCount(countKeys[1], signalsCount);
                    return 5;
                } else if (speedProtectCount < 2) {
                    incrementFunctionCount(countKeys[0], speedProtectCount);
                    return 2;
                }
            } else {
                return -1;
            }


            // Reached when speed protection has already been chosen twice today and the signal
            // check allows no further signals prompt.
            return 3;
        }
    }

    /**
     * Weak means a level under 70 from `DisplayUtils`, computed from the current RSSI and BSSID.
     * Not being on Wi-Fi, or any exception, gives false.
     */
    public boolean isWifiSignalsWeak(Context context) {
        boolean isWeak = false;
        if (NetworkUtils.isWifi(context)) {
            try {
                WifiManager wifiManager =
                        (WifiManager) ApplicationEx.getInstance().getApplicationContext()
                                .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int level = DisplayUtils.levelPercentAndSingleImprove(ApplicationEx
                        .getInstance().getApplicationContext(), wifiInfo.getRssi(), wifiInfo.getBSSID());
                if (level < 70 ){
                    isWeak = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isWeak;
    }

}
