/*
 * Serializable snapshot of a status bar notification: id, key, tag, package, title, content, icon
 * bitmap, PendingIntent and a clearable flag. Each accessor is a plain get or set, with no checks
 * and no copying.
 */
package com.veltavo.wifikey.beans;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import java.io.Serializable;

public final class NotificationBean implements Serializable {
    private boolean clearable;
    private int id;
    private String key;
    private String notificationContent;
    private Bitmap notificationIcon;
    /**
     * Set only through setNotification; this class has no getter that reads it back.
     */
    private StatusBarNotification notification;
    private String notificationTitle;
    private String packageName;
    private PendingIntent pendingIntent;
    private String tag;

    public final int getId() {
        return id;
    }

    public final String getKey() {
        return key;
    }

    public final String getNotificationContent() {
        return notificationContent;
    }

    public final Bitmap getNotificationIcon() {
        return notificationIcon;
    }

    public final String getNotificationTitle() {
        return notificationTitle;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public final String getTag() {
        return tag;
    }

    public final boolean isClearable() {
        return clearable;
    }

    public final void setId(int id) {
        this.id = id;
    }

    /**
     * Sets the flag that isClearable returns; the setter and getter have different names.
     */
    public final void setIsClearable(boolean clearable) {
        this.clearable = clearable;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    /**
     * Stores the given reference as is, so any later change to that object shows through here.
     */
    public final void setNotification(StatusBarNotification statusBarNotification) {
        notification = statusBarNotification;
    }

    public final void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public final void setNotificationIcon(Bitmap bitmap) {
        notificationIcon = bitmap;
    }

    public final void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }
}
