/*
 * Watches events posted by the app's service and turns them into promotional status-bar
 * notifications, limiting how often they appear. `onCreate` must run first: it stores the
 * `MainService` and the `RemoteServiceConfig` store and registers this object on the default
 * `EventBus`. Each `onEvent` handler first asks `stopPushTools` whether to skip. That check looks
 * at service age, foreground state, a one-hour gap since any push, a 2.5-hour gap per type,
 * allowed hours and per-type daily counts kept in SharedPreferences. If the push is allowed,
 * `showNotification` builds a `RemoteViews` notification with a click intent, and the handler then
 * records the per-type and overall push times. `checkShowCondition` is a static check that reads
 * the same stored values but writes nothing.
 */
package com.veltavo.wifikey.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.ActivityNavigator;
import com.veltavo.wifikey.event.message.EventNotificationCpuInfo;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdateNew;
import com.veltavo.wifikey.event.message.EventWeakerSignal;
import com.veltavo.wifikey.beans.CpuSummaryBean;
import com.veltavo.wifikey.util.DataUploader;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.LanguageManager;
import com.veltavo.wifikey.util.RemoteServiceConfig;
import com.veltavo.wifikey.util.WhiteListUtils;
import com.veltavo.wifikey.service.MainService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public final class PushNotifier {

    /**
     * Assigned in `onCreate`. It supplies the overall last push time, the shared push day and the
     * SharedPreferences that hold per-type times and counts.
     */
    private RemoteServiceConfig pushStore;
    private NotificationManager notificationManager;
    /**
     * Null until `onCreate` runs, so any other instance method called earlier fails on its first
     * use of `service`.
     */
    private MainService service;

    public PushNotifier() {
    }

    /**
     * `pushType` picks the title, the button text and the target activity, and it is also the
     * PendingIntent request code and the notification id, so a new push of one type replaces the
     * previous one. Only types 2, 8, 9, 12 and 13 post anything. Type 8 needs both keys in `map`,
     * and type 12 needs `map` with `"cpu_percent"` plus a non-null `boostState`.
     */
    private void showNotification(int pushType
          ,CpuSummaryBean boostState, HashMap<String, Long> map) {
        // `onCreate` already fetches the manager; this covers a field that is still null.
        if(notificationManager == null ){
            notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
        RemoteViews rvSingle = createRemotesViewsSingle(service);
        PendingIntent pit = null;
        boolean shouldNotify = false;
        switch (pushType) {
            case 2:
                rvSingle.setTextViewText(R.id.tv_push_title,
                        service.getResources().getString(R.string.push_wifi_conn_weak_signals_title));
                rvSingle.setTextViewText(R.id.btn_function,
                        service.getText(R.string.push_btn_strengthen));

                Intent weakSignalIntent = ActivityNavigator.getCheckAllIntent(
                        service, 1,
                        3,
                        true, "click_notification_weak_signals", true);
                weakSignalIntent.putExtra("is_show_splash_page", true);

                DataUploader.postShowNotifyCation(service, "show_notification_weak_signals");
                shouldNotify = true;
                // `FLAG_CANCEL_CURRENT` drops any earlier PendingIntent with the same request
                // code, so the extras set on this intent are the ones delivered.
                pit = PendingIntent.getActivity(service,
                        2, weakSignalIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                break;
            case 13:
                rvSingle.setTextViewText(R.id.tv_push_title, service
                        .getString(R.string.push_speed_protect_notopen_title));
                rvSingle.setTextViewText(R.id.btn_function,
                        service.getText(R.string.push_device_protect_btn));

                Intent speedProtectIntent = ActivityNavigator.getNetworkSpeedIntent(service, true);
                speedProtectIntent.putExtra("is_show_splash_page", true);
                speedProtectIntent.putExtra("NOTIFICATION_FLAG", "click_notification_speed_protect_notopen");
                DataUploader.postShowNotifyCation(service, "show_notification_speed_protect_notopen");
                pit = PendingIntent.getActivity(service, 13, speedProtectIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                shouldNotify = true;
                break;
            case 9:
                rvSingle.setTextViewText(R.id.tv_push_title, service
                        .getString(R.string.push_device_protect_notopen_title));
                rvSingle.setTextViewText(R.id.btn_function,
                        service.getText(R.string.push_device_protect_btn));

                Intent deviceProtectIntent = ActivityNavigator.getDevicesIntent(service,
                        5);
                deviceProtectIntent.putExtra("is_show_splash_page", true);
                deviceProtectIntent.putExtra("NOTIFICATION_FLAG", "click_notification_device_protect_notopen");
                DataUploader.postShowNotifyCation(service, "show_notification_device_protect_notopen");
                pit = PendingIntent.getActivity(service, 9, deviceProtectIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                shouldNotify = true;
                break;
            case 8:
                // Both values are unboxed from the map, so a missing key throws a
                // NullPointerException; `onEvent` for device scans always puts both.
                long count = map.get(SHOW_COUNT);
                long newOrBlack = map.get(NEW_OR_BLACK).longValue();
                // 1 selects the new-device title and any other value selects the blacklist title.
                // For example, 0 black devices and 4 new ones gives `newOrBlack` 1 and count 4,
                // which is formatted into the title.
                if (newOrBlack == 1L) {
                    rvSingle.setTextViewText(R.id.tv_push_title, Html.fromHtml(service
                            .getString(R.string.push_wifi_scan_newdev_title, count)));
                } else {
                    rvSingle.setTextViewText(R.id.tv_push_title, Html.fromHtml(service
                            .getString(R.string.push_wifi_scan_blackdev_title, count)));
                }
                rvSingle.setTextViewText(R.id.btn_function,
                        service.getText(R.string.push_wifi_scan_newdev_btn));

                Intent wifiScanNewDevIntent = ActivityNavigator.getSpyProtect(service, null,
                        1);
                wifiScanNewDevIntent.putExtra("is_show_splash_page", true);
                wifiScanNewDevIntent.putExtra("NOTIFICATION_FLAG", "click_notification_wifi_scan_newdev");
                DataUploader.postShowNotifyCation(service, "show_notification_wifi_scan_newdev");
                pit = PendingIntent.getActivity(service, 8, wifiScanNewDevIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                shouldNotify = true;
                break;

            case 12:
                // `Html.fromHtml` lets the formatted string resource carry markup; the CPU percent
                // is formatted through `DisplayUtils` before insertion.
                rvSingle.setTextViewText(R.id.tv_push_title, Html.fromHtml(service.getResources()
                        .getString(R.string.cpu_notification_title,
                                DisplayUtils.formatNumber(service, map.get("cpu_percent")))));
                rvSingle.setTextViewText(R.id.btn_function, service.getResources().getString(R.string.push_btn_repair));
                Intent cpuIntent = ActivityNavigator.getProcessInfoIntentNotify(service, true,
                        true, boostState.getMap(), map.get("cpu_percent"));
                cpuIntent.putExtra("is_show_splash_page", true);
                cpuIntent.putExtra("NOTIFICATION_FLAG", "click_notification_cpu");
                DataUploader.postShowNotifyCation(service, "show_notification_cpu");
                pit = PendingIntent.getActivity(service,
                        12, cpuIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                shouldNotify = true;
                break;
            default:
                break;
        }

        if (shouldNotify) {
            builder.setContent(rvSingle)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(pit);
            Notification notification = builder.build();
            // The small icon is also written to the built notification's `icon` field.
            notification.icon = R.drawable.notification_icon;
            notificationManager.notify(pushType, notification);
        }
    }

    // Returns true when the push must be skipped; otherwise counts it against today's limit.
    public final boolean stopPushTools(String lastTimeKey, String maxShowCountByAlone, int maxCount) {
        long currentTime = System.currentTimeMillis();
        // Any push within 60 seconds of the service's creation time, or while the app's process is
        // in the foreground, is skipped before any stored value is read.
        boolean skip = currentTime - service.getCreateTime() < 60000L;
        skip = skip || WhiteListUtils.isProcessForeground(service);
        if (skip) {
            return true;
        }

        // At least one hour (3,600,000 ms) must pass since the last push of any type; only the
        // `"cpu_usage"` counter key is exempt from this gap.
        if (currentTime - pushStore.getLastAllPushTime() < 3600000L) {
            if (!maxShowCountByAlone.equals("cpu_usage")) {
                return true;
            }
        }

        SharedPreferences sp = pushStore.getSp();

        Calendar calendar = Calendar.getInstance();

        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);

        // When the key is absent, the default sits exactly 9,000,000 ms in the past, so the
        // 2.5-hour test below is not less-than and a first push of the type passes.
        long lastTime = sp.getLong(lastTimeKey, currentTime - 9000000L);
        int day = pushStore.getPushDay();
        // Days since the last push under this type's time key; a count from an earlier day no
        // longer limits the type today.
        long daysSinceLast = localDay(currentTime) - localDay(lastTime);

        int countAlone = daysSinceLast > 0 ? 0 : sp.getInt(maxShowCountByAlone, 0);

        // Per-type gap of 9,000,000 ms, which is 2.5 hours since this type's last push.
        if (currentTime - lastTime < 9000000L) {
            return true;
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Only hours 7 through 22 pass; for example 06:59 (hour 6) and 23:15 (hour 23) both skip.
        if (!(23 > hour && hour > 6)) {
            return true;
        }

        // pushDay is one value shared by all types. device_protect_times also needs three days
        // since the last push under its time key (a key never written doesn't hold it back).
        if (maxShowCountByAlone.equals("device_protect_times") && sp.contains(lastTimeKey) && daysSinceLast < 3) {
            return true;
        } else if (currentDay == day) {
            // With `maxCount` 3, a stored count of 2 is raised to 3 and the push goes ahead; the
            // next call on the same day reads 3 and skips.
            if (countAlone >= maxCount) {
                return true;
            } else {
                // The count is raised here, before any notification is shown, so a false return
                // has already used one of today's pushes for this key.
                sp.edit().putInt(maxShowCountByAlone, countAlone + 1).apply();
            }
        } else {
            // Only this type's counter is reset when the day changes; the other types' counts of an
            // earlier day are set aside by their own last push time above.
            pushStore.setPushDay(currentDay);
            // The count starts at 1 because this call itself is allowed to push.
            sp.edit().putInt(maxShowCountByAlone, 1).apply();
        }
        return false;
    }

    // Local day number of a time; it keeps counting across the turn of the year.
    private static long localDay(long time) {
        // Adding the zone offset before dividing makes day boundaries fall at local midnight. For
        // example, with an offset of 28,800,000 ms, a time of 10 days plus 57,600,000 ms becomes
        // exactly 11 days, so local day 11.
        return (time + TimeZone.getDefault().getOffset(time)) / 86400000L;
    }

    /**
     * Stamps the overall push time read by the one-hour gap in `stopPushTools` and
     * `checkShowCondition`.
     */
    public final void writeLastPushTime() {
        pushStore.setLastAllPushTime(System.currentTimeMillis());
    }


    /**
     * Map keys for push type 8: the device count shown in the title and a 1-or-0 flag for new
     * versus blacklisted devices.
     */
    static final String NEW_OR_BLACK = "new_or_black";
    static final String SHOW_COUNT = "show_count";


    /**
     * Chooses the white layout from Lollipop on and the other layout on older releases. It sets
     * the root's layout direction to right-to-left when `LanguageManager` reports a reversed
     * layout.
     */
    public static RemoteViews createRemotesViewsSingle(Context context) {
        RemoteViews remoteViews = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.push_tools_bar_white_single);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.push_tools_bar_back_single);
        }
        remoteViews.setInt(R.id.ll_root, "setLayoutDirection",
                LanguageManager.isLayoutReverse(context) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        return remoteViews;
    }

    /**
     * Same choice of layout and direction as the single variant, using the non-single layouts.
     */
    public static RemoteViews createRemotesViews(Context context) {
        RemoteViews remoteViews = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.push_tools_bar_white);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.push_tools_bar_back);
        }
        remoteViews.setInt(R.id.ll_root, "setLayoutDirection",
                LanguageManager.isLayoutReverse(context) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        return remoteViews;
    }

    public final void onCreate(MainService service) {
        this.service = service;
        this.pushStore = RemoteServiceConfig.getInstance(service);

        // `EventBus` rejects registering the same subscriber twice, so a repeated `onCreate`
        // checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        notificationManager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public final void onEvent(EventNotificationCpuInfo cpu) {
        if (!stopPushTools("last_cpu_time",
                "cpu_usage", 3)) {
            HashMap<String, Long> map = new HashMap<>();
            map.put("cpu_percent", (long) cpu.cpuInfo.getTotalCpuPercent());

            showNotification(12,
                    cpu.cpuInfo, map);
            pushStore.setLastTimeCpu(System.currentTimeMillis());
            writeLastPushTime();
        }
    }

    @Subscribe
    public final void onEvent(EventScanWifiDeviceUpdateNew msg) {
        // While device protection is off, the push (type 9) suggests turning it on, at most once
        // per day and at least three days apart. While it is on, a type 8 push needs at least one
        // new or blacklisted device. Both paths share the `"last_spoof_time"` key.
        if (!SettingsPrefs.getInstance(service).isDeviceProtectEnabled()) {
            if (!stopPushTools("last_spoof_time",
                    "device_protect_times", 1)) {
                showNotification(9, null, null);
                pushStore.setLastTimeSpoof(System.currentTimeMillis());
                writeLastPushTime();
            }
        } else {
            if (msg != null && (msg.newDeviceCount > 0 || msg.blackDeviceCount > 0)) {

                if (!stopPushTools("last_spoof_time",
                        "spoof_network", 3)) {
                    int pushType = 8;
                    // Blacklisted devices take precedence: any nonzero black count is shown, and
                    // the new-device count is used only when the black count is 0.
                    boolean newOrBlack = msg.blackDeviceCount == 0;
                    long count = newOrBlack ? msg.newDeviceCount : msg.blackDeviceCount;
                    HashMap<String, Long> map = new HashMap<String, Long>();
                    map.put(SHOW_COUNT, count);
                    map.put(NEW_OR_BLACK, newOrBlack ? 1L : 0L);
                    showNotification(pushType, null, map);
                    pushStore.setLastTimeSpoof(System.currentTimeMillis());
                    writeLastPushTime();
                }
            }
        }
    }

    @Subscribe
    public final void onEvent(EventWeakerSignal msg) {
        if (!stopPushTools("last_signal_time",
                "signal_frequency", 3)) {
            showNotification(2, null, null);
            pushStore.setLastTimeWeakSignal(System.currentTimeMillis());
            writeLastPushTime();
        }
    }

    /**
     * Posts right away with no `stopPushTools` check. It uses id and request code 14, hides the
     * action button and uses the launcher icon.
     */
    public final void showSafeTestToolsBar(String fromTag) {
        if(notificationManager == null ){
            notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
        RemoteViews rvSingle = createRemotesViewsSingle(service);

        rvSingle.setTextViewText(R.id.tv_push_title, service.getString(R.string.safe_check_content));
        rvSingle.setViewVisibility(R.id.btn_function, View.GONE);
        rvSingle.setImageViewResource(R.id.iv_icon, R.mipmap.ic_launcher);
        Intent safeCheckIntent = ActivityNavigator.getMainIntent(service, 1, true);
        safeCheckIntent.putExtra("NOTIFICATION_FLAG", "click_notification_safe_check");
        PendingIntent pit = PendingIntent.getActivity(service,
                14, safeCheckIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        DataUploader.postShowNotifyCation(service, "show_notification_safe_check");

        builder.setContent(rvSingle).setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(pit);
        Notification notification = builder.build();
        notification.icon = R.mipmap.ic_launcher;
        notificationManager.notify(14, notification);
    }

    /**
     * Speed-protection tip, type 13, with at most one per day under its own keys.
     */
    public final void showSpeedProtectOpenTip() {
        if (!stopPushTools("last_speed_protect_time",
                "speed_protect_frequency", 1)) {
            showNotification(13, null, null);
            pushStore.setLastTimeSpeedProtect(System.currentTimeMillis());
            writeLastPushTime();
        }

    }


    /**
     * Returns true when a push would be allowed, the opposite sense of `stopPushTools`. It applies
     * the one-hour overall gap with no `"cpu_usage"` exemption, the 2.5-hour per-type gap and the
     * daily count, but skips the startup, foreground, hour and three-day checks and writes
     * nothing.
     */
    public static boolean checkShowCondition(String lastTimeKey,
                                             String maxShowCountByAlone, int maxCount, Context context) {
        long currentTime = System.currentTimeMillis();
        RemoteServiceConfig pushStore = RemoteServiceConfig.getInstance(context);
        if (currentTime - pushStore.getLastAllPushTime() < 3600000L) {
            return false;
        }

        SharedPreferences sp = pushStore.getSp();

        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        long lastTime = sp.getLong(lastTimeKey, currentTime - 9000000L);
        int day = pushStore.getPushDay();
        // A count stored on an earlier local day does not count against today, as in
        // `stopPushTools`.
        int countAlone = localDay(currentTime) > localDay(lastTime) ? 0 : sp.getInt(maxShowCountByAlone, 0);

        if (currentTime - lastTime < 9000000L) {
            return false;
        }
        if (currentDay == day) {
            if (countAlone >= maxCount) {
                return false;
            }
        }
        return true;
    }
}
