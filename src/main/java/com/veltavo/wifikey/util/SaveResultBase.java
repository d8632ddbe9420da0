/*
 * Abstract base for a result screen whose subclasses supply the head height, distance calculation
 * and ad animation. It holds animation-state flags, a distance, a ready flag and an optional end
 * listener, and forwards startWaitAnim to waitAnimator once one is set.
 */
package com.veltavo.wifikey.util;

import android.content.Context;

public abstract class SaveResultBase {
    /**
     * 结果头的高度
     */
    public abstract int getResultHeadHeight();

    /**
     * 检测距离计算
     */
    public abstract int calculateDisTance(Context context);

    /**
     * 开始广告动画
     */
    public abstract void startAdAnimation();

    /**
     * 动画是否正在运行
     */
    boolean animRunning = false;
    /**
     * 动画是否已运行过
     */
    boolean animRan = false;

    public int distance;

    protected SaveResultListener saveResultListener;
    public boolean resultReady = false;

    public SaveResultBase(Context context) {

    }

    /**
     * 设置动画结束监听
     */
    public void setSaveResultListener(SaveResultListener saveResultListener) {
        this.saveResultListener = saveResultListener;
    }

    ViewSequenceAnimator waitAnimator;

    /**
     * Does nothing while waitAnimator is unassigned.
     */
    public void startWaitAnim() {
        if (waitAnimator != null) {
            waitAnimator.startWaitAnim();
        }
    }

    public boolean isAnimRunning() {
        return animRunning;
    }

    public boolean isAnimRunned() {
        return animRan;
    }
}
