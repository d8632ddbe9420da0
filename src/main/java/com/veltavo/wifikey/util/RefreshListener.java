package com.veltavo.wifikey.util;

/**
 * Told when the empty view's refresh button is tapped.
 */
public interface RefreshListener {

    void onRefreshClick();
}
