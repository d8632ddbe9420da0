package com.veltavo.wifikey.dialog;

/**
 * Callback for the confirm button of UsageAccessGuideDialog.
 */
public interface UsageAccessGuideListener {
    /**
     * on access clicked
     */
    void opensystemsting();
}
