package com.veltavo.wifikey.adapter;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.veltavo.wifikey.activity.QuickChargingActivity;
import com.veltavo.wifikey.beans.NotificationDeleteBean;

/**
 * Opens the tapped notification and then asks for it to be removed.
 */
final class NotificationItemClickListener implements View.OnClickListener {

    final NotificationViewHolder holder;
    final NotificationListAdapter adapter;

    NotificationItemClickListener(NotificationViewHolder holder,

                                  NotificationListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // Opening is attempted only on API 18 and above.
        if (holder.notification != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // If sending the pending intent fails, the app's launcher activity is started
                // instead.
                holder.notification.getPendingIntent().send();
            } catch (Exception e) {
                String packageName = holder.notification.getPackageName();
                NotificationListAdapter.startAppWithPackageName(
                        holder.adapter.activity, packageName);
            }
            // On the quick-charging screen, opening a notification also closes that screen.
            if (holder.adapter.activity != null && holder.adapter.activity instanceof QuickChargingActivity) {
                holder.adapter.activity.finish();
            }

        }

        // ask for the notification to be removed once it has been opened
        if (holder.notification != null) {
            try {
                Intent intent = new Intent(
                        "com.veltavo.wifikey.ACTION_DELETE_NOTIFICATION");
                NotificationDeleteBean deleteBean = new NotificationDeleteBean(
                        holder.notification.getPackageName(), holder.notification.getTag(),
                        holder.notification.getId());
                // The key is filled only on API 21 and above. Older systems identify the
                // notification by package, tag and id alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    deleteBean.key = holder.notification.getKey();
                }
                intent.putExtra("delete_notification",
                        deleteBean);
                // Any failure while building or sending the broadcast is only logged.
                holder.adapter.activity.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
