/*
 * Callback that ScreenLockDisableDialog runs after dismissing itself on OK.
 */
package com.veltavo.wifikey.dialog;

public interface DisableListener {
    /**
     * 关闭功能按钮点击后触发
     */
    void doDisable();
}
