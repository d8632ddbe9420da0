/*
 * Draws a horizontal charge bar whose filled width is progress over maxProgress. While charging,
 * it sweeps a soft white highlight band across the filled part. A Handler on the creating thread's
 * looper redraws about every 12 ms while the charging flag is set. Each onDraw moves the band, so
 * the band's speed follows the redraw rate. stopCharging only clears the flag, which ends the
 * redraw loop at the next message.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.veltavo.wifikey.StyleableAttrs;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DisplayUtils2;

public class BatteryChargeProgressBar extends View {

    private Bitmap backgroundBitmap;

    private Bitmap fillBitmap;

    private float maxProgress = 100;

    private float progress = 50;

    private int errorColor = Color.rgb(230, 30, 35);

    private int normalColor = Color.rgb(41, 220, 136);

    boolean charging = false;

    /**
     * Left edge of the highlight band in pixels. It starts left of the view so the band slides in.
     */
    private float gradientOffset = 0;
    /**
     * Pixels the band moves per frame when progress is 50 or more.
     */
    private float gradientStep = 4;

    public BatteryChargeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.CircleProgressBar);
        a.recycle();
        gradientOffset = -DisplayUtils2.dp2Px(32);
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isStarted() {
        return charging;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        RectF rect = new RectF(0, 0, w, h);
        Paint paint = new Paint();

        if (fillBitmap != null) {
            Rect fillRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getWidth());
            RectF fillRectF = new RectF(0, 0, w, h);
            canvas.drawBitmap(backgroundBitmap, fillRect, fillRectF, paint);
        } else {
            paint.setColor(getResources().getColor(android.R.color.transparent));
            canvas.drawRoundRect(rect, CommonUtils.dpToPx(getContext(), 8), CommonUtils.dpToPx(getContext(), 8), paint);
        }

        paint.setColor(getResources().getColor(android.R.color.transparent));
        canvas.drawRoundRect(rect, CommonUtils.dpToPx(getContext(), 8), CommonUtils.dpToPx(getContext(), 8), paint);

        paint = new Paint();

        if (fillBitmap != null) {
            Rect fillRect = new Rect(0, 0, (int) (fillBitmap.getWidth() * progress / maxProgress), fillBitmap.getHeight());
            RectF fillRectF = new RectF(0, 0, w * progress / maxProgress, h);
            canvas.drawBitmap(fillBitmap, fillRect, fillRectF, paint);
        } else {
            // The raw progress is compared with 20, so with maxProgress 100 the fill turns to
            // errorColor at 20% or less.
            if (progress > 20)
                paint.setColor(normalColor);
            else
                paint.setColor(errorColor);
            RectF fillRectF = new RectF(0, 0, w * progress / maxProgress, h);
            canvas.drawRect(fillRectF, paint);
        }

        // Moving highlight across the filled part while charging
        if (charging) {
            // Once the band's left edge reaches the fill's right edge, it jumps back to 32 dp left
            // of the view and the sweep repeats.
            if (gradientOffset >= w * progress / maxProgress)
                gradientOffset = -CommonUtils.dpToPx(getContext(), 32);
            else {
                // Below 50 the step shrinks by 1% per point. At progress 30 the band moves 4 × (1
                // − 0.20) = 3.2 px per frame, and at 0 it moves 4 × 0.5 = 2 px.
                if (progress < 50)
                    gradientOffset += (gradientStep * (1 - (50 - progress) * 0.01));
                else
                    gradientOffset += gradientStep;
            }
            // The band is 32 dp wide but is cut at the fill edge, so the highlight stays inside
            // the filled part.
            float gradientRight = gradientOffset + CommonUtils.dpToPx(getContext(), 32);
            if (gradientRight >= w * progress / maxProgress)
                gradientRight = w * progress / maxProgress;
            // The band fades from fully transparent on its left to white at alpha 102, about 40%,
            // on its right.
            int colorTransparent = Color.argb(0, 255, 255, 255);
            int colorWhite = Color.argb(102, 255, 255, 255);

            Shader shader = new LinearGradient(gradientOffset, h, gradientRight, h, colorTransparent, colorWhite, Shader.TileMode.CLAMP);
            Paint highlightPaint = new Paint();
            highlightPaint.setShader(shader);
            canvas.drawRect(new RectF(gradientOffset, 0, gradientRight, h), highlightPaint);
        }
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        // Values above maxProgress are ignored and the previous progress stays; negative values
        // are accepted.
        if (progress <= maxProgress) {
            this.progress = progress;
            invalidate();
        }
    }

    /**
     * Message 0 is the frame tick: it redraws and, while charging, schedules the next tick 12 ms
     * later.
     */
    Handler animHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                invalidate();
                if (charging)
                    animHandler.sendEmptyMessageDelayed(0, 12);
            }
        }
    };

    public void startCharging() {
        charging = true;
        // Starts the band half its width off the left edge, nearer than the constructor's 32 dp
        // start.
        gradientOffset = -CommonUtils.dpToPx(getContext(), 16);
        animHandler.sendEmptyMessage(0);
    }

    public void stopCharging() {
        charging = false;
    }
}
