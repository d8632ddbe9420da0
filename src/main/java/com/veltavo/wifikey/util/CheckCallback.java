/*
 * Callback for a connection check: a start notice and a login-needed report.
 */
package com.veltavo.wifikey.util;

public interface CheckCallback {
    void needLogin(int result, int checkId);

    void onStartCheckConnection();
}
