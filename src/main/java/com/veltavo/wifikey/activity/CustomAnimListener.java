/*
 * Callback with one method, for reacting when a custom animation ends.
 */
package com.veltavo.wifikey.activity;

/**
 * 自定义扩展的动画监听器
 */
public interface CustomAnimListener {

    public void onCustomAnimEnd();

}
