package com.veltavo.wifikey.dialog;

/**
 * Called by AppFilterDialog after the user changed which apps are filtered.
 */
public interface SortAppListener {
    void sortApp();
}
