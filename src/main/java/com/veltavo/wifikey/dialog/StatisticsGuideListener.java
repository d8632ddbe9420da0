package com.veltavo.wifikey.dialog;

/**
 * Callback for the confirm button of StatisticsGuideDialog.
 */
public interface StatisticsGuideListener {
    /**
     * on access clicked
     */
    void opensystemsting();
}
