/*
 * Tries several ActivityManager routes in turn to stop the named package or process:
 * restartPackage, the hidden forceStopPackage reached by reflection, a kill signal to each running
 * process whose name matches, and killBackgroundProcesses.
 */
package com.veltavo.wifikey.util;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.List;

public final class AppKiller {

    public final void killapp(Context context, String processName) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // All steps share one try block, so the first step that throws (for example when
        // reflection cannot find forceStopPackage) skips every later step, and the exception is
        // only printed.
        try {
            activityManager.restartPackage(processName);

            Method forceStopPackage =
                    activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
            forceStopPackage.setAccessible(true);
            forceStopPackage.invoke(activityManager, processName);

            ActivityManager mActivityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
            // Every running process whose name equals processName exactly gets SIGNAL_KILL, not
            // only the first match.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(processName)) {
                    int processId = process.pid;
                    android.os.Process.sendSignal(processId, android.os.Process.SIGNAL_KILL);
                }
            }
            activityManager.killBackgroundProcesses(processName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
