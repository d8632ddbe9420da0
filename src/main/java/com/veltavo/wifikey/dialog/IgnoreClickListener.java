/*
 * Callback that AppInfoDialog runs after each tap on its ignore-list row.
 */
package com.veltavo.wifikey.dialog;

public interface IgnoreClickListener {
    void onClickIgnoreButton();
}
