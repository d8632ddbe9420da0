/*
 * Draws a ring whose stroke is shaded by a sweep gradient. duang runs a two-second animation that
 * grows a bright band clockwise around the ring, then notifies the ready listener and spins the
 * whole view forever with a rotate animation. Nothing is drawn until the first animation frame
 * creates the shader. onMeasure sizes the ring to the shorter side. The gradient centre and the
 * rotation pivot come from the measured size, so duang needs a view that has already been
 * measured.
 */
package com.veltavo.wifikey.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class WifiScanView extends BaseLayout {
    Paint ringPaint;
    private RotateAnimation scanAnimation;
    private ValueAnimator shaderAnimator;
    /**
     * Ring radius in pixels, 96 until the first measure pass replaces it.
     */
    private int radius = 96;
    Shader sweepShader;
    ScanReadyListener readyListener;

    public WifiScanView(Context context) {
        super(context);
        initPaint();
    }

    public WifiScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WifiScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The 6 dp stroke is centred on the ring radius.
        ringPaint.setStrokeWidth(6 * density);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void duang() {
        // Repeated calls while the sweep runs are ignored, so the gradient never restarts midway.
        if(shaderAnimator != null && shaderAnimator.isRunning()) {
            return;
        }
        if(scanAnimation != null)
            scanAnimation.cancel();

        shaderAnimator = new ValueAnimator();
        shaderAnimator.setDuration(2000);
        shaderAnimator.setInterpolator(new LinearInterpolator());
        // One object value plus a custom evaluator makes evaluate run on each frame purely as a
        // callback; its null result is never read here.
        shaderAnimator.setObjectValues("");
        shaderAnimator.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                // Stops at fraction f: transparent at f/4, half white at f/2, white from 3f/4 to
                // f, then transparent up to 1. At f = 0.5 the white band spans 0.375–0.5 of the
                // turn, and at f = 1 it fills the last quarter.
                sweepShader = new SweepGradient(measuredWidth / 2f, measuredHeight / 2f, new int[] {0x00FFFFFF, 0x80FFFFFF, Color.WHITE, Color.WHITE, 0x00FFFFFF, 0x00FFFFFF}, new float[] {fraction / 4, fraction / 2, 3 * fraction / 4, fraction, fraction, 1});
                ringPaint.setShader(sweepShader);
                invalidate();
                return null;
            }
        });
        shaderAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // The listener is notified before the rotation starts, and the final gradient stays on
            // the paint while the view spins.
            @Override
            public void onAnimationEnd( Animator animation) {
                if(null != readyListener) {
                    readyListener.onShapeReady();
                }
                startScanAnimation(2000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        shaderAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(sweepShader != null)
            canvas.drawCircle(measuredWidth / 2f, measuredHeight / 2f, radius, ringPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Half the shorter side minus 2 dp, truncated: a 300x200 px view at density 2 gives 100 -
        // 4 = 96.
        radius = (int) ((measuredWidth > measuredHeight ? measuredHeight : measuredWidth) / 2f - density * 2);
        invalidate();
    }

    public void setWifiScanListener(ScanReadyListener onReadyListener){
        readyListener = onReadyListener;
    }

    public void startScanAnimation(int duration){
        // The pivot is in pixels at the measured centre and is fixed when the animation is
        // created; the endless linear spin turns the ring together with its frozen gradient band.
        scanAnimation = new RotateAnimation(0f, 360f, measuredWidth / 2f, measuredHeight / 2f);
        scanAnimation.setInterpolator(new LinearInterpolator());
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanAnimation.setDuration(duration);
        startAnimation(scanAnimation);
    }
}
