package com.veltavo.wifikey.util;

import android.view.View;
import android.widget.TextView;

/**
 * Moves a view onto its placeholder view as a fraction runs from 0 to 1, scaling it (a text by
 * its line) to the placeholder's height. The view's own layout is left alone: only its
 * translation and scale change.
 */
final class ViewMoveHelper {

    final View view;
    final View target;
    float moveX;
    float moveY;
    float scale = 1f;
    /**
     * Right edge of the placeholder in window x, i.e. the width the moved view takes at its target.
     */
    float targetOffset;

    ViewMoveHelper(View view, View target) {
        this.view = view;
        this.target = target;
    }

    /**
     * Reads both places; call it once, after layout and before the first setEvaluator.
     */
    void prepareValues() {
        int[] from = new int[2];
        int[] to = new int[2];
        view.getLocationInWindow(from);
        target.getLocationInWindow(to);
        // The location includes any translation already applied, so it is taken off.
        moveX = to[0] - (from[0] - view.getTranslationX());
        moveY = to[1] - (from[1] - view.getTranslationY());
        // A text is scaled by one line, so a text of two lines keeps them both readable.
        int height = view instanceof TextView ? ((TextView) view).getLineHeight() : view.getHeight();
        if (height > 0 && target.getHeight() > 0) {
            scale = target.getHeight() / (float) height;
        }
        targetOffset = to[0] + target.getWidth();
        // Scaling about the top left keeps that corner on the placeholder's top left.
        view.setPivotX(0);
        view.setPivotY(0);
    }

    void setEvaluator(float fraction) {
        view.setTranslationX(moveX * fraction);
        view.setTranslationY(moveY * fraction);
        float s = 1 + (scale - 1) * fraction;
        view.setScaleX(s);
        view.setScaleY(s);
    }
}
