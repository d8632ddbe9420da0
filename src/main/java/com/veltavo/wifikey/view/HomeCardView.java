/*
 * Shows the home card for the current Wi-Fi security check and switches its look between the
 * unchecked state and the safe state. setData stores the network name and safe flag, restyles the
 * card and stops any blinking once the network is safe. show picks either the full card or the
 * compact state layout. runCircleTwinkle blinks the hollow circle using one shared Handler and two
 * AlphaAnimations that post tasks to each other, with twinkleCount and twinkling recording
 * progress. Both clickable areas open the same check screen and log different analytics events.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.ActivityNavigator;
import com.veltavo.wifikey.util.Logger;
import com.flurry.android.FlurryAgent;

public class HomeCardView extends FrameLayout implements View.OnClickListener {

    /**
     * cardLayout is the full card with its action button, and stateLayout is the compact
     * safe-state view; show and initView keep one visible and the other gone.
     */
    private View cardLayout;
    private View stateLayout;
    private FontIconView iconView;
    private TextView titleView;
    private TextView buttonView;
    private TextView stateTitleView;

    /**
     * The last values accepted by setData, which compares against them to skip repeated updates.
     * safe starts false, so a card that has not received data shows the unchecked state.
     */
    private String wifiName;
    private boolean safe = false;

    public HomeCardView(Context context) {
        super(context);
        initView(context);
    }

    public HomeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view makes the inflated layout its child. hollowCircle is assigned
        // here even though its field is declared further down.
        LayoutInflater.from(context).inflate(R.layout.layout_home_card_func, this, true);
        cardLayout = findViewById(R.id.rl_home_card);
        hollowCircle = findViewById(R.id.v_hollow_circle);
        iconView = (FontIconView)findViewById(R.id.font_icon_card);
        titleView = (TextView)findViewById(R.id.tv_card_title);
        buttonView = (TextView)findViewById(R.id.tv_card_btn);
        stateLayout = findViewById(R.id.ll_home_state);
        stateTitleView = (TextView)findViewById(R.id.tv_state_title);

        cardLayout.setVisibility(VISIBLE);
        stateLayout.setVisibility(GONE);

        buttonView.setOnClickListener(this);
        View rescanView = findViewById(R.id.ll_rescan);
        rescanView.setOnClickListener(this);

        // When the fade-out ends, showCircleTask is posted with no delay, and it starts the
        // fade-in on the circle.
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.3f);
        fadeOutAnimation.setDuration(500L);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                handler.postDelayed(showCircleTask, 0L);
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
        });
        fadeInAnimation = new AlphaAnimation(0.3f, 1.0f);
        fadeInAnimation.setDuration(500L);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            // When the fade-in ends, the circle is made visible again. Another round is queued
            // after 200 ms only while twinkleCount is below 2; otherwise the blink sequence is
            // marked finished.
            @Override
            public final void onAnimationEnd(Animation animation) {
                hollowCircle.setVisibility(VISIBLE);
                if (twinkleCount < 2) {
                    handler.postDelayed(hideCircleTask, 200L);
                } else {
                    twinkling = false;
                }
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Passing jump=true forces the full card even for a safe network. Otherwise the compact state
     * layout is used only when the last setData call reported the network as safe.
     */
    public void show(boolean jump) {
        setVisibility(VISIBLE);
        if (jump || !safe) {
            cardLayout.setVisibility(VISIBLE);
            stateLayout.setVisibility(GONE);
        } else {
            cardLayout.setVisibility(GONE);
            stateLayout.setVisibility(VISIBLE);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Both targets call toCheckAll with the same arguments (1, 2); they differ only in the
        // Flurry events they log, and the button also logs the current safe flag.
        switch (v.getId()) {
            case R.id.tv_card_btn:
                FlurryAgent.logEvent("发现-安全检测点击");
                if (safe) {
                    FlurryAgent.logEvent("发现-安全检测点击(安全)");
                } else {
                    FlurryAgent.logEvent("发现-安全检测点击(不安全)");
                }
                ActivityNavigator.toCheckAll(getContext(), 1, 2);
                break;
            case R.id.ll_rescan:
                // 重新扫描
                FlurryAgent.logEvent("发现-安全重新扫描点击");
                ActivityNavigator.toCheckAll(getContext(), 1, 2);
                break;
        }
    }

    /**
     * Returns false only for a null or empty name and leaves all state untouched in that case. It
     * returns true both when it restyles the card and when nothing changed.
     */
    public boolean setData(String wifiName, boolean isSafe) {
        if (TextUtils.isEmpty(wifiName)) {
            return false;
        }
        // If the name and flag equal the stored ones, the views are not touched again.
        if (wifiName.equals(this.wifiName) && this.safe == isSafe) {
            return true;
        }
        this.wifiName = wifiName;
        this.safe = isSafe;

        Resources res = getResources();
        if (isSafe) {
            // A safe network ends any blinking and leaves the circle visible before the card is
            // restyled.
            clearCircleTwinkle();
            cardLayout.setBackgroundResource(R.drawable.shape_home_card_func_done);
            iconView.setText(R.string.icon_safe_sheild);
            buttonView.setTextColor(res.getColor(R.color.color_home_card_done));
            String name = wifiName;
            // A name longer than 10 characters, for example an 11-character SSID, is replaced by a
            // default name string in the title.
            if (wifiName.length() > 10) {
                name = res.getString(R.string.home_card_default_wifi_name);
            }
            // The parameter is reused to hold the formatted title, so the wifiName field keeps the
            // raw name that the next comparison needs.
            wifiName = res.getString(R.string.home_card_safe_checked_title, name);
            titleView.setText(wifiName);
            stateTitleView.setText(wifiName);
        } else {
            // The unsafe branch neither sets stateTitleView nor starts the blink; a caller starts
            // it separately with runCircleTwinkle.
            cardLayout.setBackgroundResource(R.drawable.shape_home_card_func_undo);
            iconView.setText(R.string.icon_attention_sheild);
            buttonView.setTextColor(getResources().getColor(R.color.color_home_card_undo));
            titleView.setText(R.string.home_card_safe_uncheck_title);
        }
        return true;
    }

    // circle effect
    View hollowCircle;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this view,
     * so every posted task runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * twinkleCount counts the fade rounds in the current blink run. twinkling is true from
     * runCircleTwinkle until the final fade-in ends or clearCircleTwinkle is called.
     */
    int twinkleCount = 0;
    boolean twinkling = false;

    Runnable showCircleTask = new Runnable() {
        @Override
        public final void run() {
            if (fadeInAnimation != null) {
                hollowCircle.startAnimation(fadeInAnimation);
            }
        }
    };
    Runnable hideCircleTask = new Runnable() {
        @Override
        public final void run() {
            // The count is raised before the next fade-out, so the fade-in listener sees 2 after
            // the second round and stops there.
            ++twinkleCount;
            hollowCircle.setVisibility(INVISIBLE);
            hollowCircle.startAnimation(fadeOutAnimation);
        }
    };

    /**
     * Cancels all pending tasks and any running animation, then leaves the circle visible. The
     * count is pushed past the limit so a callback already in flight cannot restart the loop.
     */
    public void clearCircleTwinkle() {
        twinkleCount = Integer.MAX_VALUE;
        handler.removeCallbacksAndMessages(null);
        hollowCircle.clearAnimation();
        hollowCircle.setVisibility(VISIBLE);
        twinkling = false;
    }

    /**
     * Returns false without doing anything when the network is safe or a blink run is already
     * active. Example trace: the count is set to 1, and after 500 ms the circle fades out and then
     * in. Because 1 < 2, hideCircleTask raises the count to 2 and a second fade-out and fade-in
     * follow. The run then ends with twinkling set to false.
     */
    public boolean runCircleTwinkle() {
        if (safe || twinkling) {
            return false;
        } else {
            Logger.logError("DiscoveryFragment", "HomeCardView-runCircleTwinkle");
        }
        // Leftover tasks and any running animation are cleared so that the new run starts from a
        // clean state.
        handler.removeCallbacks(hideCircleTask);
        handler.removeCallbacks(showCircleTask);
        hollowCircle.clearAnimation();

        twinkleCount = 1;
        twinkling = true;
        // The first fade-out is started by this one-off task rather than hideCircleTask, so the
        // count stays at 1 for the first round.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                hollowCircle.setVisibility(INVISIBLE);
                hollowCircle.startAnimation(fadeOutAnimation);
            }
        }, 500L);

        return true;
    }
}
