/*
 * Callback contract through which the lock-screen function module reports show, hide, load and
 * click events.
 */
package com.veltavo.wifikey.ads;

public interface LockFunctionCallback {
    void showFunctionView(int type);
    void hideFunctionView();
    void loadedFunction(int type);
    void clickAtion(int type);
}
