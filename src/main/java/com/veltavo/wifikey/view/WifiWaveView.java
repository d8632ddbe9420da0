/*
 * Runs a two-layer scan effect: it adds two child views, passing itself to each, and keeps the
 * state it animates for them: the ring paint and sweep shader, four ripple rectangles and paints,
 * the progress value and the circle radius. duang starts two separate chains, each only if it is
 * not already running. One is a three-second sweep gradient on ringPaint that ends by spinning
 * scanCircleView forever. The other is a 700 ms progress animation that ends by starting an
 * endless one-second pulse that shrinks the ripple circles. stop cancels all four animations.
 */
package com.veltavo.wifikey.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class WifiWaveView extends BaseLayout {

    boolean visible = true;
    WaveRingView waveRingView;
    ScanCircleView scanCircleView;
    private ValueAnimator waveAnimator, rippleAnimator;
    Paint ringPaint;
    private RotateAnimation scanAnimation;
    /**
     * Set by setCircleRadius, which redraws scanCircleView; measurement does not change it.
     */
    int circleRadius = 96;
    RectF[] rippleRects = new RectF[4];
    Paint[] ripplePaints = new Paint[4];
    /**
     * Ripple size unit in dp: the largest ripple radius and the downward shift of the ripple
     * centre (half of it) both derive from it.
     */
    float baseRadius = 60f;
    float progress = 0;
    ValueAnimator pulseAnimator;
    Shader sweepShader;

    public WifiWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each ripple paint starts as faint white, and duang replaces these colours before
        // animating.
        for (int index = 0; index < ripplePaints.length; index++) {
            ripplePaints[index] = new Paint();
            ripplePaints[index].setAntiAlias(true);
            ripplePaints[index].setStyle(Paint.Style.FILL);
            ripplePaints[index].setColor(0x20FFFFFF);
        }

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        // Children are added in this order, so scanCircleView is drawn over waveRingView.
        waveRingView = new WaveRingView(this, context, attrs);
        scanCircleView = new ScanCircleView(this, context, attrs);
        addView(waveRingView);
        addView(scanCircleView);
    }

    public void duang() {
        // A new sweep starts only when none is running; the ripple chain below is checked
        // separately.
        if(waveAnimator == null || !waveAnimator.isRunning()) {
            if(scanAnimation != null)
                scanAnimation.cancel();
            waveAnimator = new ValueAnimator();
            waveAnimator.setDuration(3000);
            waveAnimator.setInterpolator(new LinearInterpolator());
            waveAnimator.setObjectValues("");
            waveAnimator.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    // Same growing band as the frame fraction rises, ending at that fraction; only
                    // scanCircleView is invalidated, not this layout.
                    sweepShader = new SweepGradient(measuredWidth / 2f, measuredHeight / 2f, new int[] {0x00FFFFFF, 0x80FFFFFF, Color.WHITE, Color.WHITE, 0x00FFFFFF, 0x00FFFFFF}, new float[] {fraction / 4, fraction / 2, 3 * fraction / 4, fraction, fraction, 1});
                    ringPaint.setShader(sweepShader);
                    scanCircleView.invalidate();
                    return null;
                }
            });
            waveAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // Also reached when the sweep is cancelled, which is why stop cancels
                // scanAnimation after waveAnimator.
                @Override
                public void onAnimationEnd( Animator animation) {
                    startScanAnimation(3000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            waveAnimator.start();
        }

        // Skipped while either the ripple or its pulse is running. Because the pulse repeats
        // forever, after the first call this block runs again only once stop has cancelled it.
        if((rippleAnimator == null || !rippleAnimator.isRunning()) && (pulseAnimator == null || !pulseAnimator.isRunning())) {
            progress = 0;
            // Step between ripple radii, truncated to whole pixels: at density 2 it is 60*2/4 =
            // 30.
            int inc = (int) (baseRadius * density / 4);
            for (int i = 0; i < rippleRects.length; i++) {
                // Ripple i has radius i*inc and alpha 255*(R - r)/R, where R = baseRadius*density.
                // At density 2 that gives radii 0, 30, 60, 90 and alphas 255, 191, 127, 63.
                ripplePaints[i].setColor(Color.argb((int) (255 * (baseRadius * density - (inc * i + 0)) / (baseRadius * density)), 255, 255, 255));
                // Circles are centred half a baseRadius below the view centre.
                rippleRects[i] = new RectF(measuredWidth / 2f - (inc * i + 0), measuredHeight / 2f + baseRadius * density / 2 - (inc * i + 0),
                        measuredWidth / 2f + (inc * i + 0), measuredHeight / 2f + baseRadius * density / 2 + (inc * i + 0));
            }

            rippleAnimator = new ValueAnimator();
            // No interpolator is set, so the animator's default timing applies while progress goes
            // from 0 to 80.
            rippleAnimator.setDuration(700);
            rippleAnimator.setObjectValues("");
            rippleAnimator.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    progress = fraction * 80;
                    waveRingView.invalidate();
                    return null;
                }
            });
            rippleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Kept as a float here, unlike the truncated inc above.
                    final float inc = baseRadius * density / 4;
                    pulseAnimator = new ValueAnimator();
                    pulseAnimator.setObjectValues("");
                    pulseAnimator.setInterpolator(new LinearInterpolator());
                    pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    pulseAnimator.setDuration(1000);
                    pulseAnimator.setEvaluator(new TypeEvaluator() {
                        @Override
                        public Object evaluate(float fraction, Object startValue, Object endValue) {

                            // The offset falls from inc to 0 each second, so ring i shrinks from
                            // (i+1)*inc to i*inc. On each repeat the set of radii jumps back one
                            // step, and the outer ring reappears at R with alpha 0. At density 2
                            // and fraction 0.5 the offset is 15, giving radii 15, 45, 75, 105 and
                            // alphas 223, 159, 95, 31.
                            int offset = (int) ((1 - fraction) * inc);
                            for (int i = 0; i < rippleRects.length; i++) {

                                ripplePaints[i].setColor(Color.argb((int) (255 * (baseRadius * density - (inc * i + offset)) / (baseRadius * density)), 255, 255, 255));
                                rippleRects[i] = new RectF(measuredWidth / 2f - (inc * i + offset), measuredHeight / 2f + baseRadius * density / 2 - (inc * i + offset),
                                        measuredWidth / 2f + (inc * i + offset), measuredHeight / 2f + baseRadius * density / 2 + (inc * i + offset));
                            }

                            waveRingView.invalidate();
                            return null;
                        }
                    });
                    pulseAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            rippleAnimator.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        waveRingView.invalidate();
        scanCircleView.invalidate();
    }

    public void setCircleRadius(int radius){
        circleRadius = radius;
        scanCircleView.invalidate();
    }

    public void setVisible(boolean visibility) {
        this.visible = visibility;
    }

    public void startScanAnimation(int duration){
        // The pivot is in pixels at this layout's measured centre and is fixed when the animation
        // is created; only scanCircleView rotates, so the ripples stay still.
        scanAnimation = new RotateAnimation(0f, 360f, measuredWidth / 2f, measuredHeight / 2f);
        scanAnimation.setInterpolator(new LinearInterpolator());
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanAnimation.setDuration(duration);
        scanCircleView.startAnimation(scanAnimation);
    }

    /**
     * Android runs onAnimationEnd on cancel. Cancelling a running rippleAnimator starts a new
     * pulseAnimator, and a running waveAnimator starts the scan rotation, so those two are
     * cancelled first.
     */
    public void stop() {
        if (rippleAnimator != null)
            rippleAnimator.cancel();
        if (waveAnimator != null)
            waveAnimator.cancel();
        // Read after waveAnimator's cancel, so this stops a rotation its end callback may just
        // have started.
        if (scanAnimation != null)
            scanAnimation.cancel();
        // Read after rippleAnimator's cancel, so a pulse created by its end callback is the one
        // cancelled.
        if (pulseAnimator != null)
            pulseAnimator.cancel();
    }
}
