package com.veltavo.wifikey.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.beans.NetStatBean;
import com.veltavo.wifikey.beans.ProcessInfoBean;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.entity.WhiteListEntry;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.greendao.gen.WhiteListDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The whitelist and what speed protection and the boost screens ask of the system about apps.
 */
public final class WhiteListUtils {

    /**
     * The whitelisted packages, each mapped to itself.
     */
    public static HashMap<String, String> getWhiteListAppIgnorePg(Context context) {
        HashMap<String, String> packages = new HashMap<String, String>();
        DaoSession daoSession = DaoManager.createDaoSession(context, true);
        if (daoSession != null) {
            for (WhiteListEntry entry : daoSession.getWhiteListDao().loadAll()) {
                packages.put(entry.getPackagsname(), entry.getPackagsname());
            }
        }
        return packages;
    }

    /**
     * Adds the package to the whitelist (one row of type 204; a second add changes nothing) or
     * removes every row it has, so duplicates are cleared too.
     */
    public static void setIgnored(DaoSession daoSession, String packageName, boolean ignore) {
        WhiteListDao dao = daoSession.getWhiteListDao();
        if (!ignore) {
            dao.queryBuilder().where(WhiteListDao.Properties.packagsname.eq(packageName)).buildDelete().executeDeleteWithoutDetachingEntities();
        } else if (dao.queryBuilder().where(WhiteListDao.Properties.packagsname.eq(packageName)).build().list().isEmpty()) {
            WhiteListEntry entry = new WhiteListEntry();
            entry.setDescription("");
            entry.setTimestamp(System.currentTimeMillis());
            entry.setType(204);
            entry.setPackagsname(packageName);
            dao.insert(entry);
        }
    }

    /**
     * Whether the system has a usage access settings page to open.
     */
    public static boolean hasUsageAccessSetting(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isUsageStatsPermissionGranted(Context context) {
        return DisplayUtils2.isUsageStatsPermissionGranted(context);
    }

    /**
     * Asks the system for the storage size of packageName; callback gets the total, later and on
     * another thread. From API 26 the hidden call is named getPackageSizeInfoAsUser.
     */
    public static void setPacakgeSize(String packageName, ProcessInfoBean bean, PackageManager pkgMgt,
            final SizeCallback callback) {
        if (packageName == null) {
            return;
        }
        IPackageStatsObserver.Stub observer = new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                callback.onSuccess(pStats.cacheSize + pStats.dataSize + pStats.codeSize + pStats.externalCodeSize
                        + pStats.externalCacheSize + pStats.externalDataSize + pStats.externalMediaSize
                        + pStats.externalObbSize);
            }
        };
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                pkgMgt.getClass().getDeclaredMethod(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "getPackageSizeInfoAsUser" : "getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class)
                        .invoke(pkgMgt, packageName, Process.myUid() / 100000, observer);
            } else {
                pkgMgt.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                        .invoke(pkgMgt, packageName, observer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether this app's process is in front of the user.
     */
    public static boolean isProcessForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static boolean isAppForeground(Context context) {
        return isProcessForeground(context);
    }

    public static boolean isServiceRuning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One entry (package and uid) per app with a running process or service; with userAppsOnly,
     * system apps are left out.
     */
    public static List<NetStatBean> getRunningAppList(boolean userAppsOnly) {
        Context context = ApplicationEx.getInstance();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> packages = new ArrayList<String>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        packages.add(pkg);
                    }
                }
            }
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                packages.add(service.service.getPackageName());
            }
        }
        PackageManager pm = context.getPackageManager();
        Map<String, NetStatBean> apps = new LinkedHashMap<String, NetStatBean>();
        for (String pkg : packages) {
            if (apps.containsKey(pkg)) {
                continue;
            }
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                if (userAppsOnly && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                NetStatBean bean = new NetStatBean();
                bean.packageName = pkg;
                bean.uid = info.uid;
                apps.put(pkg, bean);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return new ArrayList<NetStatBean>(apps.values());
    }

    public static void killApp(Context context, String pkg) {
        new AppKiller().killapp(context, pkg);
    }

    /**
     * The package of the app the user used last, from usage stats on API 21 on (needs usage
     * access); null when unknown.
     */
    public String getTopPackageName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService("usagestats");
            long now = System.currentTimeMillis();
            List<UsageStats> stats = usm == null ? null : usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60000L, now);
            String top = null;
            long lastUsed = 0;
            if (stats != null) {
                for (UsageStats stat : stats) {
                    if (stat.getLastTimeUsed() > lastUsed) {
                        lastUsed = stat.getLastTimeUsed();
                        top = stat.getPackageName();
                    }
                }
            }
            return top;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();
    }
}
