/*
 * Listens for status-bar notifications and keeps a filtered snapshot of the active ones, with
 * their ids, in two public static lists. A receiver for three app-defined actions is registered in
 * onCreate and unregistered in onDestroy. When a notification is removed, or posted while
 * notifyOnPost is set, sendBroadcastToMain rebuilds the snapshot from getActiveNotifications and
 * then broadcasts a completion action, so other components read the lists after that signal.
 */
package com.veltavo.wifikey.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.veltavo.wifikey.ads.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationMonitorService extends NotificationListenerService {

    /**
     * The two lists stay index-aligned: the id at position i belongs to the notification at i,
     * because both are cleared and filled together.
     */
    public static final List<StatusBarNotification> notifications = new ArrayList<StatusBarNotification>();
    public static final List<Integer> notificationIds = new ArrayList<Integer>();
    private final String filterApps = "android,com.android.providers.contacts," +
            "com.miui.securitycenter,com.miui.home";
    private NotificationReceiver receiver = new NotificationReceiver(this);
    /**
     * Package-private and false by default, so new posts trigger no refresh unless another class
     * sets it.
     */
    boolean notifyOnPost = false;

    public void deleteNotification(String packageName, String tag, int id, String key) {
        // On Lollipop and later a notification is cancelled by its key; older releases identify it
        // by package, tag and id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(key);
        } else {
            cancelNotification(packageName, tag, id);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void filterNotification(StatusBarNotification[] current) {
        notifications.clear();
        notificationIds.clear();
        // Because both lists are cleared first, a null array leaves them empty.
        if (current == null) {
            return;
        }
        String applist = SettingsPrefs.getInstance(NotificationMonitorService.this)
                .getNotificationFilterApp();
        // The stored list is joined directly to the built-in one, so it must end in a comma
        // itself, e.g. a,b, gives a,b,android,com.android.providers.contacts,...
        applist += filterApps;
        String[] apps = applist.split(",");

        for (StatusBarNotification n : current) {
            try {
                CharSequence title = n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
                // Notifications without a title, and those from the android package, are skipped
                // before the exclusion list is checked.
                if (TextUtils.isEmpty(title) || "android".equalsIgnoreCase(n.getPackageName())) {
                    continue;
                }

                boolean findTarget = false;
                for (int i = 0; i < apps.length; i++) {
                    // Matching is case-insensitive; a package found in the list is excluded from
                    // the snapshot.
                    if (apps[i].equalsIgnoreCase(n.getPackageName())) {
                        findTarget = true;
                        break;
                    }
                }
                if (!findTarget) {
                    notifications.add(n);
                    notificationIds.add(n.getId());
                }

            } catch (Exception e) {
                // An error on one notification skips only that entry, and the remaining ones are
                // still examined.
                e.printStackTrace();
            }

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.veltavo.wifikey.ACTION_LIST_NOTIFICATION");
        filter.addAction("com.veltavo.wifikey.ACTION_DELETE_NOTIFICATION");
        filter.addAction("com.veltavo.wifikey.ACTION_SCREEN_LOCK_SHOW_STATUS");
// 注册
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Posted notifications refresh the lists only when notifyOnPost is true; removals always
        // refresh them.
        if(notifyOnPost)
        sendBroadcastToMain();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        sendBroadcastToMain();

    }

    public void sendBroadcastToMain() {
        try {
            // If fetching or filtering throws, the lists are emptied so readers see no stale
            // entries; the completion broadcast is sent either way.
            filterNotification(getActiveNotifications());
        } catch (Exception e) {
            e.printStackTrace();
            notifications.clear();
            notificationIds.clear();
        }
        sendBroadcast(new Intent("com.veltavo.wifikey.ACTION_GET_NOTIFICATION_COMPLETE"));
    }

}
