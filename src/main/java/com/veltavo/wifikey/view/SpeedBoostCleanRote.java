/*
 * Spinning ring. onMeasure builds a sweep-gradient stroke paint from the measured size and onDraw
 * strokes a circle with it. duang rotates the whole view one full turn per second until stop
 * cancels the animator.
 */
package com.veltavo.wifikey.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class SpeedBoostCleanRote extends BaseView{
    private Shader shader;
    private ValueAnimator animator;

    public SpeedBoostCleanRote(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void duang(){

        // Each call cancels any earlier animator before making a new one.
        stop();
        animator = new ValueAnimator();
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
        // One dummy value is enough because the evaluator uses only the fraction and works as a
        // per-frame callback.
        animator.setObjectValues("");
        animator.setInterpolator(new LinearInterpolator());
        animator.setEvaluator(new TypeEvaluator(){

            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                // With the linear interpolator the fraction runs from 0 to 1 each second, so the
                // rotation goes from 0 to 360 degrees and then starts over.
                setRotation(360*fraction);
                return null;
            }
        });
        animator.start();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a fixed 62dp whatever the view size.
        canvas.drawCircle(measuredWidth/2F,measuredWidth/2F,62*density,paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Null positions spread the five colours evenly around the sweep; the shader is rebuilt on
        // every measure so it follows the current size.
        shader = new SweepGradient(measuredWidth / 2F, measuredHeight / 2F, new int[]{0xFFFFFF, 0xFFFFFF, 0x40FFFFFF, 0x80FFFFFF, 0xFFFFFFFF}, null);
        paint.setShader(shader);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is one fortieth of the width, for example 10px in a 400px-wide view.
        paint.setStrokeWidth(measuredWidth/40F);
        invalidate();
    }

    public void stop() {
        if(animator!=null) {
            animator.cancel();
        }
    }
}
