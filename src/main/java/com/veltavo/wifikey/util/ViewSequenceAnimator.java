/*
 * Reveals a result screen's views in order after a hook animation. startWaitAnim, effective only
 * once, hides the visible views and starts the hook view. onHookAnimEnd, registered in the
 * constructor, slides the first view up over 700 ms. Each animation end makes its view visible and
 * fades in the next non-GONE view over 400 ms, using the shared listener and index. After the last
 * view, finishAnimation re-enables canAnimate and starts the ad animation.
 */
package com.veltavo.wifikey.util;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.veltavo.wifikey.activity.SaveResultFullActivity;
import com.veltavo.wifikey.view.AnimHookListener;
import com.veltavo.wifikey.view.AnimHookView;

/**
 * 弹出结果页后，控制相应view从上到下依次出现
 *
 */
public final class ViewSequenceAnimator implements AnimHookListener {
    SaveResultFullActivity activity;

    private AnimHookView hookView;

    View[] views;
    int viewCount;

    int index = 0;

    Handler handler = new Handler();

    private boolean waitStarted = false;

    public ViewSequenceAnimator(SaveResultFullActivity activity,
                                AnimHookView hookView, View[] views) {
        // canAnimate stays false from construction until finishAnimation runs.
        activity.canAnimate = false;
        this.activity = activity;
        this.hookView = hookView;
        this.hookView.setAnimHookListener(this);
        this.views = views;
        this.viewCount = views != null ? views.length : 0;
    }

    /**
     * Restores canAnimate even when the activity is finishing, but then skips the ad animation.
     */
    void finishAnimation() {
        if (activity != null) {
            activity.canAnimate = true;
            if (!activity.isFinishing()) {
                activity.startAdAnimation();
            }
        }
    }

    @Override
    public void onHookAnimEnd() {
        // 挂钩动画结束后，第一个view平移到位，完成后依次显示其余view
        if (viewCount > 0) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, views[0]
                    .getHeight() * 1, 0);
            animation.setDuration(700);
            index = 0;
            animation.setAnimationListener(animationListener);
            views[0].startAnimation(animation);
        } else {
            finishAnimation();
        }
    }

    /**
     * 开始等待动画
     */
    public void startWaitAnim() {
        // waitStarted makes repeated calls no-ops; INVISIBLE keeps layout space, so
        // views[0].getHeight stays valid, and GONE views are left for the reveal loop to skip.
        if (!waitStarted) {
            waitStarted = true;
            // 隐藏所有可见的view
            for (int i = 0; i < viewCount; i++) {
                if (views[i].getVisibility() == View.VISIBLE) {
                    views[i].setVisibility(View.INVISIBLE);
                }
            }
            hookView.readyAnim();
            hookView.startAnimation();
        }
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // index names the view whose animation just ended; each fade-in reuses this listener,
            // so control returns here until index reaches viewCount.
            views[index].setVisibility(View.VISIBLE);
            // 在开始下一个控件
            index++;
            for (; index < viewCount; index++) {
                if (views[index].getVisibility() == View.GONE) {
                    continue;
                }
                AlphaAnimation appear = new AlphaAnimation(0f, 1f);
                appear.setDuration(400L);
                appear.setAnimationListener(animationListener);
                views[index].startAnimation(appear);
                return;
            }

            // 所有view已经出现，动画全部执行完毕
            finishAnimation();
            // finishAnimation runs again one second later on the looper of the thread that built
            // this object.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    finishAnimation();
                }
            }, 1000);
        }
    };
}
