package com.veltavo.wifikey.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltavo.wifikey.beans.NotificationDeleteBean;

/**
 * 锁屏业务 广播接收者 (通知服务端): the lock screen asks NotificationMonitorService for the list, for
 * a removal, and tells it whether the notification page is showing.
 */
final class NotificationReceiver extends BroadcastReceiver {

    private final NotificationMonitorService service;

    NotificationReceiver(NotificationMonitorService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.veltavo.wifikey.ACTION_LIST_NOTIFICATION".equals(action)) {
            service.sendBroadcastToMain();
        } else if ("com.veltavo.wifikey.ACTION_DELETE_NOTIFICATION".equals(action)) {
            NotificationDeleteBean bean = (NotificationDeleteBean) intent.getSerializableExtra("delete_notification");
            if (bean != null) {
                service.deleteNotification(bean.packageName, bean.tag, bean.id, bean.key);
            }
        } else if ("com.veltavo.wifikey.ACTION_SCREEN_LOCK_SHOW_STATUS".equals(action)) {
            // While the page shows, every new notification refreshes its list.
            service.notifyOnPost = intent.getBooleanExtra("isScreenShowing", false);
        }
    }
}
