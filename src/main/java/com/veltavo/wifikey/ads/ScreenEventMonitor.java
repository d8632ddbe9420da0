/*
 * Watches screen, cover and call events for MainService to decide when the quick charging activity
 * is shown and when the lock screen is told to close. The constructor, reached through
 * initInstance, registers a broadcast receiver for screen on/off, user present and several vendor
 * cover actions, plus a call-state listener; unregister undoes both and clears the shared
 * instance. Screen off triggers showQuickChargingPage, which, while charging, not in a call and
 * with the cover open, starts the activity and schedules a second launch check after 5 seconds.
 * Screen on, when the page is marked as showing, schedules a similar check after 1.5 seconds, and
 * a ringing call or a closed cover broadcasts the finish-lock-screen action.
 */
package com.veltavo.wifikey.ads;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.veltavo.wifikey.activity.QuickChargingActivity;
import com.veltavo.wifikey.service.MainService;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听屏幕事件
 */
public final class ScreenEventMonitor {

    private static ScreenEventMonitor instance = null;

    MainService service;
    final SettingsPrefs lockSettings;

    /**
     * Returns the existing monitor if there is one; otherwise the new instance registers its
     * receiver and call listener in the constructor.
     */
    public static ScreenEventMonitor initInstance(MainService service) {

        return instance != null ? instance
                : (instance = new ScreenEventMonitor(service));
    }

    /**
     * Clearing instance first lets the next initInstance build and register a fresh monitor; the
     * empty catch ignores an unregisterReceiver failure, such as a receiver that is no longer
     * registered.
     */
    public final void unregister() {
        instance = null;
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        try {
            service.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
        }
    }

    public static boolean isScreenOff(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context
                .POWER_SERVICE);
        // isInteractive is used above API 19, isScreenOn at or below it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            return !powerManager.isInteractive();
        return !powerManager.isScreenOn();
    }

    /**
     * Last cover state reported by a cover broadcast; it starts open, and a closed cover blocks
     * the quick charging page.
     */
    boolean coverOpen = true;
    /**
     * Set by the call listener; isCalling checks it first.
     */
    public boolean inCall = false;
    private TelephonyManager telephonyManager;

    /**
     * The receiver, listener and handler are field initializers written below, but Java runs them
     * before this body, so they are ready when registered here.
     */
    private ScreenEventMonitor(MainService service) {
        this.service = service;
        lockSettings = SettingsPrefs.getInstance(service);
        this.coverOpen = true;
        inCall = false;

        /**<-- 注册广播命令接收器 --> **/
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        //打开或关闭Device Samsung
        filter.addAction("com.samsung.cover.OPEN");
        filter.addAction("com.samsung.ssrm.COVER_OPEN");
        //打开或关闭Device Huawei
        filter.addAction("com.huawei.android.cover.STATE");
        //打开或关闭Device LG
        filter.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");

        this.service.registerReceiver(screenReceiver, filter);
        telephonyManager = (TelephonyManager) this.service.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    Handler handler = new Handler();
    /**
     * Only ringing broadcasts the finish-lock-screen action; off-hook just marks the call and idle
     * clears the flag.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    inCall = true;
                    service.sendBroadcast(new Intent("com.veltavo.wifikey.action_finish_lock_screen"));
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    inCall = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    inCall = false;
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Returns true if the listener saw a call; otherwise collects the packages of activities that
     * handle the call action and checks whether the first running process (above API 20) or the
     * top task's package (older versions) belongs to one of them. An empty process or task list
     * yields false.
     */
    public final boolean isCalling() {
        if (inCall) return true;
        boolean isCalling = false;
        Intent intent = new Intent("android.intent.action.CALL");
        List<ResolveInfo> resolveInfo = service.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        if (service != null && null != resolveInfo) {
            List<String> packageNames = new ArrayList<String>();
            for (ResolveInfo info : resolveInfo) {
                packageNames.add(info.activityInfo.packageName);
            }
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                ActivityManager manager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> process = manager.getRunningAppProcesses();
                if (process != null && process.size() != 0) {
                    return packageNames.contains(process.get(0).processName);
                } else {
                    return isCalling;
                }
            } else {
                ActivityManager manager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
                if (list != null && list.size() != 0) {
                    return packageNames.contains(list.get(0).topActivity.getPackageName());
                } else {
                    return isCalling;
                }
            }
        } else {
            return isCalling;
        }
    }

    public final boolean isCoverOpen() {
        return coverOpen;
    }

    public final void showQuickChargingPage() {
        // Charging, no call, the quick charge setting and an open cover are all required;
        // otherwise nothing is shown or scheduled.
        if (service.isCharging() && !inCall && !isCalling()) {
            if (!lockSettings.isQuickChargeOn())
                return;

            if(!coverOpen) return;

            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(service, QuickChargingActivity.class);
                service.startActivity(intent);
                // Runs only if startActivity did not throw.
                lockSettings.setQuickChargeShown(true);
                service.sendBroadcast(new Intent("com.veltavo.wifikey.ACTION_SCREEN_BOOST"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Scheduled even when the launch above threw, since it sits outside the try.
            handler.postDelayed(quickChargeShowRunnable, 5000);

        }
    }

    /**
     * Relaunches the page if the screen is still off, no call is detected, and at least 3000 ms
     * have passed since the stored last present time; for example, a time 2000 ms ago skips the
     * launch, 4000 ms ago allows it.
     */
    private Runnable quickChargeShowRunnable = new Runnable() {
        @Override
        public void run() {
            if(isScreenOff(service) && !isCalling()) {
                long lastPresentTime = lockSettings.getQuickChargeLastPresentTime();
                if((System.currentTimeMillis() - lastPresentTime) >= 3000) {
                    try {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setClass(service, QuickChargingActivity.class);
                        service.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                boolean isCalling = isCalling();
                if 	(!isCalling){
                    boolean showQuickCharge = lockSettings.isQuickChargeShowing();
                    if (showQuickCharge) {
                        // Waits 1500 ms and then runs quickChargeCheckRunnable; nothing is posted
                        // when a call is detected or the page is not marked as showing.
                        handler.postDelayed(quickChargeCheckRunnable,1500);

                    }
                }

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                showQuickChargingPage();
            } else if (action.equals("com.samsung.cover.OPEN")) {
                // A missing extra reads as false, so such a broadcast counts as a closed cover.
                coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!coverOpen)
                    service.sendBroadcast(new Intent("com.veltavo.wifikey.action_finish_lock_screen"));
            } else if (action.equals("com.samsung.ssrm.COVER_OPEN")){
                coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!coverOpen)
                    service.sendBroadcast(new Intent("com.veltavo.wifikey.action_finish_lock_screen"));
            } else if (action.equals("com.huawei.android.cover.STATE")){
                coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!coverOpen)
                    service.sendBroadcast(new Intent("com.veltavo.wifikey.action_finish_lock_screen"));
            } else if (action.equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")){
                // LG reports an int state: 0 counts as open and any other value as closed; a
                // missing extra defaults to 0 and so counts as open.
                int state = intent.getIntExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0);
                coverOpen = state == 0;
                if (!coverOpen)
                    service.sendBroadcast(new Intent("com.veltavo.wifikey.action_finish_lock_screen"));
            }

        }
    };

    /**
     * Same 3000 ms rule as quickChargeShowRunnable but without the screen-off check, and it adds
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT.
     */
    Runnable quickChargeCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if(!isCalling()) {
                long lastPresentTime = lockSettings.getQuickChargeLastPresentTime();
                if((System.currentTimeMillis() - lastPresentTime) >= 3000) {
                    try {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        intent.setClass(service, QuickChargingActivity.class);
                        service.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

}
