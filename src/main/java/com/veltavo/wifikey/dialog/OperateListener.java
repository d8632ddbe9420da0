/*
 * Callback that receives the chosen OperationItem together with the WifiInfo2 it was offered for.
 */
package com.veltavo.wifikey.dialog;

import com.veltavo.wifikey.beans.OperationItem;
import com.veltavo.wifikey.beans.WifiInfo2;

/**
 * Wifi操作列表操作回调
 */

public interface OperateListener {
    void onOperateClick(OperationItem operation,WifiInfo2 wifiInfo);
}
