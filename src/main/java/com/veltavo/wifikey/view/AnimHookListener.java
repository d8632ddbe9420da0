/*
 * Callback contract with a single method that takes no arguments and returns nothing.
 */
package com.veltavo.wifikey.view;

public interface AnimHookListener {

    void onHookAnimEnd();
}
