/*
 * Runs when the VPN hint's slide-in ends and posts VpnHintRunnable to fire 3000 ms later, which
 * slides the hint back out. The Handler is created on the thread that delivers the callback, so
 * the runnable runs on that thread's looper.
 */
package com.veltavo.wifikey.util;

import android.os.Handler;
import android.view.animation.Animation;

final class VpnHintAnimationListener implements Animation.AnimationListener {
        final DeviceHeaderHolder outer;

        VpnHintAnimationListener(DeviceHeaderHolder holder) {
            outer = holder;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            final Handler handler = new Handler();
            handler.postDelayed(new VpnHintRunnable(this), 3000);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
