/*
 * Contract with one method that receives a KeyEvent and returns a boolean result.
 */
package com.veltavo.wifikey.view;

import android.view.KeyEvent;

public interface KeyEventListener {

    boolean dispatchKeyEvent(KeyEvent ev);
}
