/*
 * One-method listener whose onAnimEnd is the hook that SaveResultBase stores through
 * setSaveResultListener.
 */
package com.veltavo.wifikey.util;

/**
 * 动画完成之后回调
 *
 */
public interface SaveResultListener {
    public void onAnimEnd();
}
