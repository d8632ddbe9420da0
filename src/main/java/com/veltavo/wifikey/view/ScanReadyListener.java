package com.veltavo.wifikey.view;

/**
 * Told when the sweep of a WifiScanView has ended and its rotation starts.
 */
public interface ScanReadyListener {

    void onShapeReady();
}
