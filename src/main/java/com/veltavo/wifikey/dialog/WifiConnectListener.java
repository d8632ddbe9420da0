/*
 * Callback receiving the network to join and the password chosen for it.
 */
package com.veltavo.wifikey.dialog;

import com.veltavo.wifikey.beans.WifiInfo2;

/**
 * Wifi连接操作的回调接口
 */
public interface WifiConnectListener {
    void onConnect(WifiInfo2 wifiInfo,String password);
}
