package com.veltavo.wifikey.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.util.CommonUtils;

/**
 * Overlay window of CheckAllActivity's speed test: a log line over the speed text. It floats over
 * other apps while the test screen is in the background; the owner handles its taps.
 */
public class SpeedFloatView extends LinearLayout {

    private TextView logText;
    private TextView speedText;
    /**
     * Latest per-second sample in bytes/s, written by the speed meter thread.
     */
    private volatile long speedNow;
    private boolean shown = false;

    public SpeedFloatView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = CommonUtils.dpToPx(context, 8);
        setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding);
        setBackgroundDrawable(background);

        logText = new TextView(context);
        logText.setTextColor(getResources().getColor(R.color.white_50));
        logText.setTextSize(12);
        addView(logText);

        speedText = new TextView(context);
        speedText.setTextColor(getResources().getColor(R.color.white));
        speedText.setTextSize(16);
        addView(speedText);
    }

    public void setLogText(int resId) {
        logText.setText(resId);
    }

    /**
     * finished shows the text in the highlight colour: the test is over and a tap shows the result.
     */
    public void setSpeedText(String text, boolean finished) {
        speedText.setText(text);
        speedText.setTextColor(getResources().getColor(finished ? R.color.color_yellow : R.color.white));
    }

    public void setSpeedText(int resId, boolean finished) {
        setSpeedText(getResources().getString(resId), finished);
    }

    public long getSpeedNow() {
        return speedNow;
    }

    public void setSpeedNow(long bytesPerSec) {
        speedNow = bytesPerSec;
    }

    /**
     * Adds the window at the top end of the screen. Without the overlay permission the window
     * manager refuses it and nothing is shown.
     */
    public void show() {
        if (shown) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        params.y = CommonUtils.dpToPx(getContext(), 80);
        try {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).addView(this, params);
            shown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (shown) {
            shown = false;
            try {
                ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
