package com.veltavo.wifikey.adapter;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.veltavo.wifikey.beans.NotificationDeleteBean;

/**
 * Asks for the bound notification to be removed, without opening it.
 */
final class NotificationCloseListener implements View.OnClickListener {

    final NotificationViewHolder holder;
    final NotificationListAdapter adapter;

    NotificationCloseListener(NotificationViewHolder holder,
                              NotificationListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        if (holder.notification != null) {
            try {
                Intent intent = new Intent(
                        "com.veltavo.wifikey.ACTION_DELETE_NOTIFICATION");
                // The package, tag and id together identify the notification to remove.
                NotificationDeleteBean deleteBean = new NotificationDeleteBean(
                        holder.notification.getPackageName(), holder.notification.getTag(),
                        holder.notification.getId());
                // The key is only available on API 21 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    deleteBean.key = holder.notification.getKey();
                }
                intent.putExtra("delete_notification",
                        deleteBean);
                // The receiver of this action performs the removal. Failures are only logged.
                holder.adapter.activity.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
