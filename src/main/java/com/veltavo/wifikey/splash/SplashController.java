/*
 * Base for the splash controllers. It holds the activity, a Handler bound to the constructing
 * thread's Looper, and the SplashCallback, plus toMainRunnable, which subclasses post or cancel on
 * that handler. The callback must be set through setCallBack before the runnables fire, or they
 * call nothing.
 */
package com.veltavo.wifikey.splash;

import android.os.Handler;

import com.veltavo.wifikey.activity.Splash2Activity;

public abstract class SplashController {
    final Splash2Activity activity;
    /**
     * 启动页显示到主页的Handler
     */
    protected Handler handler = new Handler();

    protected SplashCallback callBack;

    /**
     * 跳转到主页的回调
     */
    Runnable toMainRunnable = new Runnable() {

        @Override
        public void run() {
            // 跳转到主页
            if (callBack != null) {
                callBack.toMian();
            }

        }
    };
    public boolean adShown=false;


    public SplashController(Splash2Activity activity) {
        this.activity = activity;
    }

    public void setCallBack(SplashCallback callBack) {
        this.callBack = callBack;
    }

    public abstract void enable();

    public abstract void onDestroy();

    public abstract void startUpdateProgress();

    public abstract void toNormalMain();

}
