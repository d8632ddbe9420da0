package com.veltavo.wifikey.adapter;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.NotificationBean;
import com.veltavo.wifikey.util.AppIconLoader;
import com.veltavo.wifikey.view.FontIconView;

/**
 * Caches one notification row's views and the notification currently bound to it.
 */
final class NotificationViewHolder {

    final NotificationListAdapter adapter;
    ImageView iconView;
    FontIconView closeButton;
    View itemView;
    NotificationBean notification;
    TextView contentView;
    TextView titleView;

    /**
     * The click listeners are attached once per inflated view. They read notification at click
     * time, so rebinding redirects them.
     */
    NotificationViewHolder(NotificationListAdapter adapter, View view) {
        this.adapter = adapter;
        itemView = view;
        titleView = ((TextView) view.findViewById(R.id.tv_title));
        contentView = ((TextView) view.findViewById(R.id.tv_content));
        iconView = ((ImageView) view.findViewById(R.id.iv_logo));
        closeButton = ((FontIconView) view.findViewById(R.id.font_icon_close));
        view.setOnClickListener(new NotificationItemClickListener(this,adapter));
        closeButton.setOnClickListener(new NotificationCloseListener(this,
                adapter));
    }

    public void fillView(NotificationBean notificationBean) {
        notification = notificationBean;
        // A null notification hides the row instead of clearing its fields.
        if (notification == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // Prefers the notification's own bitmap, otherwise loads the app icon by package name.
        Bitmap data = this.notification.getNotificationIcon();
        if (null != data) {
            iconView.setImageBitmap(data);
        } else {
            PackageManager pm = adapter.activity.getPackageManager();
            AppIconLoader.setImage(notification.getPackageName(),pm,iconView);
        }

        titleView.setText(notification.getNotificationTitle());

        String content = notification.getNotificationContent();
        if (content != null) {
            // Content that is the literal text "null", in any case, hides the content view instead
            // of showing it.
            if (!"null".equals(content.toLowerCase())) {
                contentView.setText(content);
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        } else {
            contentView.setVisibility(View.GONE);
        }

        // The close button is offered only for clearable notifications.
        if (notification.isClearable()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }
}
