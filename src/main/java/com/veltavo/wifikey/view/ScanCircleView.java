package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the sweep ring of its WifiWaveView, circleRadius dp around the centre. Nothing is drawn
 * before the first sweep frame makes the shader.
 */
class ScanCircleView extends View {

    final WifiWaveView parent;

    /**
     * attrs belong to the parent and are not applied here.
     */
    ScanCircleView(WifiWaveView parent, Context context, AttributeSet attrs) {
        super(context);
        this.parent = parent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!parent.visible || parent.sweepShader == null) {
            return;
        }
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, parent.circleRadius * parent.density, parent.ringPaint);
    }
}
