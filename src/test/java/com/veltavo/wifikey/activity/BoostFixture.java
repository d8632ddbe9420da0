package com.veltavo.wifikey.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.Debug;
import android.os.Looper;
import android.os.Process;

import com.veltavo.wifikey.ads.NetworkBlocker;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.cleanup.ToolsFragment;
import com.veltavo.wifikey.db.GrayListManager;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.gen.DaoMaster;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the boost-area tests: fresh singletons, installed and running apps, per-uid
 * traffic and memory (which Robolectric does not model), and the Tools page entries.
 */
public final class BoostFixture {
    public static final List<ActivityManager.RunningAppProcessInfo> PROCESSES = new ArrayList<>();

    private BoostFixture() {
    }

    /** Singletons that would keep the context and data of an earlier test. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{SettingsPrefs.class, NetworkBlocker.class, GrayListManager.class}) {
            setStatic(c, "instance", null);
        }
        Field master = DaoManager.class.getDeclaredField("daoMaster");
        master.setAccessible(true);
        if (master.get(null) != null) {
            ((DaoMaster) master.get(null)).getDatabase().close();
            master.set(null, null);
        }
        PROCESSES.clear();
        UidTraffic.RX.clear();
        UidTraffic.TX.clear();
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        SettingsPrefs.getInstance(context()).setTermsPrivacyAccepted(true);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static android.app.Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs an app of 2 MiB and, when pid > 0, lists it as a running process. */
    public static void app(String pkg, String label, int uid, boolean system, int pid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.firstInstallTime = 1500000000000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        android.content.pm.PackageStats stats = new android.content.pm.PackageStats(pkg);
        stats.codeSize = 2 * 1024 * 1024;
        shadowOf(context().getPackageManager()).installPackage(info);
        shadowOf(context().getPackageManager()).addPackage(info, stats);
        if (pid > 0) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, pid,
                    new String[]{pkg});
            process.uid = uid;
            PROCESSES.add(process);
            shadowOf(activityManager()).setProcesses(PROCESSES);
        }
    }

    public static ActivityManager activityManager() {
        return (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static void usageAccess(boolean granted) {
        shadowOf((AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context().getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Hosts the Tools page, clicks one of its entries and returns the Intent it started. */
    public static Intent toolsEntry(int itemId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new ToolsFragment()).commitNow();
        host.findViewById(itemId).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /** Idles the main looper in 50 ms steps (real and looper time) until done, for at most 10 s. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Per-uid byte counts, which Robolectric reports as unsupported. */
    @Implements(TrafficStats.class)
    public static class UidTraffic extends ShadowTrafficStats {
        public static final Map<Integer, Long> RX = new HashMap<>();
        public static final Map<Integer, Long> TX = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            Long bytes = RX.get(uid);
            return bytes == null ? TrafficStats.UNSUPPORTED : bytes;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            Long bytes = TX.get(uid);
            return bytes == null ? TrafficStats.UNSUPPORTED : bytes;
        }
    }

    /** Process memory (PSS), which Robolectric does not report: 1000 kB a pid. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends org.robolectric.shadows.ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = 1000;
            }
            return infos;
        }
    }
}
