/*
 * Callback for the confirm button of OpenLocationDialog.
 */
package com.veltavo.wifikey.dialog;

public interface OkListener
{
    void onOkClick();
}
