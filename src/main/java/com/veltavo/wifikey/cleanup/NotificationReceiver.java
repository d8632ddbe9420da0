/*
 * Rebuilds the notification fragment's list when a broadcast arrives by copying the static
 * notification and id lists held by NotificationMonitorService into the fragment. It first decides
 * whether a rebuild is needed. A rebuild always happens when the host activity's current index is
 * 2; otherwise it happens only when the cached ids differ from the service's ids. A rebuild clears
 * and refills the fragment's notifications and notificationIds together so they stay aligned. It
 * then refreshes the fragment's adapter and pushes the new count to the host activity. The
 * receiver reads and writes the fragment's package-private fields directly, and the fragment
 * registers and unregisters it.
 */
package com.veltavo.wifikey.cleanup;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltavo.wifikey.activity.BaseFragmentActivity;
import com.veltavo.wifikey.beans.NotificationBean;
import com.veltavo.wifikey.service.NotificationMonitorService;

import android.service.notification.StatusBarNotification;
import android.os.Build;
import android.graphics.Bitmap;

/**
 * 锁屏业务 广播接收者 (通知栏)
 */
final class NotificationReceiver extends BroadcastReceiver {

    /**
     * Owning fragment whose lists, adapter and activity this receiver reads and rewrites on every
     * broadcast.
     */
    private final ScreenLockNotificationFragment fragment;

    NotificationReceiver(ScreenLockNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // changed records a difference between the service's ids and the fragment's cached ids;
        // onNotificationTab forces a rebuild without any comparison.
        boolean changed = false;
        boolean onNotificationTab = false;
        // Nothing is touched once the fragment is detached or its activity is finishing, so late
        // broadcasts are dropped.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            // 更改红点时间 以及数量
            try {
                Activity activity = fragment.getActivity();
                if (activity != null && !activity.isFinishing() && activity instanceof BaseFragmentActivity) {
                    // Only a BaseFragmentActivity can report an index; any other host leaves
                    // onNotificationTab false and falls through to the id comparison.
                    onNotificationTab = ((BaseFragmentActivity) activity).getCurrentIndex() == 2;
                }

                if (!onNotificationTab) {
                    // With cached ids present, a size mismatch counts as a change; with equal
                    // sizes, each cached id is looked up in the service's list. Example: cached
                    // [5, 7] and service [5, 9] have the same size, 7 is missing, so changed
                    // becomes true.
                    if (fragment.notificationIds.size() > 0) {
                        if (NotificationMonitorService.notificationIds.size() != fragment.notificationIds.size()) {
                            changed = true;
                        } else {
                            for (int j = 0; j < fragment.notificationIds.size(); j++) {
                                if (!NotificationMonitorService.notificationIds.contains(fragment.notificationIds.get(j))) {
                                    changed = true;
                                    break;
                                }
                            }
                        }

                    }
                    else {
                        // No cached ids yet, so any service notification counts as a change; when
                        // both lists are empty there is nothing to rebuild.
                        if (NotificationMonitorService.notificationIds.size() > 0) {
                            changed = true;
                        }

                    }
                }

                if (changed || onNotificationTab) {
                    // Both lists are cleared and refilled in the same loop, so each id sits at the
                    // same index as its bean.
                    fragment.notifications.clear();
                    fragment.notificationIds.clear();
                    for (int i = 0; i < NotificationMonitorService.notifications.size(); i++) {
                        StatusBarNotification mSbn = NotificationMonitorService.notifications.get(i);
                        // Null entries in the service list are skipped, so the rebuilt list can be
                        // shorter than the service's.
                        if (null != mSbn) {
                            NotificationBean notificationBean = new NotificationBean();
                            // 获取通知栏标题
                            CharSequence title = mSbn.getNotification().extras
                                    .getCharSequence(Notification.EXTRA_TITLE);
                            // A missing title stays null on the bean instead of becoming text.
                            notificationBean.setNotificationTitle(title != null ? title.toString() : null);
                            // 获取通知栏内容
                            notificationBean.setNotificationContent(String
                                    .valueOf(mSbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)));
                            // 获取包名
                            notificationBean.setPackageName(mSbn.getPackageName());
                            // 获取通知大图标
                            if (((Bitmap) mSbn.getNotification().extras
                                    .getParcelable(Notification.EXTRA_LARGE_ICON)) != null) {
                                // The large icon is read from the extras and set only when
                                // present; otherwise no icon is set on the bean.
                                notificationBean
                                        .setNotificationIcon(((Bitmap) mSbn
                                                .getNotification().extras
                                                .getParcelable(Notification.EXTRA_LARGE_ICON)));
                            }
                            notificationBean.setIsClearable(mSbn.isClearable());
                            notificationBean.setPendingIntent(mSbn.getNotification().contentIntent);
                            notificationBean.setNotification(mSbn);
                            // Tag, id and key are copied with the original notification; Android
                            // identifies a posted notification by package, tag and id, and from
                            // API 20 also by key.
                            notificationBean.setTag(mSbn.getTag());
                            notificationBean.setId(mSbn.getId());
                            // getKey exists only from API 20, which is above KITKAT, so older
                            // devices leave the key unset.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                                notificationBean.setKey(mSbn.getKey());
                            }

                            fragment.notificationIds.add(notificationBean.getId());

                            fragment.notifications.add(notificationBean);
                        }
                    }
                    // The adapter exists only after the fragment's view has been created, so a
                    // broadcast that arrives earlier just fills the lists.
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }

                    // The activity's badge count becomes the rebuilt list size, for example 3
                    // after copying three notifications.
                    Activity activity1 = fragment.getActivity();
                    if (activity1!= null && activity1 instanceof BaseFragmentActivity) {
                        ((BaseFragmentActivity)activity1).setNotifiCount(fragment.notifications.size());
                    }
                }
            } catch (Exception e) {

            }


        }
    }
}
