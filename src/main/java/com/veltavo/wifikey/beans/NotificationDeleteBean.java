package com.veltavo.wifikey.beans;

import java.io.Serializable;

/**
 * Identifies one status-bar notification to remove. It travels as the "delete_notification" extra
 * of ACTION_DELETE_NOTIFICATION, so it is Serializable. key is set only on API 21 and above.
 */
public final class NotificationDeleteBean implements Serializable {
    public String packageName;
    public String tag;
    public int id;
    public String key;

    public NotificationDeleteBean(String packageName, String tag, int id) {
        this.packageName = packageName;
        this.tag = tag;
        this.id = id;
    }
}
