package com.veltavo.wifikey.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.BoostChargingNoteActivity;
import com.veltavo.wifikey.activity.QuickChargingActivity;
import com.veltavo.wifikey.service.MainService;

/**
 * 监听充电状态: keeps the charging state from the battery broadcast and, when the charger is
 * plugged in while quick charge is off, suggests turning it on (the note dialog the first time,
 * later a notification).
 */
public final class ChargeStateMonitor {

    private static ChargeStateMonitor instance = null;

    /**
     * Id of the quick-charge notification; PushNotifier uses 2 to 14 and ToolBarNotifier 10032.
     */
    private static final int QUICK_CHARGE_NOTIFICATION_ID = 10033;

    MainService service;
    final SettingsPrefs chargeSettings;
    boolean charging = false;

    public static ChargeStateMonitor initInstance(MainService service) {

        // The first service wins, as in ScreenEventMonitor.
        return instance != null ? instance
                : (instance = new ChargeStateMonitor(service));
    }

    public final void unregister() {
        instance = null;
        try {
            service.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
        }
    }

    public static void cancelQuickChargeNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(QUICK_CHARGE_NOTIFICATION_ID);
    }

    private ChargeStateMonitor(MainService service) {
        this.service = service;
        chargeSettings = SettingsPrefs.getInstance(service);
        // ACTION_BATTERY_CHANGED is sticky, so the receiver also gets the current state at once.
        this.service.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public final boolean isCharging() {
        return charging;
    }

    private static boolean isChargingStatus(int status) {
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            charging = isChargingStatus(status);
            // The last status is kept in the prefs, so a plug-in while the service was not running
            // is also seen as one.
            boolean wasCharging = isChargingStatus(chargeSettings.getLastChargeStatus());
            chargeSettings.setLastChargeStatus(status);
            if (charging && !wasCharging) {
                onPlugIn();
            }
        }
    };

    /**
     * Nothing is suggested when quick charge is on, when the user turned it off on the lock screen,
     * or within a day of the last suggestion (or of turning it off in the settings).
     */
    private void onPlugIn() {
        if (chargeSettings.isQuickChargeOn() || chargeSettings.isChargeLockActiveClose()) {
            return;
        }
        if (System.currentTimeMillis() - chargeSettings.getChargingNoteTime() < 1000 * 60 * 60 * 24l) {
            return;
        }
        try {
            if (!chargeSettings.isChargingNoteShowed()) {
                // The note records itself as shown, with the time, when it opens.
                Intent intent = new Intent(service, BoostChargingNoteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
            } else {
                showQuickChargeNotification();
                chargeSettings.setChargingNoteTime(System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap opens the lock screen with "from" 1, which turns quick charge on.
     */
    private void showQuickChargeNotification() {
        Intent intent = new Intent(service, QuickChargingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("from", 1);
        PendingIntent pit = PendingIntent.getActivity(service,
                QUICK_CHARGE_NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        RemoteViews rvSingle = PushNotifier.createRemotesViewsSingle(service);
        rvSingle.setTextViewText(R.id.tv_push_title, service.getString(R.string.setting_smartlock_des));
        rvSingle.setTextViewText(R.id.btn_function, service.getText(R.string.push_device_protect_btn));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
        builder.setContent(rvSingle)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_icon)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(pit);
        Notification notification = builder.build();
        notification.icon = R.drawable.notification_icon;
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(QUICK_CHARGE_NOTIFICATION_ID, notification);
    }
}
