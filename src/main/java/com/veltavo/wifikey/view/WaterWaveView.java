package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;

/**
 * A filled circle in the wave colour at the centre, with rings that spread from it to the view
 * edge and fade out. It animates by itself whenever it is drawn.
 */
public class WaterWaveView extends BaseView {

    /**
     * Time for one ring to travel from the circle to the edge.
     */
    private static final long WAVE_PERIOD = 2400;
    private static final int WAVE_COUNT = 3;

    private int waveColor = Color.WHITE;
    private float sourceRadius;

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        sourceRadius = 24 * density;
    }

    public void setWaveColor(int color) {
        waveColor = color;
        invalidate();
    }

    /**
     * Radius in px of the filled circle the waves start from.
     */
    public void setFillWaveSourceShapeRadius(int radius) {
        sourceRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float maxRadius = Math.min(centerX, centerY);
        int alpha = Color.alpha(waveColor);
        int rgb = waveColor & 0x00ffffff;

        // The rings are evenly spaced in time; each starts half as opaque as the circle and
        // fades to nothing at the edge.
        float phase = (SystemClock.uptimeMillis() % WAVE_PERIOD) / (float) WAVE_PERIOD;
        for (int i = 0; i < WAVE_COUNT; i++) {
            float fraction = (phase + (float) i / WAVE_COUNT) % 1f;
            float radius = sourceRadius + (maxRadius - sourceRadius) * fraction;
            paint.setColor(((int) (alpha * (1 - fraction) / 2) << 24) | rgb);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }

        paint.setColor(waveColor);
        canvas.drawCircle(centerX, centerY, sourceRadius, paint);

        // The next frame is drawn only while the view is shown.
        postInvalidateOnAnimation();
    }
}
