package com.veltavo.wifikey.view;

/**
 * Told the id of the SettingItemView whose switch was tapped.
 */
public interface SwitchClickListener {

    void onSwitchClick(int viewId);
}
