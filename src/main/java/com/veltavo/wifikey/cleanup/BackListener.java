/*
 * Callback run when the notification screen's action bar back button is clicked.
 */
package com.veltavo.wifikey.cleanup;

/**
 * 返回键
 */
public interface BackListener {
    void goBack();
}
