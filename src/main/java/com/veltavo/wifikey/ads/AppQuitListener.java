package com.veltavo.wifikey.ads;

/**
 * Asked to quit the app from the quit button of the function guide dialog.
 */
public interface AppQuitListener {

    void quittApp();
}
