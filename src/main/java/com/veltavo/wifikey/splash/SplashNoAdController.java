/*
 * Splash variant without an ad: enable and startUpdateProgress do nothing, toNormalMain posts
 * toMainRunnable 500 ms later, and onDestroy removes it so that a closed splash does not jump to
 * main.
 */
package com.veltavo.wifikey.splash;

import com.veltavo.wifikey.activity.Splash2Activity;

public final class SplashNoAdController extends SplashController {

    public SplashNoAdController(Splash2Activity activity) {
        super(activity);
    }

    @Override
    public void enable() {
    }

    @Override
    public void onDestroy() {
        // activity关闭时就去掉这个Handler的Runnable
        if (handler != null) {
            handler.removeCallbacks(toMainRunnable);
        }
    }

    @Override
    public void startUpdateProgress() {
    }

    @Override
    public void toNormalMain() {
        if (handler != null) {
            handler.postDelayed(toMainRunnable, 500);
        }
    }
}
