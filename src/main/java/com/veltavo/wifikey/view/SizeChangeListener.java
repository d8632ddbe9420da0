package com.veltavo.wifikey.view;

/**
 * Told the width and height of a SizeChangeLinearLayout after each layout pass.
 */
public interface SizeChangeListener {

    void onSizeChange(float leftDef, float topDef);
}
