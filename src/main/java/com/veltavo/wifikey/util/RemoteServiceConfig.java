/*
 * Keeps timestamps and push settings for remote-service checks in one private SharedPreferences
 * file, behind a lazily created shared instance. getInstance holds the application context, so the
 * instance does not keep an activity alive. Every setter writes a single key with apply, which
 * saves asynchronously.
 */
package com.veltavo.wifikey.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class RemoteServiceConfig
{

    private RemoteServiceConfig(Context context)
    {
        prefs = context.getSharedPreferences("com.wifikey.remote_service_config", Context.MODE_PRIVATE);
    }

    public static RemoteServiceConfig getInstance(Context context)
    {
        // The instance is built on the first call and reused afterwards. Contexts passed on later
        // calls are ignored.
        if(instance == null)
            instance = new RemoteServiceConfig(context.getApplicationContext());
        return instance;
    }

    public final long getLastAllPushTime()
    {
        // Returns 0 when no push time has been stored, as does getLastTimeCpu.
        return prefs.getLong("last_all_push_time", 0L);
    }

    public final long getLastTimeCpu()
    {
        return prefs.getLong("last_cpu_time", 0L);
    }

    public final int getPushDay()
    {
        // Defaults to 1 when no day has been stored.
        return prefs.getInt("push_day", 1);
    }

    public final SharedPreferences getSp()
    {
        return prefs;
    }

    public final void setCheckSmulti(int multiplier)
    {
        // Stored under the key check_multipler. No getter here reads it, so a reader must use
        // getSp with that exact key.
        prefs.edit().putInt("check_multipler", multiplier).apply();
    }

    public final void setLastAllPushTime(long time)
    {
        prefs.edit().putLong("last_all_push_time", time).apply();
    }

    public final void setLastTimeCpu(long time)
    {
        prefs.edit().putLong("last_cpu_time", time).apply();
    }

    /**
     * The speed-protect, spoof and weak-signal times have only setters here. They can be read
     * through getSp with the keys last_speed_protect_time, last_spoof_time and last_signal_time.
     */
    public final void setLastTimeSpeedProtect(long time)
    {
        prefs.edit().putLong("last_speed_protect_time", time).apply();
    }

    public final void setLastTimeSpoof(long time)
    {
        prefs.edit().putLong("last_spoof_time", time).apply();
    }

    public final void setLastTimeWeakSignal(long time)
    {
        prefs.edit().putLong("last_signal_time", time).apply();
    }

    public final void setPushDay(int day)
    {
        prefs.edit().putInt("push_day", day).apply();
    }

    private static RemoteServiceConfig instance;
    private SharedPreferences prefs;
}
