package com.veltavo.wifikey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.StyleableAttrs;

/**
 * Ring with a progress arc (0 to 100) over a full track. startCustomAnimation runs the arc from the
 * current progress to the animation target, e.g. 100 to 0 as a countdown.
 */
public class CircleProgressBar extends BaseView {

    private float progress = 0;
    private int progressAnim = 0;
    private int startAngle = -90;
    private boolean clockwise = true;
    private long animationDuration = 1000;
    private int trackColor;
    private int progressColor;
    private float strokeWidth;
    private final RectF arcBounds = new RectF();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.CircleProgressBar);
        progressColor = a.getColor(R.styleable.CircleProgressBar_cpbProgressColor, 0xffffffff);
        trackColor = a.getColor(R.styleable.CircleProgressBar_cpbTrackColor, 0x33ffffff);
        strokeWidth = a.getDimension(R.styleable.CircleProgressBar_cpbStrokeWidth, 2 * density);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke stays inside the view: the ring is inset by half its width.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size + strokeWidth) / 2;
        float top = (getHeight() - size + strokeWidth) / 2;
        arcBounds.set(left, top, left + size - strokeWidth, top + size - strokeWidth);

        paint.setColor(trackColor);
        canvas.drawArc(arcBounds, 0, 360, false, paint);

        // A negative sweep draws the arc counter-clockwise from the start angle.
        float sweep = 360f * progress / 100;
        paint.setColor(progressColor);
        canvas.drawArc(arcBounds, startAngle, clockwise ? sweep : -sweep, false, paint);
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
        invalidate();
    }

    /**
     * In degrees, clockwise from 3 o'clock; -90 is 12 o'clock.
     */
    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * The progress that startCustomAnimation ends at.
     */
    public void setProgressAnim(int progressAnim) {
        this.progressAnim = progressAnim;
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    /**
     * Runs the progress to the animation target over the animation duration. The listener hears
     * the start and the end, e.g. to close what the countdown guards.
     */
    public void startCustomAnimation(Animation.AnimationListener listener) {
        final float from = progress;
        final float to = progressAnim;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                progress = from + (to - from) * interpolatedTime;
                invalidate();
            }
        };
        animation.setDuration(animationDuration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }
}
