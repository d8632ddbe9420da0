/*
 * A layout that hosts an inner child view and drives a looping sweep for it. duang starts an
 * endless ValueAnimator whose evaluator serves only as a per-frame tick: it advances the angle and
 * rotation fields and invalidates the inner view. stopDuang cancels it. Stroke width and colors
 * come from XML.
 */
package com.veltavo.wifikey.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.StyleableAttrs;

public class CheckSafeView extends BaseLayout {
    CheckInnerView innerView;
    RectF arcBounds;
    float strokeWidth = 8;
    int color = 0xffffffff;
    int shadowColor = 0x20000000;

    int highlightColor = 0x7fffffff;

    boolean running = false;
    float rotation = 0;
    float angle = 0;
    float angleDirection = 1;

    public CheckSafeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerView = new CheckInnerView(this, context);
        addView(innerView);
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.CheckSafeView);
        strokeWidth = a.getDimensionPixelSize(R.styleable.CheckSafeView_csStrokeWidth,
                getResources().getDimensionPixelSize(R.dimen.dp8));
        color = a.getColor(R.styleable.CheckSafeView_csColor, 0xffffffff);
        shadowColor = a.getColor(R.styleable.CheckSafeView_csShadowColor, 0x20000000);
        highlightColor = a.getColor(R.styleable.CheckSafeView_csShineColor, 0x7fffffff);
        a.recycle();
        // The inherited paint switches to stroke style in the shadow color, and onMeasure sets its
        // width.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(shadowColor);

    }


    private ValueAnimator animator;

    public void duang() {
        if (running == false) {
            running = true;
            animator = new ValueAnimator();
            animator.setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setObjectValues(new PointF(0, 0));
            animator.setInterpolator(new LinearInterpolator());
            // Starts one step below 0 so the first tick lands on 0.
            angle = 0 - 6;
            // The evaluator only advances the sweep state; its return value is unused
            animator.setEvaluator(new TypeEvaluator<PointF>() {

                @Override
                public PointF evaluate(float fraction, PointF startValue,
                                       PointF endValue) {
                    // Each tick moves the angle 6 degrees and bounces it. From -6 it hits only
                    // multiples of 6, so rising it first passes 370 at 372 and turns down, and
                    // falling it first drops below -10 at -12 and turns up.
                    angle += angleDirection * 6;
                    if (angle > 360 + 10) {
                        angleDirection = -1;
                    } else if (angle < 0 - 10) {
                        angleDirection = 1;
                    }
                    // Rotation gains 6 per tick while the angle is between 30 and 360 and 3
                    // otherwise. It counts ticks, not time, so its speed follows the frame rate.
                    if (angle > 30 && angle < 360)
                        rotation += 6;
                    else
                        rotation += 3;
                    innerView.invalidate();
                    return null;
                }
            });
            animator.start();
        }
    }
    public boolean isDuanging(){
    	return running;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Inset by half the stroke plus 1 dp so a stroke drawn on these bounds stays inside the
        // view. With a 16 px stroke and density 2 the inset is 10 px.
        float inset = strokeWidth / 2 + density;
        arcBounds = new RectF(inset, inset, measuredWidth - inset, measuredHeight - inset);
        paint.setStrokeWidth(strokeWidth);
    }

    private boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void stopDuang() {
        running = false;
        if (animator != null) {
            animator.cancel();
            // Dropped so a later duang builds a fresh animator; the invalidate after it lets the
            // inner view redraw with running false.
            animator = null;
        }
        innerView.invalidate();
    }
}
