/*
 * Plays a check-mark reveal: an outer circle scales in, dips and springs back, then a hook icon
 * flips into view around its vertical axis. One shared Animation listener chains the circle steps
 * by counting finished animations in animationStep. A property animator runs the final flip and
 * reports the end to the registered listener. The animating flag blocks restarts until the flip
 * ends.
 */
package com.veltavo.wifikey.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.veltavo.wifikey.R;

public class AnimHookView extends FrameLayout {

    AnimHookListener hookListener;

    View circleOutside;
    FontIconView hookIcon;

    /**
     * Number of circle scale animations finished in the current run. The listener advances it
     * before it picks the next step.
     */
    int animationStep = 0;

    /**
     * True from startAnimation until the icon flip ends; while it is set, further startAnimation
     * calls do nothing.
     */
    boolean animating = false;

    public AnimHookView(Context context) {
        super(context);
        initView(context);
    }

    public AnimHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_anim_hook_view, this);
        circleOutside = findViewById(R.id.circle_outside);
        hookIcon = (FontIconView) findViewById(R.id.font_icon_hook);
    }

    /**
     * Hides both parts so each run starts from an empty view; step 3 makes them visible again.
     */
    public void readyAnim() {
        circleOutside.setVisibility(INVISIBLE);
        hookIcon.setVisibility(INVISIBLE);
    }

    // Chains the circle scale steps, then flips the hook icon in
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Counts this finished animation: 1 after the 0→1 scale-in, 2 after the shrink to 0.8,
            // 3 after the return to full size. Any later end falls to the default case and starts
            // nothing.
            animationStep++;
            switch (animationStep) {
                case 1:
                    // Every scale pivots on the view's center, at 0.5 of its own size on both
                    // axes.
                    Animation ani2 = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ani2.setDuration(300);
                    ani2.setAnimationListener(animationListener);
                    circleOutside.startAnimation(ani2);
                    break;
                case 2:
                    Animation ani3 = new ScaleAnimation(0.8f, 1, 0.8f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ani3.setDuration(400);
                    ani3.setAnimationListener(animationListener);
                    circleOutside.startAnimation(ani3);
                    break;
                case 3:
                    circleOutside.setVisibility(VISIBLE);
                    hookIcon.setVisibility(VISIBLE);
                    // Starts edge-on at 90 degrees, so rotating to 0 over 700 ms turns the icon
                    // into view. A whole run lasts about 500 + 300 + 400 + 700 = 1900 ms.
                    hookIcon.setRotationY(90);
                    hookIcon.animate().rotationY(0).setDuration(700).setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Cleared before the callback so the listener can start a new run from
                            // inside onHookAnimEnd.
                            animating = false;
                            if (hookListener != null) {
                                hookListener.onHookAnimEnd();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    };

    public void setAnimHookListener(AnimHookListener l) {
        this.hookListener = l;
    }

    public void startAnimation() {
        if (!animating) {
            animating = true;
            readyAnim();
            animationStep = 0;
            Animation ani1 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ani1.setDuration(500);
            ani1.setAnimationListener(animationListener);
            circleOutside.startAnimation(ani1);
        }
    }
}
