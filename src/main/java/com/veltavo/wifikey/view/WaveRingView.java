package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the ripple ovals of its WifiWaveView. During the intro the ripples grow from their centre
 * as progress runs to 80.
 */
class WaveRingView extends View {

    final WifiWaveView parent;

    /**
     * attrs belong to the parent and are not applied here.
     */
    WaveRingView(WifiWaveView parent, Context context, AttributeSet attrs) {
        super(context);
        this.parent = parent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!parent.visible) {
            return;
        }
        float scale = parent.progress / 80f;
        for (int i = 0; i < parent.rippleRects.length; i++) {
            RectF rect = parent.rippleRects[i];
            if (rect == null) {
                continue;
            }
            canvas.save();
            canvas.scale(scale, scale, rect.centerX(), rect.centerY());
            canvas.drawOval(rect, parent.ripplePaints[i]);
            canvas.restore();
        }
    }
}
