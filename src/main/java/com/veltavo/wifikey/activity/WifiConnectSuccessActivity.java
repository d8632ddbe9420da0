/*
 * Plays a staged success animation after a Wi-Fi connection and then pops in an ad. On each
 * resume, checkAnimRunnable starts the big hook scale. animListener counts animation ends in
 * animStep to chain: overshoot, settle, text slide-up, hide after 1 s, then a small header sliding
 * in from the bottom. The ad popup in tryAdAnim needs both an ad-loaded callback and
 * smallTitleDone, and both sides call it, so whichever finishes last starts it. Each stage is held
 * to one run by its Done/Running flags.
 */
package com.veltavo.wifikey.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.AdCallback;
import com.veltavo.wifikey.ads.AdManager2;
import com.veltavo.wifikey.util.AdConfig;
import com.veltavo.wifikey.util.Logger;
import com.flurry.android.FlurryAgent;

public class WifiConnectSuccessActivity extends BaseActivity {

    View successLayout, bigHookView;
    TextView bigSuccessText;
    View smallSuccessView, smallHookView;
    ;
    View adView;

    /**
     * Created in onCreate; refreshed there and again on every resume.
     */
    private AdManager2 adController;

    @Override
    public void onBackPressed() {
        // Back always leads to the main screen, opened with argument 1, and this screen closes.
        ActivityNavigator.toMain(this, 1);
        finish();
    }

    /**
     * Main-thread handler used for the delayed animation steps and for posting checkAnimRunnable.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect_success_result);

        successLayout = findViewById(R.id.ll_big_success);
        bigHookView = findViewById(R.id.fl_big_hook);
        bigSuccessText = (TextView) findViewById(R.id.tv_big_success);
        smallSuccessView = findViewById(R.id.ll_small_success);
        smallHookView = findViewById(R.id.ll_small_hook);
        adView = findViewById(R.id.ll_adview);

        findViewById(R.id.imgReturn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        adController = new AdManager2();
        adController.context = this;
        adController.activity = this;
        adController.showBigImage = true;
        adController.showAdvertiser = true;
        // A dp14 margin on each side, counted twice. For example, at 1080 px wide with dp14 = 42
        // px, the margin is 84 and the ad width is 996.
        adController.horizontalMargin = getResources()
                .getDimensionPixelSize(R.dimen.dp14) * 2;
        int adWidth = dm.widthPixels - adController.horizontalMargin;
        AdConfig.setAdId(adController, "CONNECT_RESULT", adWidth, true);
        adController.nativeLayoutRes = R.layout.facebook_connect_result_ad;
        adController.rootView = adView;
        adController.setCallback(new AdCallback() {

            @Override
            public void onLoadStart() {
                Logger.logError("ConnectSuccessResult", "onLoadStart");
                FlurryAgent.logEvent("连接成功结果页-AD开始有效加载");
                // Start of the load timing that both loaded callbacks bucket into durations.
                adLoadStartTime = System.currentTimeMillis();
            }

            @Override
            public void onFbLoaded() {
                // Marks the ad ready and tries to show it. If the small header has not finished,
                // tryAdAnim does nothing and the header's completion retries it.
                adLoaded = true;
                Logger.logError("ConnectSuccessResult", "onFbLoaded");
                tryAdAnim();
                long duration = System.currentTimeMillis() - adLoadStartTime;
                String tip;

                // Upper bounds are exclusive: 5200 ms gives "4s~6s" and exactly 10000 ms gives
                // ">10s". If onLoadStart never fired, the start is 0 and the result is ">10s".
                if (duration < 4000) {
                    tip = "<4s";
                } else if (duration < 6000) {
                    tip = "4s~6s";
                } else if (duration < 8000) {
                    tip = "6s~8s";
                } else if (duration < 10000) {
                    tip = "8s~10s";
                } else {
                    tip = ">10s";
                }

                flurryLogParam("连接成功结果页-AD加载成功", "duration", tip);
            }

            @Override
            public void onAdmobLoaded() {
                // Same flow and buckets as the Facebook path.
                adLoaded = true;
                Logger.logError("ConnectSuccessResult", "onAdmobLoaded");
                tryAdAnim();
                long duration = System.currentTimeMillis() - adLoadStartTime;
                String tip;

                if (duration < 4000) {
                    tip = "<4s";
                } else if (duration < 6000) {
                    tip = "4s~6s";
                } else if (duration < 8000) {
                    tip = "6s~8s";
                } else if (duration < 10000) {
                    tip = "8s~10s";
                } else {
                    tip = ">10s";
                }

                flurryLogParam("连接成功结果页-AD加载成功", "duration", tip);
            }
        });
        // The ad is initialised and then refreshed right away; onResume refreshes it again.
        adController.initAd();
        adController.refreshAd();

        FlurryAgent.logEvent("创建-连接成功结果页");
    }

    long adLoadStartTime = 0;
    boolean adLoaded = false;
    boolean adShown = false;
    /**
     * adAnimRunning blocks a second popup while one plays, and adShown blocks any after the first.
     */
    boolean adAnimRunning = false;

    void tryAdAnim() {
        Logger.logDebug("ConnectSuccessResult", "tryAdAnim");
        // The popup needs all four conditions: ad loaded, not yet shown, not already animating,
        // and small header done.
        if (adLoaded && !adShown && !adAnimRunning && smallTitleDone) {
            adAnimRunning = true;
            Logger.logError("ConnectSuccessResult", "runAdAnim");
            adView.setVisibility(View.INVISIBLE);
            Animation popup = AnimationUtils.loadAnimation(
                    WifiConnectSuccessActivity.this, R.anim.connect_result_popup);
            // The duration set here replaces whatever duration the animation resource defines.
            popup.setDuration(1000);
            popup.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    adView.setVisibility(View.VISIBLE);
                    // The ad is visible and counted as shown only once the popup ends.
                    adShown = true;
                    adAnimRunning = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            adView.startAnimation(popup);
        }
    }

    /**
     * Starts the big hook stage at most once and then tries the ad. It does nothing while paused.
     */
    private Runnable checkAnimRunnable = new Runnable() {

        @Override
        public void run() {

            if (resumed) {
                Logger.logDebug("ConnectSuccessResult", "tryBigAnim");
                // A resume after the big stage has started or finished does not restart it.
                if (!bigAnimDone && !bigAnimRunning) {
                    bigAnimRunning = true;
                    Logger.logError("ConnectSuccessResult", "runBigAnim");
                    bigHookView.setVisibility(View.INVISIBLE);
                    bigSuccessText.setVisibility(View.INVISIBLE);

                    // Resets the shared counter so the listener's switch begins at stage 1 for
                    // this chain.
                    animStep = 0;
                    // Grows from nothing to 120% around the view's centre over 800 ms, speeding
                    // up.
                    Animation bigHookAnim = new ScaleAnimation(0.0f, 1.2f,
                            0.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    bigHookAnim.setDuration(800);
                    bigHookAnim.setInterpolator(new AccelerateInterpolator());
                    bigHookAnim.setAnimationListener(animListener);
                    bigHookView.startAnimation(bigHookAnim);
                }

                // Has no effect until smallTitleDone is set.
                tryAdAnim();
            }
        }

    };

    boolean bigAnimDone = false;
    boolean bigAnimRunning = false;

    /**
     * Counts animation ends reported to animListener: 1 after the grow, 2 after the settle, 3
     * after the text slide, 4 after the hide.
     */
    int animStep = 0;

    Animation.AnimationListener animListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Incremented before the switch, so the first end reported selects case 1.
            animStep++;
            switch (animStep) {
                case 1: {
                    // Settles from 120% back to 100% over 200 ms, making the hook about 1000 ms in
                    // total.
                    Animation bigHookAnim2 = new ScaleAnimation(1.2f, 1.0f,
                            1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    bigHookAnim2.setDuration(200);
                    bigHookAnim2.setAnimationListener(animListener);
                    bigHookView.startAnimation(bigHookAnim2);
                }
                break;
                case 2: {
                    bigHookView.setVisibility(View.VISIBLE);
                    Animation successITextAnimation = new TranslateAnimation(
                            0.0f, 0.0f, bigSuccessText.getMeasuredHeight(), 0.0f);
                    successITextAnimation.setDuration(800);
                    successITextAnimation.setAnimationListener(animListener);
                    bigSuccessText.startAnimation(successITextAnimation);
                }
                break;
                case 3: {
                    bigSuccessText.setVisibility(View.VISIBLE);
                    // The full success view is held for 1000 ms before the hide animation starts.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            successLayout.setVisibility(View.INVISIBLE);

                            Animation bigHide = AnimationUtils.loadAnimation(
                                    WifiConnectSuccessActivity.this,
                                    R.anim.connect_result_hide);
                            bigHide.setInterpolator(new DecelerateInterpolator());
                            bigHide.setAnimationListener(animListener);
                            successLayout.startAnimation(bigHide);

                        }
                    }, 1000);
                }
                break;
                case 4: {
                    // Stage 4 ends the big stage and hands over to the small header.
                    successLayout.setVisibility(View.GONE);
                    smallSuccessView.setVisibility(View.VISIBLE);

                    bigAnimDone = true;
                    bigAnimRunning = false;

                    // 开始下一段动画
                    Logger.logDebug("ConnectSuccessResult", "trySmallTitleAnim");
                    // The small header runs at most once.
                    if (!smallTitleDone && !smallTitleRunning) {
                        smallTitleRunning = true;
                        Logger.logError("ConnectSuccessResult",
                                "runSmallTitleAnim");
                        smallHookView.setVisibility(View.INVISIBLE);
                        adView.setVisibility(View.INVISIBLE);
                        // Starts a full screen height below its place, so it slides in from
                        // off-screen.
                        int height = getResources().getDisplayMetrics().heightPixels;
                        Animation smallIconAnimation = new TranslateAnimation(
                                0.0f, 0.0f, height, 0.0f);
                        smallIconAnimation.setDuration(1000);
                        smallIconAnimation
                                .setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        smallHookView.setVisibility(View.VISIBLE);
                                        // After a 200 ms pause the header is marked done, which
                                        // allows the ad popup to run.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {


                                                smallTitleDone = true;
                                                smallTitleRunning = false;
                                                tryAdAnim();
                                            }
                                        }, 200);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                        smallHookView.startAnimation(smallIconAnimation);
                    }
                }
                break;
            }

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, checkAnimRunnable does nothing; animations already started keep running.
        resumed = false;
    }

    boolean resumed = false;
    boolean smallTitleDone = false;
    boolean smallTitleRunning = false;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        Logger.logError("ConnectSuccessResult", "onResume");
        FlurryAgent.logEvent("显示-连接成功结果页");
        adController.refreshAd();

        // Removing before posting leaves at most one pending run, however often resume happens.
        handler.removeCallbacks(checkAnimRunnable);
        handler.post(checkAnimRunnable);
    }
}
