/*
 * Callback for sending the user from the charging screen to notifications.
 */
package com.veltavo.wifikey.cleanup;

public interface NotificationListener {
    void gotoNotification();
}
