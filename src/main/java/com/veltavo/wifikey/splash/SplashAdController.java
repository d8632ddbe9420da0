/*
 * Drives the splash screen variant that shows an ad. enable inflates the ad layout from a
 * ViewStub, configures an AdManager2 and requests an ad. The ad callbacks then cross-fade the logo
 * area into the ad view. Once the ad is visible, startUpdateProgress waits 3000 ms off the UI
 * thread, then uses the shared handler to reveal a skip button and run a 4000 ms countdown ring
 * whose end reports onAdShowEnd. Clicks, onDestroy and the toNormalMain fallback all work through
 * the same handler and the adClicked and destroyed flags, which the delayed steps check before
 * calling back into the SplashCallback.
 */
package com.veltavo.wifikey.splash;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.Splash2Activity;
import com.veltavo.wifikey.ads.AdCallback;
import com.veltavo.wifikey.ads.AdManager2;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.util.AdConfig;
import com.veltavo.wifikey.util.Logger;
import com.veltavo.wifikey.view.CircleProgressBar;

import java.util.concurrent.Executors;

public final class SplashAdController extends SplashController {

    View adRoot;
    View nativeAdContainer;
    View admobContainer;
    View adView;
    View iconTop;
    View iconBottom;
    CircleProgressBar cancelProgress;
    /**
     * Set by either click callback; the countdown's end reads it so that a clicked ad does not
     * also trigger onAdShowEnd.
     */
    boolean adClicked;
    /**
     * Read by the toNormalMain fallback and by the countdown end before they call back into the
     * SplashCallback.
     */
    boolean destroyed = false;


    public SplashAdController(Splash2Activity activity) {
        super(activity);
    }

    @Override
    public void enable() {
        // Guards against a second inflate: once inflated, a ViewStub is removed from the
        // hierarchy, so looking the stub up again would return null. With adRoot set, later calls
        // to enable do nothing.
        if (adRoot == null) {
            adRoot = ((ViewStub) activity.findViewById(R.id.vstub_splash_ads)).inflate();

            nativeAdContainer = adRoot.findViewById(R.id.nativeAdContainer);
            admobContainer = adRoot.findViewById(R.id.layout_admob);
            adView = adRoot.findViewById(R.id.ll_adview);
            iconBottom = adRoot.findViewById(R.id.ll_icon_bottom);
            iconTop = adRoot.findViewById(R.id.ll_icon_top);
            cancelProgress = (CircleProgressBar) adRoot.findViewById(R.id.splash_cancel_progress);
            // The ring is set up full (progress 100) before any countdown runs;
            // startUpdateProgress later animates it over 4000 ms.
            cancelProgress.setClockwise(false);
            cancelProgress.setStartAngle(-90);
            cancelProgress.setProgress(100);
            cancelProgress.setProgressAnim(0);

            // The screen width in pixels goes to AdConfig.setAdId with the SPLASH key, for example
            // 1080 on a 1080x1920 display.
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;

            AdManager2 adManager2 = new AdManager2();
            adManager2.context = activity;
            adManager2.setOnlyViewClickable(false);
            adManager2.activity = activity;
            adManager2.showBigImage = true;
            AdConfig.setAdId(adManager2, "SPLASH", screenWidth, false);
            adManager2.nativeLayoutRes = R.layout.facebook_native_full_ads;
            adManager2.rootView = activity.findViewById(android.R.id.content);
            // Both loaded callbacks run the same sequence, and so do both click callbacks, so a
            // change to one ad network's handling usually needs the matching change in the other.
            adManager2.setCallback(new AdCallback() {
                @Override
                public void onFbLoaded() {
                    Logger.logDebug("enlogs", "SplashActivity onFbLoaded.");
                    // Returns early when the activity is gone or finishing, so no timestamp is
                    // stored and nothing is animated for a screen that is closing.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    // 一旦展示，就记下当前此时的时间戳
                    SettingsPrefs.getInstance(activity).setShowSplashTime(
                            System.currentTimeMillis());

                    // adShown is the base-class flag callers can read; removing toMainRunnable
                    // right after it stops any pending jump to the main screen while the ad is
                    // displayed.
                    adShown=true;
                    if (handler != null) {
                        handler.removeCallbacks(toMainRunnable);
                    }

                    // 渐隐效果
                    final Animation alpha = new AlphaAnimation(1, 0);
                    alpha.setDuration(700);
                    alpha.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            iconBottom.setVisibility(View.GONE);
                            adView.setVisibility(View.VISIBLE);
                            if (!activity.showRotateAnimation) {
                                // Worked timing on this path: 700 ms fade, then 3000 ms before the
                                // skip button appears, then a 4000 ms ring, so onAdShowEnd arrives
                                // about 7.7 s after the ad loads.
                                startUpdateProgress();
                            }
                            // Runs the 2000 ms fade-in of the top icon on a later pass of the UI
                            // message queue, after the visibility changes above have taken effect.
                            adView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 渐显效果
                                    final Animation alpha = new AlphaAnimation(0, 1);
                                    alpha.setDuration(2000);
                                    alpha.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            iconTop.setVisibility(View.VISIBLE);
                                        }


                                    });
                                    iconTop.startAnimation(alpha);
                                }
                            });
                        }
                    });
                    iconBottom.startAnimation(alpha);

                }

                @Override
                public void onFbClicked() {
                    // A click cancels any pending jump to main and sets adClicked so that the
                    // countdown end later skips onAdShowEnd; what happens next is left to the
                    // callback's adsClick.
                    if (handler != null) {
                        handler.removeCallbacks(toMainRunnable);
                    }
                    if (callBack != null) {
                        callBack.adsClick();
                    }
                    adClicked = true;
                }

                // Same sequence as onFbLoaded, for the AdMob path.
                @Override
                public void onAdmobLoaded() {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    // 一旦展示，就记下当前此时的时间戳
                    SettingsPrefs.getInstance(activity).setShowSplashTime(
                            System.currentTimeMillis());

                    adShown=true;
                    if (handler != null) {
                        handler.removeCallbacks(toMainRunnable);
                    }

                    // 渐隐效果
                    final Animation alpha = new AlphaAnimation(1, 0);
                    alpha.setDuration(700);
                    alpha.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            iconBottom.setVisibility(View.GONE);
                            adView.setVisibility(View.VISIBLE);
                            if (!activity.showRotateAnimation) {
                                startUpdateProgress();
                            }
                            adView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 渐显效果
                                    final Animation alpha = new AlphaAnimation(0, 1);
                                    alpha.setDuration(2000);
                                    alpha.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            iconTop.setVisibility(View.VISIBLE);
                                        }


                                    });
                                    iconTop.startAnimation(alpha);
                                }
                            });
                        }
                    });
                    iconBottom.startAnimation(alpha);

                }

                // Handled like an ad click: an opened AdMob ad cancels the jump to main and
                // suppresses onAdShowEnd.
                @Override
                public void onAdmobOpened() {
                    if (handler != null) {
                        handler.removeCallbacks(toMainRunnable);
                    }
                    if (callBack != null) {
                        callBack.adsClick();
                    }
                    adClicked = true;
                }
            });
            // initAd runs while setOnlyViewClickable is false; the flag is switched to true only
            // after initAd and before refreshAd requests the ad, so reordering these calls changes
            // which value each step sees.
            adManager2.initAd();
            adManager2.setOnlyViewClickable(true);
            adManager2.refreshAd();

        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before the callbacks are removed because it is what stops the fallback
        // runnable and the countdown end. removeCallbacks(toMainRunnable) does not touch either of
        // them, since neither is toMainRunnable.
        destroyed = true;
        // activity关闭时就去掉这个Handler的Runnable
        if (handler != null) {
            handler.removeCallbacks(toMainRunnable);
        }
    }

    @Override
    public void toNormalMain() {
        if (handler != null) {
            // Fallback after 4500 ms: it goes to main only when both ad containers are GONE. If
            // either is visible, the skip button or the countdown decides instead. After onDestroy
            // it does nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 两个广告位都没有，可以直接去主页
                    if (!destroyed && callBack != null && nativeAdContainer != null && nativeAdContainer.getVisibility() == View.GONE &&
                            admobContainer != null && admobContainer.getVisibility() == View.GONE) {
                        callBack.toMian();
                    }

                }
            }, 4500);
        }
    }

    @Override
    public void startUpdateProgress() {
        // Does nothing until enable has inflated the layout.
        if (adRoot != null) {
            // The 3000 ms wait sleeps on a pooled background thread so the UI thread stays free;
            // all view work is posted back through handler.
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                        // handler is bound to the Looper of the thread that built the controller,
                        // so the skip button and the ring are touched on that thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Tapping the skip button goes to main at once, without waiting
                                // for the ring.
                                adRoot.findViewById(R.id.layout_skip_root).setVisibility(View.VISIBLE);
                                adRoot.findViewById(R.id.layout_skip_root).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 跳过
                                        if (callBack != null) {
                                            callBack.toMian();
                                        }
                                    }
                                });

                                // 进度条动画
                                cancelProgress.setAnimationDuration(4000);
                                // At the end of the 4000 ms ring, onAdShowEnd fires only if the ad
                                // was not clicked and the screen is not destroyed. For example, a
                                // click 2 s into the ring leaves adClicked true, so the end does
                                // nothing.
                                cancelProgress.startCustomAnimation(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // 广告未被点击且页面未关闭时结束广告展示
                                        if (!adClicked && !destroyed) {
                                            callBack.onAdShowEnd();
                                        }
                                    }
                                });

                            }
                        });

                    } catch (InterruptedException e) {
                        // If the sleeping thread is interrupted, only the stack trace is printed,
                        // and the skip button and countdown are never shown.
                        e.printStackTrace();
                    }

                }
            });

        }
    }
}
