package com.veltavo.wifikey.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * One full turn of a view about its own centre; the duration is set by the caller.
 */
public class RotateAnimation2 extends Animation {

    private float pivotX;
    private float pivotY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2f;
        pivotY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        t.getMatrix().setRotate(360 * interpolatedTime, pivotX, pivotY);
    }
}
