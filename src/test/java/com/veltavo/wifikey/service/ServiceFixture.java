package com.veltavo.wifikey.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;

import com.veltavo.wifikey.ads.ChargeStateMonitor;
import com.veltavo.wifikey.ads.LockFunctionModule;
import com.veltavo.wifikey.ads.NetworkBlocker;
import com.veltavo.wifikey.ads.ScreenEventMonitor;
import com.veltavo.wifikey.ads.ScreenLockHelper;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.db.GrayListManager;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.util.RemoteServiceConfig;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * Shared set-up of the service / lock-screen tests: singletons and sticky events of earlier tests
 * forgotten, terms accepted, the app in the background, and a MainService that each test destroys.
 */
public final class ServiceFixture {
    private static ServiceController<MainService> service;

    private ServiceFixture() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SettingsPrefs prefs() {
        return SettingsPrefs.getInstance(app());
    }

    public static void reset() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        Field scanner = DeviceScanner.class.getDeclaredField("instance");
        scanner.setAccessible(true);
        if (scanner.get(null) != null && EventBus.getDefault().isRegistered(scanner.get(null))) {
            EventBus.getDefault().unregister(scanner.get(null));
        }
        scanner.set(null, null);
        for (Class<?> c : new Class<?>[]{SettingsPrefs.class, RemoteServiceConfig.class, LockFunctionModule.class,
                ScreenLockHelper.class, ScreenEventMonitor.class, ChargeStateMonitor.class, GrayListManager.class,
                NetworkBlocker.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(DaoManager.class, "daoMaster", null);
        setStatic(MainService.class, "lastConnectionEvent", null);
        Field stack = com.veltavo.wifikey.activity.BaseActivity.class.getDeclaredField("activityStack");
        stack.setAccessible(true);
        ((java.util.List<?>) stack.get(null)).clear();
        prefs().setTermsPrivacyAccepted(true);
        // the daily statistics upload of onStartCommand counts as done
        prefs().setStatisticUsedDay(com.veltavo.wifikey.util.DisplayUtils.getTodayDayInYearGMT8());
        background();
    }

    /** Lists this process as a background one (Robolectric reports it in the foreground). */
    public static void background() {
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
    }

    public static void importance(int importance) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), android.os.Process.myPid(), null);
        p.importance = importance;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(p));
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static MainService startMainService() {
        service = Robolectric.buildService(MainService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        return service.get();
    }

    /** Destroys the MainService of this test, so its monitors and subscribers let go. */
    public static void stopMainService() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /**
     * Push hours and night mode are read from the wall clock: sets a default zone where it is now
     * the given hour, and returns the zone to restore.
     */
    public static java.util.TimeZone hour(int hour) {
        java.util.TimeZone before = java.util.TimeZone.getDefault();
        int utcHour = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"))
                .get(java.util.Calendar.HOUR_OF_DAY);
        int offset = ((hour - utcHour) % 24 + 24 + 11) % 24 - 11;
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        return before;
    }

    public static void battery(int status, int level, int scale) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, scale);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4200);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 305);
        app().sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void screen(boolean interactive) {
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(interactive);
    }

    public static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
