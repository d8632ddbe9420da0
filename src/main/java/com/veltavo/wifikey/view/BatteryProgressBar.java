/*
 * Draws a flat horizontal bar: the whole view in the background color, then a fill from the left
 * whose width is currentProgress over maxProgress. Both colors come from XML attributes with
 * resource defaults and are fixed after construction.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.StyleableAttrs;

public class BatteryProgressBar extends View {
    private float maxProgress = 10000;

    private float progress = 500;

    private final int progressColor;
    private final int backgroundColor;

    private float currentProgress = 0;

    private boolean enabled = true;

    public BatteryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.BatteryProgressBar);

        backgroundColor = a.getColor(R.styleable.BatteryProgressBar_bpBackgroundColor,
                getResources().getColor(R.color.progress_bg_default_color));
        progressColor = a.getColor(R.styleable.BatteryProgressBar_bpProgressColor,
                getResources().getColor(R.color.progress_default_color));

        a.recycle();
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();
        RectF rect = new RectF(0, 0, w, h);
        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        canvas.drawRect(rect, paint);

        paint = new Paint();
        paint.setColor(progressColor);
        // With the defaults, 500 of 10000 on a 200 px wide view fills 200 × 500 / 10000 = 10 px.
        RectF fillRectF = new RectF(0, 0, w * currentProgress / maxProgress, h);
        canvas.drawRect(fillRectF, paint);
    }

    public void setMaxProgress(float maxProgress) {
        // Does not redraw, so a new maximum shows only on the next draw.
        this.maxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        // Both progress fields are set together here, and the value is not clamped to maxProgress.
        this.progress = progress;
        this.currentProgress = progress;
        invalidate();
    }
}
